/*
 * Backs the child profile screen for the child whose settings the parent opened, taken from the
 * shared parent profile at construction. User actions arrive as public methods, which either post
 * one-shot Event values for the view or call ParentApiHelper. The helper's callbacks write results
 * back into mChoosedChild and republish it through childData and childLoginData. Loading and error
 * state reach the view through viewStatus via the BaseApiListener methods. All LiveData here is
 * written with setValue, so every method and callback must run on the main thread.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_child_profile;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ChildClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.ParentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.InitChildProfileApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetChildIdHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.ChangeChildLoginHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.ChangeChildPasswordHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topics_hadler.TopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.ParentScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.ScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.phone_format.PhoneFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildProfileViewModel extends ViewModel implements BaseApiListener {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected ParentApiHelper apiHelper = new ParentApiHelper();
    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();

    protected MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    /**
     * Each one-shot event is posted as a new Event object, so observers see a fresh value on every
     * call even when the payload carries no data.
     */
    protected MutableLiveData<Event<Object>> selectedAnotherChildEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> childCreationSettingsForJuniorsParallelEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> childUpdateSettingsForJuniorsParallelEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> childLoginCreateSuccessEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> childLoginCreateFailEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> childPhoneDeleteSuccessEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> childLoginChangeSuccessEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> childLoginChangeFailEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> childPasswordChangeSuccessEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> childPasswordChangeFailEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> showChangeChildPasswordViewEvent = new MutableLiveData<>();

    protected MutableLiveData<Boolean> chooseChildBtnVisibility = new MutableLiveData<>();
    protected MutableLiveData<String> openChildIdEvent = new MutableLiveData<>();
    protected MutableLiveData<Integer> openVideoInstructionEvent = new MutableLiveData<>();

    protected MutableLiveData<Child> childData = new MutableLiveData<>();
    protected MutableLiveData<Child> childLoginData = new MutableLiveData<>();
    protected MutableLiveData<ChildClass> childClassData = new MutableLiveData<>();

    protected ParentProfile mParentProfile;
    /**
     * The child whose settings are shown; it can differ from the profile's active child returned
     * by getChoosedChild.
     */
    protected Child mChoosedChild;

    public ChildProfileViewModel() {
        mParentProfile = UserDataRepo.getInstance().getParentProfile();
        mChoosedChild = mParentProfile.getChoosedSettingsChild();

        childData.setValue(mChoosedChild);

        // Falls back to an empty ChildClass so observers never receive null when the child has no
        // class.
        childClassData.setValue(mChoosedChild.getChildClass() == null ? new ChildClass() : mChoosedChild.getChildClass());

        checkChildLogin();

        // True only when the shown child equals the profile's active child; published for the
        // choose-child button's visibility.
        chooseChildBtnVisibility.setValue(mChoosedChild.equals(mParentProfile.getChoosedChild()));
    }

    private void checkChildLogin() {
        LOG.info("");
        childLoginData.setValue(mChoosedChild);
    }

    public void onVideoInstructionBtnClicked() {
        LOG.info("");
        // Without a class there is no parallel to open, so the click does nothing.
        if(mChoosedChild.getChildClass() != null) {
            openVideoInstructionEvent.setValue(mChoosedChild.getChildClass().getParallel());
        }
    }

    /**
     * Makes the shown child the active one and resets state tied to the previous child. It flags
     * that a child token is needed, persists the child's id, clears both schedule repositories,
     * disposes chat topics and resets the selected schedule date. The event is posted last, so the
     * view reacts only after that reset.
     */
    public void onSelectAnotherChild() {
        LOG.info("");
        mParentProfile.setChoosedChild(mChoosedChild);
        UserDataRepo.getInstance().setNeedChildToken(true);
        preferenceHelper.saveLastChooseChildId(mChoosedChild.getId());
        ScheduleRepository.getInstance().clearData();
        ParentScheduleRepository.getInstance().clearData();
        TopicsHandler.getInstance().dispose();
        mParentProfile.setScheduleSelectedDate(null);
        selectedAnotherChildEvent.setValue(new Event<>(Object.class, new Object()));
    }

    public void onChildCodeBtnClick() {
        LOG.info("");
        // The link arrives asynchronously; a failure only sets viewStatus to ERROR and posts no
        // other event.
        new InitChildProfileApiHelper().getChildId(mChoosedChild, new GetChildIdHandler.Listener() {
            @Override
            public void onReceiveChildIdSuccess(String link) {
                LOG.info("");
                openChildIdEvent.setValue(link);
            }

            @Override
            public void onReceiveChildIdFail() {
                LOG.error("");
                viewStatus.setValue(ViewStatus.ERROR);
            }
        });
    }

    /**
     * Same path as onChangeChildLogin: both go through changeLoginCallback, so creating and
     * changing a phone share their success and failure handling.
     */
    public void onCreateChildLogin(String login) {
        LOG.info(login);
        sendLogin(login, changeLoginCallback);
    }

    public void onChangeChildLogin(String login) {
        LOG.info(login);
        sendLogin(login, changeLoginCallback);
    }

    /**
     * Sends an empty login with deleteLoginCallback, whose success clears the stored phone.
     */
    public void deletePhone() {
        sendLogin("", deleteLoginCallback);
    }

    public void sendLogin(String login, ChangeChildLoginHandler.Listener callback) {
        // The Ukrainian-number flag is computed here and passed along with the login, which is
        // sent unchanged.
        boolean isUaNumber = PhoneFormat.isUkrainePhoneNumber(login);

        apiHelper.requestChangeChildPhone(
                mChoosedChild, login, isUaNumber, callback);
    }

    public void showChildPhoneCreationView() {
        LOG.info("");
        childCreationSettingsForJuniorsParallelEvent.setValue(new Event<>(Object.class, new Object()));
    }

    public void showChangePhone() {
        LOG.info("");
        childUpdateSettingsForJuniorsParallelEvent.setValue(new Event<>(Object.class, new Object()));
    }

    public void onCreateChildPasswordBtnClicked() {
        LOG.info("");
        showChangeChildPasswordViewEvent.setValue(new Event<>(Object.class, new Object()));
    }

    public void onConfirmNewPasswordClicked(String confirmedPassword) {
        // Loading and connection callbacks are forwarded to this view model's own BaseApiListener
        // methods, so viewStatus tracks this request; the outcome posts a success or fail event.
        apiHelper.requestChangeChildPassword(mChoosedChild, confirmedPassword, new ChangeChildPasswordHandler.Listener() {
            @Override
            public void onLoadingStart() {
                ChildProfileViewModel.this.onLoadingStart();
            }

            @Override
            public void onLoadingStop() {
                ChildProfileViewModel.this.onLoadingStop();
            }

            @Override
            public void onConnectionError(Throwable e) {
                ChildProfileViewModel.this.onConnectionError(e);
            }

            @Override
            public void success() {
                childPasswordChangeSuccessEvent.setValue(new Event<>(Object.class, new Object()));
            }

            @Override
            public void error() {
                childPasswordChangeFailEvent.setValue(new Event<>(Object.class, new Object()));
            }
        });
    }

    /**
     * Shared by create and change. On success the phone number passed back is stored on the child,
     * both child LiveData values are republished, and then the password view is requested.
     */
    protected final ChangeChildLoginHandler.Listener changeLoginCallback = new ChangeChildLoginHandler.Listener() {
        @Override
        public void success(String phoneNumber) {
            LOG.info("");
            mChoosedChild.getDisplayParams().setPhone(phoneNumber);
            childLoginData.setValue(mChoosedChild);
            childData.setValue(mChoosedChild);
            showChangeChildPasswordViewEvent.setValue(new Event<>(Object.class, new Object()));
        }

        @Override
        public void onPhoneAlreadyExists() {
            // The payload "Duplicate" tells this case apart from a general error, whose payload is
            // a plain Object; both cases use the create-fail event, even for a change.
            childLoginCreateFailEvent.setValue(new Event<>(Object.class, "Duplicate"));
        }

        @Override
        public void error() {
            LOG.info("");
            childLoginCreateFailEvent.setValue(new Event<>(Object.class, new Object()));
        }
    };

    protected final ChangeChildLoginHandler.Listener deleteLoginCallback = new ChangeChildLoginHandler.Listener() {
        @Override
        public void success(String phoneNumber) {
            LOG.info("");
            // The phone is set to null rather than to the passed number, because the request sent
            // an empty login.
            mChoosedChild.getDisplayParams().setPhone(null);
            childLoginData.setValue(mChoosedChild);
            childData.setValue(mChoosedChild);
            childPhoneDeleteSuccessEvent.setValue(new Event<>(Object.class, new Object()));
        }

        @Override
        public void error() {
            LOG.info("");
            // Delete failures go to the change-fail event, not the create-fail event used by
            // changeLoginCallback.
            childLoginChangeFailEvent.setValue(new Event<>(Object.class, new Object()));
        }

        @Override
        public void onPhoneAlreadyExists() {

        }
    };

    @Override
    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        // The end of loading is reported as SUCCESS whatever the request's outcome; outcomes are
        // told apart by the success and fail events instead.
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable throwable) {
        LOG.error("", throwable);
        viewStatus.setValue(ViewStatus.ERROR);
    }

    /**
     * Serializes the whole parent profile to JSON with Gson and only logs it; any serialization
     * exception is printed and swallowed.
     */
    public void onAsentDocumentBtnClick() {
        LOG.info("");
        try {
            Gson g = new Gson();
            String str = g.toJson(mParentProfile);
            LOG.info(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
