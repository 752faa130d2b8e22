/*
 * Abstract base for the child chooser presenter: it adds loadData and onActivityResult to the
 * generic presenter and requires implementations to serve as the parent profile helper's listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.InitParentProfileHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

public abstract class AChildChooserPresenter<IView> extends AbstractPresenter<IView> implements
		 InitParentProfileHelper.Listener
{
	public abstract void loadData();
	public abstract void onActivityResult(int requestCode, int resultCode);

}
