/*
 * Drives one child item: it holds the Child, the parent profile taken from UserDataRepo at
 * construction, and a ParentApiHelper, and pushes the child's data into the view when loadData
 * runs. User actions become changes to shared state, such as the chosen child, the settings child,
 * the saved last child id and the cleared schedule data, followed by a navigation call on the
 * view. A password change goes through the API helper and closes the dialog in either outcome.
 * Each construction also registers the presenter with the payment request listener, whose results
 * arrive in onSendTokenEnd.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.fragments.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.ParentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.ChangeChildPasswordHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.ParentScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.payment.PaymentCallBack;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.payment.PaymentHelperError;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.payment.SinglePaymentRequestListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.fragments.IChildChooseItemView;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildChooseItemPresenter extends AChildChooseItemPresenter<IChildChooseItemView> implements PaymentCallBack {
    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected Child mOneChild;
    protected ParentProfile mParentProfile;
    /**
     * Field initializers run before the constructor body, so the preference helper is captured
     * once for each presenter.
     */
    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();

    protected ParentApiHelper apiHelper;

    public ChildChooseItemPresenter(Child oneChild) {
        apiHelper = new ParentApiHelper();
        this.mOneChild = oneChild;
        mParentProfile = UserDataRepo.getInstance().getParentProfile();
        // Every new presenter registers itself with the listener singleton, so a presenter is
        // registered for each child card created.
        startListenerOldPayment();
    }

    @Override
    public void loadData() {
        try {
            // The steps run in order: avatar, name, the free-org indicator when it applies, then
            // login. An exception in an earlier step skips the later ones and is only logged.
            getView().setAvatar(mOneChild.getPhoto(), mOneChild.getDisplayParams().getAvatarName());
            getView().setChildName(mOneChild.getDisplayParams().getFirstOrNickName());
            if (mOneChild.isFreeOrg()) {
                getView().initFreeOrgIndicator();
            }
            getView().setChildLogin(mOneChild);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    private void compareChildAndParentPhoneNumbers() {
        LOG.info("");
        if (mOneChild.getDisplayParams().getPhone().equals(mParentProfile.getDisplayParams().getPhone())) {
            getView().showSamePhoneNumberDialog();
        }
    }

    @Override
    public void onClickOpenPay() {
        // This sets the settings child, not the chosen child that onChildChooseClick sets.
        mParentProfile.setChoosedSettingsChild(mOneChild);
        getView().openPaymentView();
    }

    @Override
    public void onChildChooseClick() {
        // All shared state is updated before startParentMainActivity, because that view call
        // finishes the current activity. The last chosen id is persisted, and the cached schedule
        // data and selected date are reset.
        mParentProfile.setChoosedChild(mOneChild);
        UserDataRepo.getInstance().setNeedChildToken(true);
        preferenceHelper.saveLastChooseChildId(mOneChild.getId());
        ParentScheduleRepository.getInstance().clearData();
        mParentProfile.setScheduleSelectedDate(null);
        getView().startParentMainActivity();
    }

    @Override
    public void onConfirmNewChildPswClicked(String password) {
        // Both callbacks close the dialog before showing the result message, so the view must
        // still hold the dialog when the request completes.
        apiHelper.requestChangeChildPassword(mOneChild, password, new ChangeChildPasswordHandler.Listener() {
            @Override
            public void success() {
                getView().hideChangeChildPswView();
                getView().showSuccessChildPswChangeView();
            }

            @Override
            public void error() {
                getView().hideChangeChildPswView();
                getView().showFailChildPswChangeView();
            }
        });
    }

    @Override
    public void onOpenChildProfileBtnClick() {
        LOG.info("");
        // The profile is fetched from UserDataRepo again here rather than taken from the cached
        // mParentProfile field.
        UserDataRepo.getInstance().getParentProfile().setChoosedSettingsChild(mOneChild);
        getView().openChildProfile();
    }

    @Override
    public void onCreatePswBtnClick() {
        getView().showCreatePswChildView(mOneChild);
    }


    //  ------------------------------------------- Old Payment flow -------------------------------------------

    protected void startListenerOldPayment() {
        // Hands this presenter to the shared listener, so payment results come back through
        // onSendTokenEnd.
        SinglePaymentRequestListener.getInstance().startListener(this);
    }

    @Override
    public void onSendTokenEnd(int resultCode, String answer, JSONObject requestObj) {
        int parseResult = PaymentHelperError.parseResult(resultCode, answer);
        // Results 2 and 3 keep the request and restart the listener
        switch (parseResult) {
            case 2:
            case 3: {
                // The request is saved as JSON text, so requestObj must be non-null for these
                // results.
                preferenceHelper.saveRequest(requestObj.toString());
                SinglePaymentRequestListener.getInstance().startListener(this);
            }
            break;

        }
    }
}
