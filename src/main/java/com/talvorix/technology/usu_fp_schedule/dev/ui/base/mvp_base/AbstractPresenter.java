/*
 * Presenter base that holds its view through a SoftReference set in onAttach. getView returns null
 * once the view has been collected, and onAttach must run before getView is called.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base;

import java.lang.ref.SoftReference;

public abstract class AbstractPresenter<IView> implements IPresenter<IView> {

    protected SoftReference<IView> reference;

    @Override
    public void onAttach(IView view) {
        reference = new SoftReference<>(view);
    }

    @Override
    public void onDetach() {
    }

    public IView getView() {
        return reference.get();
    }
}
