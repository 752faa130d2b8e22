/*
 * Contract for the presenter of a teacher's contact screen: it receives the contact type the user
 * picks and reports the current one.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

public abstract class AbstractTeacherContactsPresenter<IView>
        extends AbstractPresenter<IView> {
    public abstract void onTypeSelected(int type);
    public abstract int getContactType();
}
