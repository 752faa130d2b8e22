/*
 * Drives the login screen as a thin view over LoginViewModel. Each button press and text change is
 * forwarded to the view model, and every outcome comes back through the LiveData observers set up
 * in initModelViewObservables, which show errors, open dialogs or start the next activity.
 * onCreate must create the view model before onViewCreated wires views and observers, because
 * every listener and observer calls it. A root layout listener shrinks or grows the title area
 * with an animation whenever the fragment view height changes by more than 150 px, which tracks
 * the soft keyboard. The version label hides a switch for a stored server setting.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.fragments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.pdf_reader.PdfReaderActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.policy.PolicyWebViewActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.ResetPasswordDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_list.ListDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_list.ListDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.adapters.ProfileWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.adapters.UserProfileAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.dialogs.UserNotFoundFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.LoginErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.PasswordErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.child.ChildMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.TeacherMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.ChildChooserActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.OtherUtils;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginFragment extends Fragment {

    Logger LOG = LoggerFactory.getLogger(getClass());
    protected TextInputLayout loginInputLayout, passwordInputLayout;
    protected TextInputEditText loginInput, passwordInput;
    protected TextView loginTextError;
    protected View loadingContainer;
    protected View loginInfo;
    /**
     * Request code passed to startActivityForResult in openPolicy; the result is handed to the
     * view model together with this code.
     */
    public static final int REQUEST_POLICY_CODE = 200;
    protected AppCompatImageView mBackgroundTitle ;
    protected AppCompatImageView mTitleIcon;
    protected View mMarginView;
    protected LinearLayout mLogoCintainer;
    protected View relativeLayout2 ;
    protected View relativeLayout ;
    /**
     * Visible window frame measured once in initViews; its width drives the title image size and
     * both keyboard animations.
     */
    protected Rect mDisplayRectangle;

    /*
     *
     * Dialogs:
     * */
    protected AlertDialog connectionErrorDialog;
    protected AlertDialog roleSelectionDialog;

    /*
     *
     * ModelView and data:
     * */
    protected LoginViewModel viewModel;
    /**
     * Taps on the version label so far; it is never reset, so the toggle fires only on the eighth
     * tap.
     */
    protected int clickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment through ViewModelProviders, so the same view model instance is
        // returned again after a configuration change.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();
        // Inflating through a ContextThemeWrapper applies the style chosen by StyleUtil to the
        // login layout, whatever theme the host activity uses.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(requireContext(), style);
        LayoutInflater myInflater = LayoutInflater.from(contextThemeWrapper);
        return myInflater.inflate(R.layout.fragment_login_new, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because the observers registered next write straight into
        // these views.
        initViews(view);
        initModelViewObservables();
    }

    protected void initViews(View view) {
        loadingContainer = view.findViewById(R.id.loadingContainer);

        // Login container:
        loginInputLayout = view.findViewById(R.id.loginInputLayout);
        loginTextError = view.findViewById(R.id.loginTextError);
        loginInput = view.findViewById(R.id.loginInput);
        loginInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the second pass caused by the replace below, so
                // the view model is notified twice when characters are stripped.
                viewModel.onLoginChange();
                String text = s.toString();
                // Removes plus signs, spaces and hyphens, so "+7 912-34" becomes "791234".
                String truncedText = text.replaceAll("\\+", "").replaceAll(" ", "").replaceAll("-","");
                // The replace triggers afterTextChanged again; on that pass the text already
                // equals its stripped form, so the check stops the recursion.
                if(!text.equals(truncedText))
                    s.replace(0,s.length(),truncedText);
            }
        });

        loginInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View showInfoBtn) {
                // Uses the end icon view itself as the anchor, so the balloon points at the icon
                // rather than at the whole input layout.
                showInfoBtn = loginInputLayout.findViewById(R.id.text_input_end_icon);
                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                int deviceWidth = displaymetrics.widthPixels;
                // The balloon spans the device width minus 16 px margins on each side, fades in,
                // closes itself after 7000 ms, and is tied to this fragment's lifecycle so it
                // closes with it.
                Balloon balloon = new Balloon.Builder(getContext())
                        .setWidth(deviceWidth)
                        .setHeight(90)
                        .setMarginLeft(16)
                        .setMarginRight(16)
                        .setCornerRadius(4f)
                        .setArrowSize(6)
                        .setArrowColor(ContextCompat.getColor(getContext() , R.color.warm_grey_5))
                        .setArrowOrientation(ArrowOrientation.BOTTOM)
                        .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                        .setArrowPosition(0.5f)
                        .setLayout(R.layout.login_info_panel)
                        .setBackgroundColor(ContextCompat.getColor(getContext() , R.color.warm_grey_5))
                        .setBalloonAnimation(BalloonAnimation.FADE)
                        .setAutoDismissDuration(7000L)
                        .setLifecycleOwner(LoginFragment.this)
                        .build();
                balloon.showAlignBottom(showInfoBtn);

            }
        });

        // Title image:
        mTitleIcon = view.findViewById(R.id.title_icon_in_login);
        mMarginView = view.findViewById(R.id.margin_view);
        mBackgroundTitle = view.findViewById(R.id.background_title);
        mLogoCintainer = view.findViewById(R.id.login_logo_container);
        relativeLayout = view.findViewById(R.id.relativeLayout);
        relativeLayout2 = view.findViewById(R.id.relativeLayout2);

        // Password container:
        passwordInputLayout = view.findViewById(R.id.passwordInputLayout);
        passwordInput = view.findViewById(R.id.passwordInput);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.onPasswordChange();
            }
        });

        // SignIn button:
        view.findViewById(R.id.signInBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View signInBtn) {
                // Hides the keyboard before sending the raw field texts; the view model receives
                // the login already stripped by the watcher above.
                hideKeyBoard();
                clearFocus();
                viewModel.onSignInBtnClick(loginInput.getText().toString() , passwordInput.getText().toString());
            }
        });

        // Forgot password button:
        view.findViewById(R.id.forgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View forgotPasswordBtn) {
                clearFocus();
                viewModel.onForgotPasswordBtnClick();
            }
        });

        // Instructions button:
        view.findViewById(R.id.instructionsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View instructionsBtn) {
                clearFocus();
                viewModel.onInstructionsBtnClick();
            }
        });

        // Call To Support button:
        view.findViewById(R.id.callToSupportBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View callToSupportBtn) {
                clearFocus();
                viewModel.onSupportBtnClick();
            }
        });

        clearFocus();
        mDisplayRectangle = new Rect();
        // Reads the visible frame of the window; the title image is then sized to full width and
        // half that height, so a width of 1080 px gives 1080 x 540.
        requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(mDisplayRectangle);
        mBackgroundTitle.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        mDisplayRectangle.width(),
                        mDisplayRectangle.width() / 2));
        // Keyboard:
        loginInput.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        passwordInput.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        // Info panel:
        TextView appVersionTV = view.findViewById(R.id.versionText);
        OtherUtils.bindAppVersion(appVersionTV);
        appVersionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs before the increment: clickCount is 7 on the eighth tap, which
                // inverts the stored server flag, shows its new value and logs out 3000 ms later
                // so the next session starts under the new setting.
                if (clickCount == 7) {
                    boolean newServerConfig = !Application.getInstance().getUserPreferenceHelper().getServerConfigs();
                    Application.getInstance().getUserPreferenceHelper().saveServerConfigs(newServerConfig);
                    Toast.makeText(getContext(), "Test server mode is " + newServerConfig, Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Application.getInstance().logout();
                        }
                    }, 3000);
                }
                clickCount++;
            }
        });

        TextView policyBtn = view.findViewById(R.id.policyBtn);
        policyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure while building or starting the PDF viewer, such as URL lookup or
                // activity start, is logged and reported with a short toast instead of crashing
                // the screen.
                try {
                    String policyUrl = URLSingleDb.getPolicyUrl();
                    Intent pdfReaderIntent = new Intent(requireContext() , PdfReaderActivity.class);
                    pdfReaderIntent.putExtra("PDF_TITLE" , getString(R.string.privacy_policy_text));
                    pdfReaderIntent.putExtra("IS_NEED_LOAD_TO_CACHE" , false);
                    pdfReaderIntent.putExtra("SHOW_MENU" , false);
                    pdfReaderIntent.putExtra("PDF_URL" , policyUrl);
                    requireContext().startActivity(pdfReaderIntent);
                } catch (Exception e) {
                    LOG.error("" , e);
                    Toast.makeText(getContext() , "Not Support PDF" , Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView termsBtn = view.findViewById(R.id.termsBtn);
        termsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the policy button, but with the terms title and the offer URL.
                try {
                    String offerUrl = URLSingleDb.getOfferUrl();
                    Intent pdfReaderIntent = new Intent(requireContext() , PdfReaderActivity.class);
                    pdfReaderIntent.putExtra("PDF_TITLE" , getString(R.string.user_terms_text));
                    pdfReaderIntent.putExtra("IS_NEED_LOAD_TO_CACHE" , false);
                    pdfReaderIntent.putExtra("SHOW_MENU" , false);
                    pdfReaderIntent.putExtra("PDF_URL" , offerUrl);
                    requireContext().startActivity(pdfReaderIntent);
                } catch (Exception e) {
                    LOG.error("" , e);
                    Toast.makeText(getContext() , "Not Support PDF" , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showKeyboard(View tv){
        // The keyboard is requested only if the view actually took focus; requestFocus returns
        // false otherwise.
        if(tv.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(tv, InputMethodManager.SHOW_FORCED);
        }
    }

    protected void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both inputs sit in one window, so the login field's token is enough to close the
        // keyboard for either field.
        imm.hideSoftInputFromWindow(loginInput.getWindowToken(), 0);
    }

    /**
     * Fragment view height from the previous layout pass; it starts at 0, so the first layout
     * taller than 150 px runs showStateBig.
     */
    private int mLastContentHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Layout callbacks can arrive while the view is detached or destroyed; getView is then
            // null and there is nothing to measure.
            if (getView() == null)
                return;

            // Despite its name, this holds the fragment view's current height, not a difference.
            int heightDiff = getView().getHeight();

            // A drop of more than 150 px, for example from 1800 to 1000, shrinks the title area; a
            // rise of more than 150 px restores it; smaller changes only update the stored height.
            if ((mLastContentHeight > (heightDiff + 150))){
                LOG.info("");
                showStateSmall();
            }

            else if(heightDiff > (mLastContentHeight  + 150)){
                LOG.info("");
                showStateBig();
            }

            mLastContentHeight = heightDiff;
        }
    };

    @Override
    public void onDestroyView() {
        // Removes the listener from the same root observer it was added to, so it stops firing on
        // a view that is gone.
        loginInput.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        passwordInput.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        super.onDestroyView();
    }

    protected void clearFocus() {
        // Clears focus from both layouts, so neither field keeps the cursor after a button press.
        loginInputLayout.clearFocus();
        passwordInputLayout.clearFocus();
    }

    protected void initModelViewObservables() {
        // Observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), viewStatus -> showProcessView(viewStatus));
        viewModel.loginError.observe(getViewLifecycleOwner(), loginErrorEnum -> setLoginError(loginErrorEnum));
        viewModel.passwordError.observe(getViewLifecycleOwner(), passwordErrorEnum -> setPasswordError(passwordErrorEnum));
        viewModel.userProfiles.observe(getViewLifecycleOwner(), profileWrappers -> showUserProfileSelectionView(profileWrappers));
        // A selected profile leads straight to openNextActivity, which may finish this activity.
        viewModel.selectedUser.observe(getViewLifecycleOwner(), userProfile -> openNextActivity(userProfile));
        viewModel.showForgotPassword.observe(getViewLifecycleOwner(), event -> openPopupInputPhone());
        viewModel.showResentPasswordWithPhoneView.observe(getViewLifecycleOwner(), phone -> showResentPasswordWithPhoneView(phone));
        viewModel.showResentPasswordWithEmailView.observe(getViewLifecycleOwner(), email -> showResentPasswordWithEmailView(email));
        viewModel.showInstruction.observe(getViewLifecycleOwner(), pdfUrl -> openInstructionsPage(pdfUrl));
        viewModel.callToSupport.observe(getViewLifecycleOwner(), event -> callToSupport());
        viewModel.openPolicyEvent.observe(getViewLifecycleOwner(), event -> openPolicy());
        // The view model can close the whole login activity, not only this fragment.
        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), event -> requireActivity().finish());
    }

    protected void setLoginError(LoginErrorEnum error) {
        // Shows the error marker before branching; only the default branch hides it again, so
        // USER_NOT_REGISTERED opens its dialog while the error line keeps its earlier text.
        loginTextError.setVisibility(View.VISIBLE);
        // A non-empty error gives the field its error styling; the actual message goes into
        // loginTextError below it.
        loginInputLayout.setError("-");
        switch (error) {
            case USER_NOT_REGISTERED:
                showUserNotFoundAlert();
                break;
            case IS_EMPTY:
                loginTextError.setText(getString(R.string.requered_value_text));
                break;
            case INCORRECT_FORMAT:
                loginTextError.setText(getString(R.string.incorrect_number_format));
                break;
            // Any other value, including a no-error state, clears the text and the field's error
            // styling.
            default: {
                loginTextError.setText("");
                loginTextError.setVisibility(View.GONE);
                loginInputLayout.setError("");
            }
        }
    }

    private void showStateSmall(){
        // Animates a factor from 1.0 to 0.5 that scales both the title height and the background
        // image alpha.
        final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.5f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // width / 2 is integer division done before the multiplication, so a 1080 px width
                // gives 540 * 0.5 = 270 px at the end of this animation.
                int layoutHeight = (int)(mDisplayRectangle.width() / 2 * alpha );
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                        mDisplayRectangle.width(),
                layoutHeight);
                relativeLayout2.setLayoutParams(relativeLayoutParams);
                // Maps the factor 1.0..0.5 to alpha 1..0, so the background image is fully
                // transparent once the title is small.
                mBackgroundTitle.setAlpha(
                        (float)(alpha - 0.5)*(float)2);
            }
        });
        alphaAnimator.start();
    }

    private void showStateBig(){
        // Mirror of showStateSmall: the factor runs from 0.5 back to 1.0, restoring full height
        // and full opacity.
        final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                int layoutHeight = (int)(mDisplayRectangle.width() / 2 * alpha );
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                        mDisplayRectangle.width(),
                        layoutHeight);
                relativeLayout2.setLayoutParams(relativeLayoutParams);
                mBackgroundTitle.setAlpha((float)(alpha - 0.5)*(float)2);
            }
        });
        alphaAnimator.start();
    }

    protected void showResentPasswordWithPhoneView(String message) {
        // Shows a fixed success text; the message parameter is not part of the toast.
        String messageText = requireContext().getString(R.string.success_reset_password_with_phone_text);
        Toast.makeText(getContext() , messageText , Toast.LENGTH_LONG).show();
    }

    protected void showResentPasswordWithEmailView(String message) {
        // The OK button only logs; the dialog's job is to tell the user where the reset email
        // went.
        NewYesNoDialogFragment yesNoDialog = new NewYesNoDialogFragment(getString(R.string.success_reset_password_with_email_text_2));
        yesNoDialog.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                LOG.info("");
            }
        });
        yesNoDialog.setYesBtnText(requireContext().getString(R.string.button_ok));
        yesNoDialog.setAttentionText(getString(R.string.attention_text));
        yesNoDialog.setCancelable(true);
        // A timestamp tag gives each dialog its own tag, so repeated events do not collide in the
        // fragment manager.
        yesNoDialog.show(getChildFragmentManager() , "" + System.currentTimeMillis());
    }
    /**
     * Opens as a child dialog that the user can dismiss by tapping outside or pressing back.
     */
    public void showUserNotFoundAlert() {
        UserNotFoundFragment userNotFoundFragment = new UserNotFoundFragment();
        userNotFoundFragment.setCancelable(true);
        userNotFoundFragment.show(getChildFragmentManager() , "" + System.currentTimeMillis());
    }

    protected void setPasswordError(PasswordErrorEnum passwordError) {
        // IS_EMPTY and INCORRECT_PASSWORD set a message; every other value clears the error with
        // an empty string.
        switch (passwordError) {
            case IS_EMPTY:  passwordInputLayout.setError(getString(R.string.requered_value_text));break;
            case INCORRECT_PASSWORD: passwordInputLayout.setError(getString(R.string.incorrect_password));break;
            default: passwordInputLayout.setError("");
        }
    }

    protected void showUserProfileSelectionView(List<ProfileWrapper> profileWrapperList) {
        LOG.info("");
        UserProfileAdapter profileAdapter = new UserProfileAdapter();
        profileAdapter.setItems(profileWrapperList);
        ListDialogFragment<ProfileWrapper> dialogFragment =
                new ListDialogFragment<>(requireContext(), Application.getInstance().isDarkMode(), profileAdapter, new ListDialogListener<ProfileWrapper>() {
                    @Override
                    public void onYesBtnClicked(ProfileWrapper selectedItem) {
                        viewModel.onSelectUserProfile(selectedItem.getProfile());
                    }
                });
        dialogFragment.setAttentionText(getString(R.string.choose_role));
        dialogFragment.setYesBtnText(getString(R.string.button_ok));
        // A null No text and setIsCancelable(false) leave OK as the only way out, so the user must
        // pick a role.
        dialogFragment.setNoBtnText(null);
        dialogFragment.setIsCancelable(false);
        // The dialog is built before its recycler view is resized; the built dialog is kept in
        // roleSelectionDialog.
        roleSelectionDialog = dialogFragment.buildDialog();
        dialogFragment.getRecyclerView().setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
        roleSelectionDialog.show();
    }

    public void openNextActivity(UserProfile userProfile) {
        LOG.info("");
        Class activityClass = null;
        // User type 1 opens the child screen, 2 the child chooser, and 3 the teacher screen; any
        // other value starts nothing and the login screen stays.
        switch (userProfile.getUserType()) {
            case 1:
                activityClass = ChildMainActivity.class;
                break;
            case 2:
                activityClass = ChildChooserActivity.class;
                break;
            case 3:
                activityClass = TeacherMainActivity.class;
                break;
            default: activityClass = null;
        }
        if(activityClass != null) {
            LOG.info("Select next activity:" + activityClass.getSimpleName());
            Intent startNextActivityIntent = new Intent(requireContext() , activityClass);
            startActivity(startNextActivityIntent);
            // Finishing the login activity means Back from the next screen does not return here.
            requireActivity().finish();
        }
    }

    public void openPolicy() {
        // Started for a result so onActivityResult can pass the outcome to the view model.
        startActivityForResult(new Intent(requireActivity() , PolicyWebViewActivity.class) , REQUEST_POLICY_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded, not only REQUEST_POLICY_CODE; the view model tells them
        // apart.
        viewModel.onActivityResult(requestCode , resultCode);
    }

    protected void callToSupport() {
        LOG.info("");
        String supportNumber = getString(R.string.support_number);
        // ACTION_DIAL opens the dialer with the support number filled in; the user still has to
        // start the call.
        startActivity(
                new Intent(
                        Intent.ACTION_DIAL ,
                        Uri.parse("tel:" + supportNumber)));
    }

    protected void openPopupInputPhone() {
        LOG.info("");
        clearFocus();
        ResetPasswordDialog resetPasswordDialog = ResetPasswordDialog.newInstance();
        // The view model itself is the dialog's listener, so reset input goes straight to it
        // without passing through this fragment.
        resetPasswordDialog.setListener(viewModel);
        resetPasswordDialog.show(getChildFragmentManager() , resetPasswordDialog.getClass().getName());
    }

    protected void openInstructionsPage(String instructionsPageUrl) {
        LOG.info("");
        Intent urlIntent = new Intent(Intent.ACTION_VIEW);
        urlIntent.setData(Uri.parse(instructionsPageUrl) );

        // A chooser lets the user pick the app that opens the instructions URL; if no app can
        // handle it, the exception is caught and a toast is shown.
        Intent chooserIntent = Intent.createChooser(urlIntent, getString(R.string.open_in_text));
        try {
            startActivity(chooserIntent);
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(
                    requireContext(),
                    requireContext().getString(R.string.not_found_programs_for_file_open),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void showProcessView(ViewStatus viewStatus) {
        // The loading overlay is visible only in the LOADING state; every other state, ERROR
        // included, hides it.
        loadingContainer.setVisibility(
                viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        if(viewStatus == ViewStatus.ERROR)
            showErrorView();
    }

    protected void showErrorView() {
        LOG.info("");
        ConnectionsErrorDialogFragment connectionErrorDialogFragment =
                new ConnectionsErrorDialogFragment(
                        requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {});
        connectionErrorDialogFragment.setAttentionText(getString(R.string.attention_text));
        connectionErrorDialogFragment.setYesBtnText(getString(R.string.button_ok));
        // The built dialog is kept in connectionErrorDialog before it is shown.
        connectionErrorDialog = connectionErrorDialogFragment.buildDialog();
        connectionErrorDialog.show();
    }
}
