/*
 * Shows a teacher's profile screen and serves as the view side of a presenter pair. The fragment
 * builds a TeacherProfilePresenter, attaches itself to it, and asks it to load data each time the
 * fragment starts. Button clicks are passed to the presenter, which calls back into the
 * ITeacherProfileView methods here to fill text, toggle buttons, open dialogs or launch other
 * activities. Several dialogs and the own-classes adapter also receive the presenter as their
 * listener. The role-change and logout confirmations share one dialog field, and cropped avatar
 * images return through onActivityResult before they are uploaded.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.InternalFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.pdf_reader.PdfReaderActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NoDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.enter_secret_dialog.InputSecretDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_email_dialog.InputEmailDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text.InputTextDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text.InputTextDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.enums.ProfileAction;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.TeacherMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.ChangePasswordActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.ConnectSettingsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.ProfileSettingsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.PushSettingsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.system_settings.SystemSettingsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.TeacherOwnClassActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal.JournalReplaceActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile.adapters.OwnClassesRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile.presenter.ATeacherProfilePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile.presenter.TeacherProfilePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.HelperService;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callbacks that set text or visibility use the view fields found in initViews, so they need
 * onCreateView to have run first. Callbacks that call requireContext or requireActivity throw
 * IllegalStateException once the fragment is detached.
 */
public class TeacherProfileFragment extends Fragment implements ITeacherProfileView {

    /**
     * This is an instance logger built from getClass, so a subclass logs under its own class name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * setUserEmail puts this text in the email field when the email may be shown but the string it
     * receives is empty.
     */
    public static final String DEFAULT_EMAIL = "example@example.com";
    protected TextView profileNameValue;
    protected TextView profileEmailValue;
    protected TextView profilePhoneValue;
    protected TextView mNewFeedbacks;
    protected AvatarImageView mAvatarView;
    protected View changeRoleBtn;
    protected View schoolBtn;
    protected View instructionsBtn;
    protected View profileEmailBtn;
    protected View replacementSettingsBtn;
    protected View exitBtn;
    protected View profileSettingsBtn;
    protected View connectSettingsBtn;
    protected View pushSettingsBtn;
    protected View passwordSettingsBtn;
    protected View supportBtn;
    protected View ownClassSettingsBtn;
    /**
     * The ownClassSettingsBtn toggles this list's visibility, and setOwnClassesList replaces its
     * layout manager and adapter.
     */
    protected RecyclerView ownClassesRecycler;
    protected View settingsBtn;
    /**
     * Created in onCreate. It receives click events and is also handed to dialogs and to the
     * own-classes adapter as their listener.
     */
    protected ATeacherProfilePresenter<ITeacherProfileView> mPresenter;
    /**
     * This platform dialog is dismissed in onDestroy if it is showing. No other method assigns it.
     */
    protected android.app.AlertDialog mAlertDialog = null;
    /**
     * Holds whichever yes/no dialog is open, either role change or logout. Its button handlers
     * dismiss it and reset it to null, so opening one dialog while the other is up overwrites the
     * reference.
     */
    protected AlertDialog newAlertTypeDialog;
    /**
     * Each call to openSchoolFilesAlert or showAvatarSettingsView replaces this with the dialog it
     * just built.
     */
    protected AlertDialog dynamicActionsDialog;
    protected AlertDialog inputDescriptionsAlert;
    protected AlertDialog instructionsDialog;
    protected AlertDialog connectionErrorDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LOG.info("");
        super.onCreate(savedInstanceState);
        // The presenter is built and attached once per fragment instance, before any view exists.
        // onStart later triggers the data load.
        mPresenter = new TeacherProfilePresenter();
        mPresenter.onAttach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LOG.info("");
        // The inflater's context is wrapped in the profile style from StyleUtil, so theme
        // attributes in the layout resolve against that style instead of the host activity's
        // theme.
        int style = StyleUtil.getProfileFragmentStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), style);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);
        // The layout is inflated without a parent. The fragment framework adds the returned view
        // to the container itself.
        View view = localInflater.inflate(R.layout.fragment_teachers_profile_new, null, false);
        // Views must be found and wired before the view is returned, because presenter callbacks
        // that follow onStart write into these fields.
        initViews(view);
        return view;
    }

    /**
     * Finds the profile's views and wires their clicks. Most handlers forward straight to the
     * presenter. The instructions list and the own-class toggle are handled locally without it.
     */
    protected void initViews(View v) {
        LOG.info("");
        profileNameValue = v.findViewById(R.id.profileNameValue);
        profileEmailValue = v.findViewById(R.id.profileEmailValue);
        profilePhoneValue = v.findViewById(R.id.profilePhoneValue);
        mNewFeedbacks = v.findViewById(R.id.unread_indicator);
        mAvatarView = v.findViewById(R.id.userAvatar);
        mAvatarView.setOnClickListener(f-> mPresenter.onAvatarClick());
        changeRoleBtn = v.findViewById(R.id.changeRoleBtn);
        changeRoleBtn.setOnClickListener(f-> mPresenter.onChangeRoleBtnClicked());
        schoolBtn = v.findViewById(R.id.schoolBtn);
        schoolBtn.setOnClickListener(f-> mPresenter.onSchoolBtnClicked());
        instructionsBtn = v.findViewById(R.id.instructionsBtn);
        instructionsBtn.setOnClickListener(f-> showInstructionsList());
        exitBtn = v.findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(f->mPresenter.onLogoutBtnClicked());
        profileSettingsBtn = v.findViewById(R.id.profileSettingsBtn);
        profileSettingsBtn.setOnClickListener(v2->mPresenter.onProfileSettingsBtnClicked());
        connectSettingsBtn = v.findViewById(R.id.connectSettingsBtn);
        connectSettingsBtn.setOnClickListener(v2->mPresenter.onConnectBtnClicked());
        pushSettingsBtn = v.findViewById(R.id.pushSettingsBtn);
        pushSettingsBtn.setOnClickListener(v2->mPresenter.onPushSettingsBtnClicked());
        passwordSettingsBtn = v.findViewById(R.id.passwordSettingsBtn);
        passwordSettingsBtn.setOnClickListener(v2->mPresenter.onPasswordSettingsBtnClicked());
        supportBtn = v.findViewById(R.id.feedbackBtn);
        supportBtn.setOnClickListener(v2->mPresenter.onSupportBtnClicked());
        ownClassSettingsBtn = v.findViewById(R.id.ownClassSettingsBtn);
        // The handler reads ownClassesRecycler only when the button is clicked, so assigning that
        // field a few lines below is enough. It flips the list between VISIBLE and GONE; a list
        // that is INVISIBLE would become VISIBLE.
        ownClassSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ownClassesRecycler.getVisibility() == View.VISIBLE){
                    ownClassesRecycler.setVisibility(View.GONE);
                }
                else{
                    ownClassesRecycler.setVisibility(View.VISIBLE);
                }
            }
        });
        ownClassesRecycler = v.findViewById(R.id.ownClassesRecycler);
        replacementSettingsBtn = v.findViewById(R.id.replacementSettingsBtn);
        replacementSettingsBtn.setOnClickListener(v2->mPresenter.onReplacementInfoBtnClicked());
        settingsBtn = v.findViewById(R.id.settingsBtn);
        settingsBtn.setOnClickListener(v2->mPresenter.onSettingsBtnClicked());

        profileEmailBtn = v.findViewById(R.id.emailBtn);
        // The email button starts out visible, and setUserEmail hides it when the email may not be
        // shown.
        profileEmailBtn.setVisibility(View.VISIBLE);
        profileEmailBtn.setOnClickListener(v2->mPresenter.onEditEmailBtnClicked());
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // loadData runs on every start, including returns from settings or other screens, so the
        // profile is refreshed each time the fragment starts again.
        mPresenter.loadData();
    }

    @Override
    public void onDestroy() {
        LOG.info("");
        // Only mAlertDialog is dismissed here. The other dialog fields are left as they are.
        if (mAlertDialog != null && mAlertDialog.isShowing()) mAlertDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void initAvatar(String avatarUrl, String avatarName) {
        LOG.info("");
        Context context = getContext();
        GlideUtil.setPhotoAvatar(context, mAvatarView, avatarUrl, avatarName);
    }

    @Override
    public void initTextValuesInProfile(DisplayParams displayParams) {
        LOG.info("");
        String fullName = displayParams.getFullName();
        String phone = displayParams.getPhone();
        String email = displayParams.getEmail();
        // The name is always set, even when it is null. Phone and email replace the current text
        // only when they are non-empty, so an empty value keeps whatever the layout or an earlier
        // call showed.
        profileNameValue.setText(fullName);
        if(phone != null && phone.length()>0)
            profilePhoneValue.setText(phone);
        if(email != null && email.length()>0)
            profileEmailValue.setText(email);
    }

    @Override
    public void setUserEmail(String email, boolean canSee) {
        LOG.info("");
        // When canSee is false, only the button is hidden and the email text is left unchanged.
        // When canSee is true, email must not be null because isEmpty is called on it. An empty
        // string shows DEFAULT_EMAIL instead.
        if(!canSee){
            profileEmailBtn.setVisibility(View.GONE);
        }
        else {
            if (!email.isEmpty()) {
                profileEmailValue.setText(email);
            } else {
                profileEmailValue.setText(DEFAULT_EMAIL);
            }
        }
    }

    @Override
    public void showChangeRoleAlert() {
        LOG.info("");
        // The listener reads newAlertTypeDialog only when a button is pressed, and by then
        // buildDialog below has stored it. If the presenter call throws, the exception is logged
        // and dismiss is skipped, so the dialog stays open.
        YesNoDialogFragment yesNoDialog = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), getString(R.string.do_you_want_change_role_text), new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    mPresenter.onChangeRoleConfirmationBtnClicked();
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                }
                catch (Exception e){
                    LOG.error("",e);
                }
            }
            @Override
            public void onNoBtnClicked() {
                try {
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                }
                catch (Exception e){
                    LOG.error("",e);
                }
            }
        });
        yesNoDialog.setAttentionText(getString(R.string.attention_text));
        newAlertTypeDialog = yesNoDialog.buildDialog();
        newAlertTypeDialog.show();
    }

    @Override
    public void showRoleSelectionView() {
        LOG.info("");
        LOG.info("open SplashActivity");
        Intent intent = new Intent(requireContext(), SplashActivity.class);
        // finishAffinity closes this activity and the ones below it in the same task before the
        // splash screen starts. The finish call that follows also ends the current activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityCompat.finishAffinity(requireActivity());
        startActivity(intent);
        requireActivity().finish();
    }

    @Override
    public void setOwnClassBtnVisibility(boolean isVisible) {
        LOG.info("");
        // This method only hides the button. Passing true leaves the current visibility unchanged,
        // so once the button is hidden it stays hidden for this view.
        if(!isVisible){
            ownClassSettingsBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelectRoleBtnVisibility(boolean isVisible) {
        LOG.info("");
        if(isVisible)
            changeRoleBtn.setVisibility(View.VISIBLE);
        else
            changeRoleBtn.setVisibility(View.GONE);
    }

    @Override
    public void openSchoolFilesAlert() {
        LOG.info("");
        List<DynamicItem> dynamicSheetItems = new ArrayList<>();
        // Each item carries a ProfileAction index as its data. The presenter is passed as the
        // dialog listener, so it receives the chosen item together with that index.
        dynamicSheetItems.add(new DynamicItem<>(getString(R.string.privacy_policy_text), ProfileAction.OPEN_POLICY.index));
        dynamicSheetItems.add(new DynamicItem<>(getString(R.string.user_agreement_text), ProfileAction.AGREEMENT_POLICY.index));
        dynamicSheetItems.add(new DynamicItem<>(getString(R.string.teacherManual), ProfileAction.TEACHER_MANUAL.index));
        DynamicSheetAdapter dynamicSheetAdapter = new DynamicSheetAdapter();
        dynamicSheetAdapter.setStyleId(StyleUtil.getStyle());
        dynamicSheetAdapter.setItems(dynamicSheetItems);
        DynamicActionsDialogFragment actionsDialogFragment = new DynamicActionsDialogFragment(requireContext(), Application.getInstance().isDarkMode(), null, dynamicSheetAdapter, mPresenter);
        actionsDialogFragment.setAttentionText(getString(R.string.select_action_type_text));
        dynamicActionsDialog = actionsDialogFragment.buildDialog();
        dynamicActionsDialog.show();
    }

    @Override
    public void showAvatarSettingsView() {
        LOG.info("");
        java.util.List<DynamicItem> dynamicSheetItems = new ArrayList<>();
        // The avatar menu follows the same pattern with the camera, gallery and delete indexes.
        // The presenter gets the picked item.
        dynamicSheetItems.add(new DynamicItem<>(getString(R.string.make_avatar), ProfileAction.OPEN_CAMERA.index));
        dynamicSheetItems.add(new DynamicItem<>(getString(R.string.select_from_gallery), ProfileAction.OPEN_GALLERY.index));
        dynamicSheetItems.add(new DynamicItem<>(getString(R.string.delete_avatar), ProfileAction.DELETE_AVATAR.index));
        DynamicSheetAdapter dynamicSheetAdapter = new DynamicSheetAdapter();
        dynamicSheetAdapter.setStyleId(StyleUtil.getStyle());
        dynamicSheetAdapter.setItems(dynamicSheetItems);
        DynamicActionsDialogFragment actionsDialogFragment = new DynamicActionsDialogFragment(requireContext(), Application.getInstance().isDarkMode(), null, dynamicSheetAdapter, mPresenter);
        actionsDialogFragment.setAttentionText(getString(R.string.select_action_type_text));
        dynamicActionsDialog = actionsDialogFragment.buildDialog();
        dynamicActionsDialog.show();
    }

    @Override
    public void openCamera() {
        LOG.info("");
        // Starts the crop activity with guidelines on and a fixed aspect ratio. This fragment is
        // the result target, so the crop returns to onActivityResult with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setFixAspectRatio(true).start(requireContext(), this);
    }

    @Override
    public void openGallery() {
        LOG.info("");
        // Makes the same crop activity call as openCamera, so the result is handled the same way.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setFixAspectRatio(true).start(requireContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.info("");
        // On a successful crop, the result URI is turned into a local file and a MIME type, and
        // both are passed to the presenter for upload.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            final CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();

                File file = InternalFileStorageHelper.getFileFromUri(resultUri, requireContext());

                String fileType = InternalFileStorageHelper.getMimeType(resultUri, requireContext());

                mPresenter.uploadNewAvatar(file, fileType);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    // This check is separate from the crop branch. 369 is the request code that showSettingsView
    // uses, and a RESULT_OK from SystemSettingsActivity starts TeacherMainActivity with CLEAR_TOP,
    // which removes activities above an existing instance.
    if(requestCode == 369 && resultCode == Activity.RESULT_OK) {
        Intent intent = new Intent(requireContext(), TeacherMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    }

    @Override
    public void showPolicyView() {
        LOG.info("");
        try {
            // The policy URL from URLSingleDb opens in PdfReaderActivity with cache loading and
            // the menu turned off. Any exception, including one from the URL lookup, is logged and
            // shown as a short toast.
            String url = URLSingleDb.getPolicyUrl();
            Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
            intent.putExtra("PDF_TITLE", getString(R.string.privacy_policy_text));
            intent.putExtra("IS_NEED_LOAD_TO_CACHE", false);
            intent.putExtra("SHOW_MENU", false);
            intent.putExtra("PDF_URL", url);
            requireContext().startActivity(intent);
        }
        catch (Exception e){
            LOG.error("", e);
            Toast.makeText(getContext(), "Not Support PDF", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAgreementView() {
        LOG.info("");
        try {
            // Same launch as showPolicyView, but with the offer URL and the offer title.
            String url = URLSingleDb.getOfferUrl();
            Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
            intent.putExtra("PDF_TITLE", getString(R.string.offerta_text));
            intent.putExtra("IS_NEED_LOAD_TO_CACHE", false);
            intent.putExtra("SHOW_MENU", false);
            intent.putExtra("PDF_URL", url);
            requireContext().startActivity(intent);
        }
        catch (Exception e){
            LOG.error("", e);
            Toast.makeText(getContext(), "Not Support PDF", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showTeacherManual() {
        LOG.info("");
        try {
            // Same PDF launch again, this time with the teacher manual URL and title.
            String url = URLSingleDb.getTeacherUserManual();
            Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
            intent.putExtra("PDF_TITLE", getString(R.string.teacherManual));
            intent.putExtra("IS_NEED_LOAD_TO_CACHE", false);
            intent.putExtra("SHOW_MENU", false);
            intent.putExtra("PDF_URL", url);
            requireContext().startActivity(intent);
        }
        catch (Exception e){
            LOG.error("", e);
            Toast.makeText(getContext(), "Not Support PDF", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmailWasChangePopup() {
        // This newer dialog is shown through the child fragment manager, so it is tied to this
        // fragment's lifecycle. OK calls the presenter's onInformedBtnClick, and the dialog can
        // also be cancelled without it.
        NewYesNoDialogFragment newYesNoDialogFragment = new NewYesNoDialogFragment(getString(R.string.verification_info_3));
        newYesNoDialogFragment.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                LOG.info("");
                mPresenter.onInformedBtnClick();
            }
        });
        newYesNoDialogFragment.setYesBtnText(requireContext().getString(R.string.button_ok));
        newYesNoDialogFragment.setAttentionText(getString(R.string.attention_text));
        newYesNoDialogFragment.setCancelable(true);
        // The tag is the current time in milliseconds, so each call adds a new dialog under a
        // distinct tag rather than reusing an earlier one.
        newYesNoDialogFragment.show(getChildFragmentManager(),System.currentTimeMillis()+"");
    }

    @Override
    public void showInstructionsList() {
        LOG.info("");
        List<DynamicItem> dynamicSheetItems = new ArrayList<>();
        // Here each item's data is a URL string rather than an action index, and openInfoActivity
        // decides how to open it.
        dynamicSheetItems.add(new DynamicItem<>(getString(R.string.how_confirm_password_teacher), URLSingleDb.howConfirmPasswordTeacher));
        dynamicSheetItems.add(new DynamicItem<>(getString(R.string.how_to_set_up_online_lessons_in_google_meet), URLSingleDb.howWorkWithGoogleMeetForTeacher));
        dynamicSheetItems.add(new DynamicItem<>(getString(R.string.how_to_set_up_online_lessons_in_google_meet_video), URLSingleDb.howWorkWithGoogleMeetForTeacherVideo));
        DynamicSheetAdapter dynamicSheetAdapter = new DynamicSheetAdapter();
        dynamicSheetAdapter.setItems(dynamicSheetItems);
        DynamicActionsDialogFragment actionsDialogFragment = new DynamicActionsDialogFragment(requireContext(),
                Application.getInstance().isDarkMode(), "", dynamicSheetAdapter, new DynamicActionsDialogListener<DynamicItem<String>>() {
            @Override
            public void onItemClick(DynamicItem<String> item) {
                openInfoActivity(item);
            }

            @Override
            public void onItemLongClick(DynamicItem<String> item) {
                openInfoActivity(item);
            }
        });
        actionsDialogFragment.setAttentionText(getString(R.string.select_action_type_text));
        instructionsDialog = actionsDialogFragment.buildDialog();
        instructionsDialog.show();
    }

    @Override
    public void setOwnClassesList(List<OwnClass> ownClassList) {
        // Each call builds a new layout manager and a new adapter, replacing the previous list.
        // The adapter also receives the presenter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        ownClassesRecycler.setLayoutManager(linearLayoutManager);
        OwnClassesRecyclerAdapter ownClassesRecyclerAdapter = new OwnClassesRecyclerAdapter(ownClassList, mPresenter);
        ownClassesRecycler.setAdapter(ownClassesRecyclerAdapter);
    }

    private void openInfoActivity(DynamicItem<String> item) {
        // The URL decides what happens. If it contains "pdf" it opens in the in-app reader, and if
        // it contains "mp4" it opens through an ACTION_VIEW chooser. The two checks are
        // independent, so a URL with neither does nothing and one with both starts both. For
        // example, a URL ending in ".mp4" skips the first branch and offers external players.
        if(item.getData().contains("pdf")) {
            Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
            intent.putExtra("PDF_TITLE", item.getTitle());
            intent.putExtra("PDF_URL", item.getData());
            requireContext().startActivity(intent);
        }
        if(item.getData().contains("mp4")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(item.getData()));
            // The chooser lets the user pick an app. If no activity can take the intent, the
            // exception is logged and a long toast says that no program was found.
            Intent I = Intent.createChooser(i, getString(R.string.open_in_text));
            try {
                startActivity(I);
            } catch (Exception e) {
                LOG.error("", e);
                Toast.makeText(requireContext(), requireContext().getString(R.string.not_found_programs_for_file_open), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showUploadingAvatarError() {
        LOG.info("");

    }

    @Override
    public void showLogoutAlert() {
        LOG.info("");
        // Same flow as showChangeRoleAlert and the same newAlertTypeDialog field, but Yes triggers
        // the presenter's logout confirmation.
        YesNoDialogFragment yesNoDialog = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), getString(R.string.do_you_want_logout_text), new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    mPresenter.onLogoutConfirmationBtnClicked();
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                }
                catch (Exception e){
                    LOG.error("",e);
                }
            }
            @Override
            public void onNoBtnClicked() {
                try {
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                }
                catch (Exception e){
                    LOG.error("",e);
                }
            }
        });
        yesNoDialog.setAttentionText(getString(R.string.attention_text));
        newAlertTypeDialog = yesNoDialog.buildDialog();
        newAlertTypeDialog.show();
    }

    @Override
    public void logout() {
        LOG.info("");
        LOG.info("open SplashActivity");
        // The activity is fetched once, so the same instance is used for the intent,
        // finishAffinity, the start and the finish.
        Activity activity = requireActivity();
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityCompat.finishAffinity(activity);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void showProfileSettings() {
        LOG.info("");
        Intent intent = new Intent(requireContext(), ProfileSettingsActivity.class);
        requireContext().startActivity(intent);
    }

    @Override
    public void showConnectionsView() {
        LOG.info("");
        Intent intent = new Intent(requireContext(), ConnectSettingsActivity.class);
        requireContext().startActivity(intent);
    }

    @Override
    public void showPushSettingsView() {
        LOG.info("");
        Intent intent = new Intent(requireContext(), PushSettingsActivity.class);
        requireContext().startActivity(intent);
    }

    @Override
    public void showPasswordSettingsView() {
        LOG.info("");
        // Unlike the other settings screens, this one is started from the fragment rather than
        // from the context, and no result is expected.
        startActivity(new Intent(requireContext(),ChangePasswordActivity.class));
    }

    @Override
    public void showSupportView(String url) {
        LOG.info("");
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // Same chooser pattern as the mp4 branch of openInfoActivity, but with a URL supplied by
        // the presenter.
        Intent Ii = Intent.createChooser(i, getString(R.string.open_in_text));
        try {
            startActivity(Ii);
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(requireContext(), requireContext().getString(R.string.not_found_programs_for_file_open), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showOwnClassInfoView(OwnClass ownClass) {
        LOG.info("");
        Intent intent = new Intent(requireContext(), TeacherOwnClassActivity.class);
        // The OwnClass goes into the "ownClass" extra, so OwnClass must be Serializable or
        // Parcelable for this putExtra call to compile.
        intent.putExtra("ownClass", ownClass);
        startActivity(intent);

    }

    @Override
    public void showReplacementInfoView() {
        LOG.info("");
        startActivity(new Intent(requireContext(), JournalReplaceActivity.class));
    }

    @Override
    public void showSettingsView() {
        LOG.info("");
        // onActivityResult checks for 369, and this is the only launch in the fragment that uses
        // startActivityForResult.
        startActivityForResult(new Intent(requireContext(), SystemSettingsActivity.class), 369);
    }

    @Override
    public void showEmailSettingsView(String oldEmail) {
        LOG.info("");
        // oldEmail prefills the input. Confirm passes the typed text to onConfirmEmailClicked
        // without trimming it, while the validator below checks a trimmed copy.
        InputTextDialogFragment inputTextDialogFragment = new InputTextDialogFragment(requireContext(),
                Application.getInstance().isDarkMode(), oldEmail, new InputTextDialogListener() {
            @Override
            public void onYesBtnClicked(String inputText) {
               mPresenter.onConfirmEmailClicked(inputText);
            }

            @Override
            public void onNoBtnClicked() {

            }
        }, new InputTextDialogFragment.IValidator() {
            @Override
            public String checkData(String newString) {
                // String.valueOf turns a null input into the text "null" before trimming. A
                // non-null return is an error string, and null means the text passed the check.
                if(!StringUtil.isValidEmail(String.valueOf(newString).trim())){
                    return getString(R.string.incorrect_number_format);
                }
                return null;
            }
        });
        inputTextDialogFragment.setAttentionText(getString(R.string.email_text));
        inputTextDialogFragment.setHintText(getString(R.string.email_text));
        inputTextDialogFragment.setYesBtnText(getString(R.string.save_text));
        inputTextDialogFragment.setNoBtnText(getString(R.string.cancel_text));
        inputDescriptionsAlert = inputTextDialogFragment.buildDialog();
        inputDescriptionsAlert.show();
    }

    @Override
    public void showEmailEnteringPopup(String email) {
        LOG.info("");
        // The dialog receives the presenter as its third argument. The Yes listener set here only
        // hides the keyboard.
        InputEmailDialogFragment inputEmailDialogFragment = new InputEmailDialogFragment(email, "", mPresenter);
        inputEmailDialogFragment.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                HelperService.hideKeyBoard(getActivity());
            }
        });
        inputEmailDialogFragment.setYesBtnText(getString(R.string.confirm_text));
        inputEmailDialogFragment.setAttentionText(getString(R.string.enter_new_email));
        inputEmailDialogFragment.show(getChildFragmentManager(),System.currentTimeMillis()+"");
    }

    @Override
    public void showVerificationPopup() {
        LOG.info("");
        // The code-entry dialog receives the presenter. Yes hides the keyboard, and the "later"
        // button only dismisses the dialog.
        InputSecretDialogFragment dialog = new InputSecretDialogFragment(mPresenter);

        dialog.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                HelperService.hideKeyBoard(getActivity());
            }
        });
        dialog.setNoBtnListener(new NoDialogBtnListener() {
            @Override
            public void onNoBtnClicked() {
                dialog.dismiss();
            }
        });

        dialog.setAttentionText(requireContext().getString(R.string.entry_verification_code_text));

        dialog.setYesBtnText(getString(R.string.check_text));
        dialog.setNoBtnText(getString(R.string.later_text));
        dialog.show(getChildFragmentManager(),System.currentTimeMillis()+"");
    }

    @Override
    public void showConnectErrorView() {
        LOG.info("");
        ConnectionsErrorDialogFragment connectionsErrorDialogFragment = new ConnectionsErrorDialogFragment(requireContext(),
                Application.getInstance().isDarkMode(), new YesNoDialogListener() {});
        connectionsErrorDialogFragment.setAttentionText(getString(R.string.attention_text));
        connectionsErrorDialogFragment.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = connectionsErrorDialogFragment.buildDialog();
        connectionErrorDialog.show();
    }
}
