/*
 * Runs the parent profile screen as the view half of a presenter pair: it inflates and themes the
 * layout, sends every button press to the presenter, and carries out the presenter's callbacks by
 * filling views, showing dialogs and starting activities. onCreateView binds the views and
 * attaches a fresh presenter, and each onStart asks it to load data, which comes back through
 * calls such as initTextValuesInProfile, setUserEmail and initAdapter. The avatar path runs from
 * an avatar tap through the presenter to a choice sheet, then to the camera or the crop library,
 * and ends in onActivityResult, which hands the cropped file to the presenter for upload. Request
 * code 321 ties the camera launch to its result, 332 is used for permission and app-settings
 * requests, and 369 ties SystemSettingsActivity to a restart of the main activity.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.InternalFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.pdf_reader.PdfReaderActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NoDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.enter_secret_dialog.InputSecretDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_email_dialog.InputEmailDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text.InputTextDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text.InputTextDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.enums.ProfileAction;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.IMainPageFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.ParentMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.ChangePasswordActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.ConnectSettingsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.ProfileSettingsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.PushSettingsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.system_settings.SystemSettingsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_child_profile.ChildProfileFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.adapters.AdapterChildrenInParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.presenter.AParentProfilePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.presenter.ParentProfilePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.HelperService;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentsProfileFragment extends Fragment implements IParentProfileView, IMainPageFragment {

    /**
     * Fallback text for the email row, used when the presenter says an email exists but passes an
     * empty string.
     */
    protected static final String DEFAULT_EMAIL = "example@example.com";

    /**
     * Created from the runtime class, so a subclass logs under its own class name; most methods
     * log an empty info line on entry.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected AvatarImageView mAvatarView;
    protected RecyclerView mRecyclerView;
    protected View mChildrenMainContainer;
    protected TextView profileNameValue;
    protected View mExitButton,
            mConnectSettingsBtn,
            mPushSettingsBtn,
            mPasswordSettingsBtn,
            mSettingsBtn,
            mChangeRoleBtn;
    protected View profileEmailBtn;
    protected TextView profileEmailValue;
    protected View mSchoolBtn,
            instructionsBtn,
            mSupportBtn;

    protected LinearLayoutManager mViewManager;
    /**
     * Set in onCreateView after initView has installed the click lambdas; this works because the
     * lambdas read the field only when a click fires. The presenter is also the item listener for
     * the dynamic action sheets and the handler passed to the email and secret dialogs.
     */
    protected AParentProfilePresenter<IParentProfileView> mPresenter;

    /**
     * Built dialogs are kept in fields so anonymous listeners created before the dialog exists can
     * dismiss it later; newAlertTypeDialog is shared by the change-role and logout alerts and is
     * nulled once dismissed.
     */
    protected AlertDialog dynamicActionsDialog;
    protected AlertDialog inputDescriptionsAlert;
    protected AlertDialog mAlertDialogEmail;
    protected AlertDialog newAlertTypeDialog;
    protected AlertDialog instructionsDialog;
    protected android.app.AlertDialog mPermAlert;
    protected android.app.AlertDialog mFeedbackAlert;

    /**
     * Checked by isPermissionGranted just before the capture intent is launched in openCamera.
     */
    protected final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wrapping the inflater's context in the profile style lets this layout take that theme
        // whatever theme the host activity uses.
        int themeId = StyleUtil.getProfileFragmentStyle();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), themeId);
        // Inflated with a null parent and attachToRoot false, so the root view is returned
        // unattached and its layout params are not resolved against the container.
        View profileView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_parents_profile_new, null, false);

        initView(profileView);

        // A new presenter is created each time the view is created, and onAttach gives it this
        // fragment as its IParentProfileView.
        mPresenter = new ParentProfilePresenter();
        mPresenter.onAttach(this);

        return profileView;
    }

    /**
     * Looks up each view by id and routes each click to a matching presenter method; only the
     * instructions button is handled locally, through showInstructionsList.
     */
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.profile_children_container);
        mAvatarView = view.findViewById(R.id.userAvatar);
        mAvatarView.setOnClickListener(v -> mPresenter.onAvatarClicked() );
        mChildrenMainContainer = view.findViewById(R.id.my_children_main_container);
        profileNameValue = view.findViewById(R.id.user_name_text);
        mExitButton = view.findViewById(R.id.exitBtn);
        mExitButton.setOnClickListener(v -> mPresenter.onLogoutBtnClicked());
        mConnectSettingsBtn = view.findViewById(R.id.connectSettingsBtn);
        mPushSettingsBtn = view.findViewById(R.id.pushSettingsBtn);
        mPushSettingsBtn.setOnClickListener(v -> mPresenter.onPushSettingsBtnClicked());
        mPasswordSettingsBtn = view.findViewById(R.id.passwordSettingsBtn);
        mPasswordSettingsBtn.setOnClickListener(v -> mPresenter.onPasswordSettingsBtnClicked());
        mSettingsBtn = view.findViewById(R.id.settingsBtn);
        mSettingsBtn.setOnClickListener(v -> mPresenter.onSettingsBtnClicked() );
        mChangeRoleBtn = view.findViewById(R.id.changeRoleBtn);
        mChangeRoleBtn.setOnClickListener(v -> mPresenter.onChangeRoleBtnClicked());
        profileEmailBtn = view.findViewById(R.id.emailBtn);
        profileEmailBtn.setOnClickListener(v->mPresenter.onEditEmailBtnClicked());
        profileEmailValue = view.findViewById(R.id.profileEmailValue);
        mSchoolBtn = view.findViewById(R.id.schoolBtn);
        mSchoolBtn.setOnClickListener(v-> mPresenter.onSchoolBtnClicked() );
        instructionsBtn = view.findViewById(R.id.instructionsBtn);
        instructionsBtn.setOnClickListener( v-> showInstructionsList());
        mSupportBtn = view.findViewById(R.id.feedbackBtn);
        mSupportBtn.setOnClickListener(v-> mPresenter.onSupportBtnClicked());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the profile is reloaded when the user comes back from any of the
        // settings or viewer activities started here.
        mPresenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    ///Interface methods
    @Override
    public void initAvatar(String prevUrl, String name) {
        LOG.info("");
        // Both the stored URL and the user's name go to GlideUtil, which draws into the avatar
        // view.
        GlideUtil.setPhotoAvatar(getContext(), mAvatarView, prevUrl, name);
    }

    @Override
    public void openCamera() {
        LOG.info("");
        // The camera app writes the full-size photo to the EXTRA_OUTPUT URI set below, rather than
        // returning it in the result intent.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // An IOException here is swallowed, so photoFile stays null, no output URI is set, and
            // the capture intent is still launched further down.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider turns the file into a content URI that the camera app can write to;
                // the authority string must match a provider declared for this app, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(requireContext(),
                        "com.talvorix.technology.usu_fp_schedule.fileprovider",
                        photoFile);
                // The presenter keeps this URI because the result for request 321 is handled
                // without reading the returned intent; onPhotoCreated relies on the stored value.
                mPresenter.setPhotoURI(photoURI);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
        }
        // When permission is missing, isPermissionGranted has already asked for it and returns
        // false, so nothing is launched now. onRequestPermissionsResult does not retry, so the
        // user has to tap again after granting.
        if (isPermissionGranted(cameraPermissions)){
            try {
                // Launched for result 321 so that onActivityResult can tell the camera result
                // apart from the crop and settings results.
                startActivityForResult(takePictureIntent, 321);
            } catch (ActivityNotFoundException ex) {
                LOG.error("", ex);
            }
        }
    }

    /**
     * On API 23 and above, checks each permission in turn and stops at the first denied one,
     * requests the whole array with code 332, and returns false. Below API 23 permissions are
     * granted at install time, so it returns true, and an empty array also gives true. Example:
     * with CAMERA denied, the loop sets the flag to false, fires the request and breaks.
     */
    public boolean isPermissionGranted(String[] stringPermissions) {
        boolean isPermissionAllow = true;
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : stringPermissions) {
                // Проверяем на доступ к требуемым разрешениям
                isPermissionAllow = requireActivity().checkSelfPermission(permission) ==
                        PackageManager.PERMISSION_GRANTED;
                if (!isPermissionAllow) {
                    ActivityCompat.requestPermissions(requireActivity(), stringPermissions, 332);
                    break;
                }
            }
        }
        return isPermissionAllow;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This calls this class's requestPermissions(int[], String[]) overload, which only reacts
        // to the results; it does not call Fragment.requestPermissions(String[], int). The request
        // code is ignored, so every permission result for this fragment is handled the same way.
        requestPermissions( grantResults, permissions);
    }

    /**
     * Shows the go-to-settings dialog at the first non-granted result and then stops. An empty
     * grantResults array, which is what an interrupted request delivers, shows nothing.
     */
    protected void requestPermissions(int[] grantResults, String[] permissions) {
        boolean isPermissionAllow = true;
        for (int grantResult : grantResults) {
            isPermissionAllow = grantResult == PackageManager.PERMISSION_GRANTED;
            if (!isPermissionAllow) {
                    showNotHavePermissionsView();
                    break;
            }
        }
    }

    public void showNotHavePermissionsView() {
        LOG.info("");
        // In dark mode the builder is replaced by one themed with the AppCompat DayNight dialog
        // style.
        android.app.AlertDialog.Builder permAlBilder = new android.app.AlertDialog.Builder(requireContext());
        if ( Application.getInstance().isDarkMode() ){
            permAlBilder = new android.app.AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog);
        }
        permAlBilder.setTitle(R.string.attention_text);
        permAlBilder.setMessage(R.string.need_permissions_text);
        permAlBilder.setPositiveButton(R.string.open_app_settings_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener goes through the mPermAlert field to dismiss the dialog, because it
                // is created before create() has run.
                openApplicationSettings();
                mPermAlert.dismiss();
            }
        });
        permAlBilder.setCancelable(true);
        mPermAlert = permAlBilder.create();
        mPermAlert.show();
    }

    public void openApplicationSettings(){
        // The "package:" URI opens this app's own details page in system settings. Code 332 has no
        // branch in onActivityResult, so coming back from settings changes nothing here.
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:"+requireContext().getPackageName() )),332);
    }

    protected File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between the prefix and ".jpg", so two photos taken
        // in the same second still get different files. If getExternalFilesDir returns null
        // because storage is unavailable, the file goes into the default temp directory instead.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        LOG.info("New photo" + image.getAbsolutePath());
        return  image;
    }

    @Override
    public void openGallery() {
        LOG.info("");
        // With no source URI, the crop library shows its own image picker first and then the
        // cropper, with guidelines on and a locked aspect ratio. Its result comes back to this
        // fragment under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio( true )
                .start((Activity) requireContext(), this);
    }


    @Override
    public void openCropView(Uri uri ) {
        LOG.info("");
        // Same crop settings as openGallery, but it starts from a known image URI instead of the
        // picker, so the result reaches the same crop branch of onActivityResult.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio( true )
                .start(requireContext(), this);
    }

    @Override
    public void showUploadingAvatarError() {

    }

    @Override
    public void hideChangeRoleBtn() {
        mChangeRoleBtn.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.info("");
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before the result code is checked; result is used only inside the two branches
            // below.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped image URI is turned into a File and a MIME type by the storage
                // helper, and both go to the presenter for upload.
                File file = InternalFileStorageHelper.getFileFromUri(resultUri, requireContext());
                String mime = InternalFileStorageHelper.getMimeType(resultUri, requireContext());
                mPresenter.uploadNewAvatar( file, mime );
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
        // A successful camera capture has already written to the URI stored by setPhotoURI, so the
        // presenter continues from that.
        if (requestCode == 321) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.onPhotoCreated();
            }
        }
        // A successful return from SystemSettingsActivity, started with 369, reopens
        // ParentMainActivity with CLEAR_TOP, which removes any activities above an existing
        // instance of it in the task.
        if (requestCode == 369 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(requireContext(), ParentMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void initTextValuesInProfile(DisplayParams displayParams ) {
        LOG.info("");
        // Only the full name goes on screen here; the email row is filled separately through
        // setUserEmail.
        String fullname = displayParams.getFullName();
        String phoneNumber = displayParams.getPhone();
        String profileEmail = displayParams.getEmail();
        profileNameValue.setText(fullname);
    }

    @Override
    public void hideNonChildViews(){
        // Hides the children list, the push settings entry and the email row together.
        mChildrenMainContainer.setVisibility(View.GONE);
        mPushSettingsBtn.setVisibility(View.GONE);
        profileEmailBtn.setVisibility(View.GONE);
    }

    @Override
    public void setSelectRoleBtnVisibility(boolean isVisible) {
        if ( isVisible ){
            mChangeRoleBtn.setVisibility(View.VISIBLE);
        } else {
            mChangeRoleBtn.setVisibility(View.GONE);
        }
    }
    @Override
    public void setEmailVisibility(boolean isChild) {
        // Makes the email row visible whatever flag is passed in.
        profileEmailBtn.setVisibility(View.VISIBLE);

    }

    @Override
    public void setUserEmail(String email, boolean isHaveEmail) {
            LOG.info("");
            if (!isHaveEmail){
                profileEmailBtn.setVisibility(View.GONE);
            }else {
                if (!email.isEmpty() ){
                    profileEmailValue.setText(email);
                }else {
                    profileEmailValue.setText(DEFAULT_EMAIL);
                }
            }
    }

    @Override
    public void showEmailSettingsView(String primaryValue) {
        LOG.info("");
        // The validator returns an error message to show, or null to accept the value. Input is
        // trimmed first, and String.valueOf turns a null into the text "null", which then fails
        // because it has no '@'. Example: " a@b " becomes "a@b" and passes.
        InputTextDialogFragment.IValidator iDayValidator = new InputTextDialogFragment.IValidator() {
            @Override
            public String checkData(String data) {
                data = String.valueOf(data).trim();
                if (!validationEmail(data)){
                    return getString( R.string.not_valid_email_text );
                }
                return null;
            }
        };
        InputTextDialogListener inputTextDialogListener = new InputTextDialogListener() {
            @Override
            public void onYesBtnClicked(String text) {
                // Gets the text the user confirmed in the dialog and passes it to the presenter
                // unchanged.
                mPresenter.onConfirmEmailClicked(text);
            }

            @Override
            public void onNoBtnClicked() {
            }
        };
        // The current email is passed in as the dialog's starting value, and the validator is
        // applied to what the user enters.
        InputTextDialogFragment dDialog = new InputTextDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                primaryValue,//default value
                inputTextDialogListener,
                iDayValidator );
        dDialog.setAttentionText(getString(R.string.email_text));
        dDialog.setHintText(getString(R.string.email_text));
        dDialog.setYesBtnText(getString(R.string.save_text));
        dDialog.setNoBtnText(getString(R.string.cancel_text));
        // Kept in inputDescriptionsAlert and shown at once.
        inputDescriptionsAlert = dDialog.buildDialog();
        inputDescriptionsAlert.show();
    }

    /**
     * Returns true exactly when the text contains '@'. For example, "name@host" passes and
     * "name.host" fails.
     */
    protected boolean validationEmail(String email){
        LOG.info("");
        if ( email.contains("@")){
            return true;
        }
        return false;
    }

    @Override
    public void showSettingsView() {
        LOG.info("");
        Intent intent = new Intent(requireContext(), SystemSettingsActivity.class);
        // Started for result 369 so that onActivityResult can restart the main activity when
        // settings return RESULT_OK.
        startActivityForResult(intent, 369);
    }

    @Override
    public void showChangeRoleAlert() {
        LOG.info("");
        YesNoDialogListener listener = new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    mPresenter.onChangeRoleConfirmationBtnClicked();
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                } catch (Exception e){
                    LOG.error("", e );
                }
            }

            @Override
            public void onNoBtnClicked() {
                try {
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                } catch (Exception e){
                    LOG.error("",e);
                }
            }
        };
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                getString( R.string.do_you_want_change_role_text ),
                listener
        );
        dialogFragment.setAttentionText( getString( R.string.attention_text ));
        // Assigned before show so the listener, which runs later, can reach and dismiss this
        // dialog.
        newAlertTypeDialog = dialogFragment.buildDialog();
        newAlertTypeDialog.show();
    }

    @Override
    public void showRoleSelectionView() {
        LOG.info("");
        LOG.info("open SplashActivity");
        Intent intent = new Intent(requireContext(), SplashActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        ActivityCompat.finishAffinity(requireActivity());
        startActivity(intent);
        requireActivity().finish();
    }

    @Override
    public void openSchoolFilesAlert(int userType) {
        LOG.info("");
        LOG.info("");
        List dataset = new ArrayList<>();
        if ( userType != 1 ){
            dataset.add(new DynamicItem(
                    getString( R.string.privacy_policy_text ),
                    ProfileAction.OPEN_POLICY.index ));
            dataset.add(new DynamicItem(
                    getString( R.string.user_agreement_text ),
                    ProfileAction.AGREEMENT_POLICY.index ));
        }

        if ( userType != 1 ){
            if( userType == 2 ){
                dataset.add(new DynamicItem(
                        getString( R.string.schoolboyManual ),
                        ProfileAction.CHILD_MANUAL.index ));
                dataset.add(new DynamicItem(
                        getString( R.string.parentManual ),
                        ProfileAction.PARENT_MANUAL.index ));
            }
        } else {
            dataset.add(new DynamicItem(
                    getString( R.string.schoolboyManual ),
                    ProfileAction.CHILD_MANUAL.index ));
        }
        // Each DynamicItem carries a ProfileAction index, and the presenter, passed as the sheet
        // listener, receives the item that is tapped.
        DynamicSheetAdapter adapter = new DynamicSheetAdapter();
        adapter.setStyleId(StyleUtil.getStyle());
        adapter.setItems(dataset);
        DynamicActionsDialogFragment dFragment = new DynamicActionsDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                null,
                adapter,
                mPresenter);
        dFragment.setAttentionText( getString(R.string.select_action_type_text) );
        this.dynamicActionsDialog = dFragment.buildDialog();
        dynamicActionsDialog.show();

    }

    @Override
    public void showPolicyView() {
        LOG.info("");
        try {
            // The document URL comes from URLSingleDb. PdfReaderActivity gets a title and URL with
            // caching and the menu turned off, and any exception while doing this is logged and
            // shown as a short toast.
            String serverDBValue = URLSingleDb.getPolicyUrl();
            Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
            intent.putExtra("PDF_TITLE", getString(R.string.privacy_policy_text));
            intent.putExtra("IS_NEED_LOAD_TO_CACHE", false);
            intent.putExtra("SHOW_MENU", false);
            intent.putExtra("PDF_URL", serverDBValue);
            requireContext().startActivity(intent);
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(getContext(), "Not Support PDF", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAgreementView() {
        LOG.info("");
        try {
            // Same path as showPolicyView, but with the offer URL and the offer title.
            String serverDBValue = URLSingleDb.getOfferUrl();
            Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
            intent.putExtra("PDF_TITLE", getString(R.string.offerta_text));
            intent.putExtra("IS_NEED_LOAD_TO_CACHE", false);
            intent.putExtra("SHOW_MENU", false);
            intent.putExtra("PDF_URL", serverDBValue);
            requireContext().startActivity(intent);
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(getContext(), "Not Support PDF", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAvatarSettingsView() {
        LOG.info("");
        // Sheet with three avatar choices, each tagged with its ProfileAction index, and the
        // presenter as listener; choosing camera or gallery leads back into openCamera or
        // openGallery.
        List dataset = new ArrayList<>();
        dataset.add(new DynamicItem(
                getString( R.string.make_avatar ),
                ProfileAction.OPEN_CAMERA.index ));
        dataset.add(new DynamicItem(
                getString( R.string.select_from_gallery ),
                ProfileAction.OPEN_GALLERY.index ));
        dataset.add(new DynamicItem(
                getString( R.string.delete_avatar ),
                ProfileAction.DELETE_AVATAR.index ));
        DynamicSheetAdapter adapter = new DynamicSheetAdapter();
        adapter.setStyleId(StyleUtil.getStyle());
        adapter.setItems(dataset);
        DynamicActionsDialogFragment dFragment = new DynamicActionsDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                null,
                adapter,
                mPresenter);
        dFragment.setAttentionText( getString(R.string.select_action_type_text) );
        this.dynamicActionsDialog = dFragment.buildDialog();
        dynamicActionsDialog.show();
    }

    @Override
    public void showLogoutAlert() {
        LOG.info("");
        YesNoDialogListener listener = new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                    mPresenter.onLogoutConfirmationBtnClicked();
                } catch (Exception e){
                    LOG.error("", e );
                }
            }

            @Override
            public void onNoBtnClicked() {
                try {
                    newAlertTypeDialog.dismiss();
                    newAlertTypeDialog = null;
                } catch (Exception e){
                    LOG.error("",e);
                }
            }
        };
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                getString( R.string.do_you_want_logout_text ),
                listener
        );
        dialogFragment.setAttentionText( getString( R.string.attention_text ));
        newAlertTypeDialog = dialogFragment.buildDialog();
        newAlertTypeDialog.show();
    }

    @Override
    public void logout() {
        LOG.info("");
        // The logout itself is done by the Application instance, not by this fragment.
        Application.getInstance().logout();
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
        // Like the other settings screens here, this one is started without a result code, so
        // nothing comes back to onActivityResult from it.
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
        Intent intent = new Intent(requireContext(), ChangePasswordActivity.class);
        startActivity(intent);
    }


    @Override
    public void showSupportView(String linkToProvider) {
        LOG.info("");
        // Uri.parse is called outside the try block, so linkToProvider must not be null. Wrapping
        // the intent in a chooser makes the system ask which app to use, and a failure to start is
        // logged and shown as a long toast.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(linkToProvider));

        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.open_in_text));
        try {
            startActivity(chooserIntent);
        } catch (Exception ex) {
            LOG.error("",ex);
            Toast.makeText(
                    requireContext(),
                    requireContext().getString(R.string.not_found_programs_for_file_open),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /*** Help for children work */
    @Override
    public void initAdapter(List<Child> children, int id) {
        // Each call builds a new adapter and layout manager and replaces the old ones. The
        // presenter is passed to the adapter, and id is passed through to it unchanged.
        AdapterChildrenInParentProfile mAdapter = new AdapterChildrenInParentProfile(
                children, id, mPresenter);
        mViewManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mViewManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void showChildInfo(Child child) {
        // The chosen child is stored on the shared parent profile before the router shows
        // ChildProfileFragment, which is created with no arguments.
        UserDataRepo.getInstance().getParentProfile().setChoosedSettingsChild(child);
        Fragment childrenFragment = new ChildProfileFragment();
        Application.getInstance().getRouter().showAdditionFragment( childrenFragment );
    }

    @Override
    public void showParentManual() {
        LOG.info("");
        try {
            // Same PDF viewer path as the policy, with the parent manual URL and title.
            String serverDBValue = URLSingleDb.getParentUserManual();
            Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
            intent.putExtra("PDF_TITLE", getString(R.string.parentManual));
            intent.putExtra("IS_NEED_LOAD_TO_CACHE", false);
            intent.putExtra("SHOW_MENU", false);
            intent.putExtra("PDF_URL", serverDBValue);
            requireContext().startActivity(intent);
        } catch ( Exception e ){
            LOG.error("", e );
            Toast.makeText(getContext(), "Not Support PDF", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void showChildManual() {
        LOG.info("");
        try {
            // Same PDF viewer path, with the student manual URL and title.
            String serverDBValue = URLSingleDb.getSchoolboyUserManual();
            Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
            intent.putExtra("PDF_TITLE", getString(R.string.schoolboyManual));
            intent.putExtra("IS_NEED_LOAD_TO_CACHE", false);
            intent.putExtra("SHOW_MENU", false);
            intent.putExtra("PDF_URL", serverDBValue);
            requireContext().startActivity(intent);
        } catch ( Exception e ){
            LOG.error("", e );
            Toast.makeText(getContext(), "Not Support PDF", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmailEnteringPopup(String primaryValue) {
        LOG.info("");
        // The presenter is passed to the dialog through its constructor; the yes listener set here
        // only hides the keyboard. The tag is built from the current time, so each show gets a new
        // tag in the child fragment manager.
        InputEmailDialogFragment inputEmailDialogFragment = new InputEmailDialogFragment(primaryValue, "", mPresenter);
        inputEmailDialogFragment.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                HelperService.hideKeyBoard(getActivity());
            }
        });
        inputEmailDialogFragment.setYesBtnText(getString(R.string.confirm_text));
        inputEmailDialogFragment.setAttentionText(getString(R.string.enter_new_email));
        inputEmailDialogFragment.show(getChildFragmentManager(), "" + System.currentTimeMillis());
    }

    @Override
    public void showVerificationPopup() {
        LOG.info("");
        // The presenter is given to the secret-code dialog; Yes only hides the keyboard, and No
        // dismisses the dialog.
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
        dialog.show(getChildFragmentManager(), "" + System.currentTimeMillis());
    }

    @Override
    public void showEmailWasChangePopup() {
        // The OK button tells the presenter the user has seen the email-change notice.
        NewYesNoDialogFragment dialogFragment = new NewYesNoDialogFragment(getString(R.string.verification_info_3));
        dialogFragment.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                LOG.info("");
                mPresenter.onInformedBtnClick();
            }
        });
        dialogFragment.setYesBtnText(requireContext().getString(R.string.button_ok));
        dialogFragment.setAttentionText(getString(R.string.attention_text));
        dialogFragment.setCancelable(true);
        dialogFragment.show(getChildFragmentManager(), "" + System.currentTimeMillis());
    }

    /**
     * Parents get three extra guide entries before the two student entries that every user sees.
     * Each item's data is a URL from URLSingleDb, and a local listener, not the presenter, handles
     * both tap and long tap by calling openInfoActivity.
     */
    public void showInstructionsList(){
        LOG.info("");
        List dataset = new ArrayList<>();
        if ( UserDataRepo.getInstance().getParentProfile().isParent() ){
            dataset.add(new DynamicItem(
                    getString( R.string.how_confirm_password_parent ),
                    URLSingleDb.howConfirmPasswordParent));
            dataset.add(new DynamicItem(
                    getString( R.string.how_restore_access_parent ),
                    URLSingleDb.howRestoreAccessParent));
            dataset.add(new DynamicItem(
                    getString( R.string.how_work_with_app_for_parent ),
                    URLSingleDb.howWorkWithAppForParent));
        }
        dataset.add(new DynamicItem(
                getString( R.string.how_can_a_student_join_an_online_lesson ),
                URLSingleDb.howWorkWithGoogleMeetForStudent));
        dataset.add(new DynamicItem(
                getString( R.string.how_can_a_student_join_an_online_lesson_video ),
                URLSingleDb.howWorkWithGoogleMeetForStudentVideo));

        DynamicSheetAdapter adapter = new DynamicSheetAdapter();
        adapter.setItems(dataset);
        DynamicActionsDialogFragment dFragment = new DynamicActionsDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                "",
                adapter,
                new DynamicActionsDialogListener<DynamicItem<String>>() {
                    @Override
                    public void onItemClick(DynamicItem<String> dynamicItem) {
                        openInfoActivity( dynamicItem );
                    }

                    @Override
                    public void onItemLongClick(DynamicItem<String> dynamicItem) {
                        openInfoActivity( dynamicItem );
                    }
                });
        dFragment.setAttentionText( getString(R.string.select_action_type_text) );
        this.instructionsDialog = dFragment.buildDialog();
        instructionsDialog.show();
    }

    /**
     * Chooses a handler by substring: data containing "pdf" opens the in-app PDF viewer, and data
     * containing "mp4" opens an external app through a chooser. The two checks are separate, so a
     * URL containing both starts both, and a URL with neither does nothing. The viewer here gets
     * only a title and URL, without the cache and menu extras that the other PDF screens set.
     */
    private void openInfoActivity( DynamicItem<String> item ) {
        if ( item.getData().contains("pdf")) {
            Intent pdfViewActivity = new Intent(requireContext(), PdfReaderActivity.class);
            pdfViewActivity.putExtra("PDF_TITLE" , item.getTitle());
            pdfViewActivity.putExtra("PDF_URL" , item.getData());
            requireContext().startActivity(pdfViewActivity);
        }
        if ( item.getData().contains("mp4") ){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse( item.getData() ));

            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.open_in_text));
            try {
                startActivity(chooserIntent);
            } catch (Exception ex) {
                LOG.error("",ex);
                Toast.makeText(
                        requireContext(),
                        requireContext().getString(R.string.not_found_programs_for_file_open),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
