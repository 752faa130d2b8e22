/*
 * Shows a parent the profile of one child: the name, avatar and class, the class teacher's
 * contacts, and whether the child has a diary login. From here the parent can create or change
 * that login, set a child password, close diary access, or open related screens and web pages.
 * Clicks are forwarded to ChildProfileViewModel, and its LiveData values and one-shot events come
 * back through observers that update views or open dialogs. The view model is created in onCreate,
 * and views are bound in initViews before initModelViewObservables registers the observers. The
 * login state decides which container is shown and whether the pulsing background animation runs.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_child_profile;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ChildClass;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.pdf_reader.PdfReaderActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text.InputTextDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text.InputTextDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.ParentMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_history.AbsentHistoryFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.SchoolTeachersFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Needs a host activity and a context for most work, because back navigation, finishing, intents
 * and dialogs go through requireActivity or requireContext, and those throw if the fragment is
 * detached.
 */
public class ChildProfileFragment extends Fragment {
    /**
     * Named after the runtime class, so a subclass logs under its own name; many methods log an
     * empty info message on entry, and openPdf logs the link it opens.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Obtained in onCreate; both the click handlers and the observers depend on it, so it must
     * exist before onViewCreated runs.
     */
    protected ChildProfileViewModel viewModel;

    /**
     * Overlay shown only while the view status is LOADING; showProcessView hides it for every
     * other status.
     */
    protected View loadingContainer;

    protected AvatarImageView childAvatar;
    protected TextView topbarTitle;
    protected Button classTeacherCall;
    protected Button classTeacherWrite;
    protected View classTeacherBlock;
    protected View createChildDiaryContainer;
    protected TextView childLoginText;
    protected View closeChildDiaryContainer;
    protected View childLoginContainer;
    protected View createChildDiaryBtn;
    protected View createChildPasswordBtn;
    protected View chooseAnotherChildBtn;

    protected AvatarImageView classTeacherAvatar;
    protected TextView classTeacherName;
    protected TextView classTeacherEmail;
    protected TextView classTeacherPhone;
    protected TextView classText;

    protected View animBackground;
    protected View animBackground2;

    /**
     * One set drives both pulsing background views; startAnimation schedules and starts it, and
     * stopAnimation cancels it.
     */
    protected AnimatorSet setAnimation = new AnimatorSet();
    /**
     * These holders are shared by every animator built in waveAnimation: the view grows from
     * normal to double size on both axes while fading from fully opaque to 5% alpha.
     */
    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2f);
    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 2f);
    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, .05f);

    /**
     * Checks a login typed into either junior-parallel login dialog and returns the error text to
     * show, or null when the value is accepted.
     */
    protected InputTextDialogFragment.IValidator juniorChildLoginValidator = new InputTextDialogFragment.IValidator() {
        @Override
        public String checkData(String value) {
            String errorText = null;
            // String.valueOf turns a null value into the four-letter text "null" instead of
            // throwing, and trim drops leading and trailing whitespace before any rule is applied.
            String data = String.valueOf(value).trim();
            // The rules run in a fixed order and only the first failure is reported. For example,
            // "ab_" fails the symbol rule before its length is looked at, while "abc12" passes the
            // symbol rule and is then rejected as shorter than six characters.
            if (data.isEmpty()) {
                errorText = getString(R.string.login_is_empty_text);
            } else if (!checkValidPass(data)) {
                errorText = getString(R.string.incorrect_symbols_in_login_text);
            } else if (data.length() < 6) {
                errorText = getString(R.string.login_is_little_text);
            }
            return errorText;
        }

        // Accepts only ASCII digits and Latin letters, so an inner space, a punctuation mark or a
        // non-Latin letter makes it return false. An empty string returns true, which is why
        // emptiness is tested first.
        public boolean checkValidPass(String str) {
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (!(('0' <= ch && ch <= '9') || ('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z'))) {
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * References to the dialogs built below, kept so their callbacks can dismiss them.
     * deleteChildPhoneDialog holds first the confirmation and later the success notice, and
     * infoDialog is overwritten by each information dialog.
     */
    protected AlertDialog deleteChildPhoneDialog;
    protected AlertDialog connectionErrorDialog;
    protected AlertDialog inputLoginAlert;
    protected AlertDialog inputPasswordAlert;
    protected AlertDialog infoDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so the same instance is returned when the
        // fragment's view is recreated, for example after a configuration change.
        viewModel = ViewModelProviders.of(this).get(ChildProfileViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        // Wraps the inflater's context in the theme returned by StyleUtil, so the layout's
        // attributes resolve against that theme whatever theme the host uses.
        Context context = new ContextThemeWrapper(inflater.getContext(), StyleUtil.getStyle());
        inflater = LayoutInflater.from(context);
        // Inflated with no parent and without attaching; the fragment machinery adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_settings_child, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Views must be bound before observers are registered, because LiveData can deliver a
        // stored value right away and every handler writes to these fields.
        initViews(v);
        initModelViewObservables();
    }

    /**
     * Looks up every view field and wires the click handlers. Several clicks only notify the view
     * model, which answers through the values and events observed in initModelViewObservables; the
     * back, diary, teachers and close-access controls act directly.
     */
    protected void initViews(@NonNull View v) {
        loadingContainer = v.findViewById(R.id.loadingContainer);
        AppCompatImageView topback = v.findViewById(R.id.topbar_back);
        topback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity's back handling, so leaving this screen behaves the
                // same as a system back press.
                ChildProfileFragment.this.requireActivity().onBackPressed();
            }
        });
        topbarTitle = v.findViewById(R.id.fragmentTitle);
        childAvatar = v.findViewById(R.id.topbar_avatar);

        classTeacherAvatar = v.findViewById(R.id.class_teacher_avatar);
        classTeacherName = v.findViewById(R.id.class_teacher_name);
        classTeacherEmail = v.findViewById(R.id.class_teacher_email);
        classTeacherPhone = v.findViewById(R.id.class_teacher_phone);
        classText = v.findViewById(R.id.top_bar_title_class);
        classTeacherCall = v.findViewById(R.id.call_btn);
        classTeacherWrite = v.findViewById(R.id.write_btn);

        classTeacherBlock = v.findViewById(R.id.class_teacher_block);
        createChildDiaryContainer = v.findViewById(R.id.createChildDiaryContainer);
        animBackground = v.findViewById(R.id.animBackground);
        animBackground2 = v.findViewById(R.id.animBackground2);

        createChildDiaryBtn = v.findViewById(R.id.createChildDiaryBtn);
        createChildDiaryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.showChildPhoneCreationView();
            }
        });

        childLoginContainer = v.findViewById(R.id.childLoginContainer);
        // The login row is tappable to change an existing login; it is visible only once a login
        // exists, see checkChildLogin.
        childLoginContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.showChangePhone();
            }
        });
        childLoginText = v.findViewById(R.id.childLoginText);

        closeChildDiaryContainer = v.findViewById(R.id.closeChildDiaryContainer);
        closeChildDiaryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing access asks for confirmation in this fragment first, and the view model
                // is told only after the parent presses Yes.
                showDeleteChildPhoneView();
            }
        });
        v.findViewById(R.id.loadChildIdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onChildCodeBtnClick();
            }
        });
        v.findViewById(R.id.openChildDiaryBtn).setOnClickListener(pv -> {
            openDiaryInBrowser();
        });
        v.findViewById(R.id.absentDocumentBtn).setOnClickListener(pv -> {
            // The view model is notified first, then the absence history screen is opened whatever
            // the view model does with that click.
            viewModel.onAsentDocumentBtnClick();
            openAddAbsentDocView();
        });
        v.findViewById(R.id.videoInstructionBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.onVideoInstructionBtnClicked();
            }
        });
        createChildPasswordBtn = v.findViewById(R.id.createChildPasswordBtn);
        createChildPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.onCreateChildPasswordBtnClicked();
            }
        });

        chooseAnotherChildBtn = v.findViewById(R.id.chooseAnotherChildBtn);
        chooseAnotherChildBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.onSelectAnotherChild();
            }
        });

        // Opens the school teachers list through the application router, without involving the
        // view model.
        ViewGroup teachersBtn = v.findViewById(R.id.list_of_teachers_btn);
        teachersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openListOfTeachers();
            }
        });
    }

    /**
     * Subscribes to each view-model output. State values such as status, child, login, class and
     * button visibility redraw views, while event values open dialogs, pages or other screens.
     */
    protected void initModelViewObservables() {
        LOG.info("");
        viewModel.viewStatus.observe(getViewLifecycleOwner(), viewStatus -> {
            showProcessView(viewStatus);
        });

        // Every observer uses this fragment's view lifecycle as its owner, so it stays registered
        // only while this fragment's view exists.
        viewModel.childData.observe(getViewLifecycleOwner(), child -> {
            setChildSettings(child);
        });

        viewModel.childLoginData.observe(getViewLifecycleOwner(), child -> {
            checkChildLogin(child);
        });

        viewModel.chooseChildBtnVisibility.observe(getViewLifecycleOwner(), visible -> {
            setChooseChildBtnVisibility(visible);
        });

        viewModel.selectedAnotherChildEvent.observe(getViewLifecycleOwner(), event -> {
            onSelectAnotherChild();
        });

        viewModel.openVideoInstructionEvent.observe(getViewLifecycleOwner(), parrallel -> {
            openVideoInstructionView(parrallel);
        });

        viewModel.childClassData.observe(getViewLifecycleOwner(), childClass -> {
            showClassInfo(childClass);
        });

        viewModel.childCreationSettingsForJuniorsParallelEvent.observe(getViewLifecycleOwner(), event -> {
            showChildLoginCreationViewForJuniorsParallel();
        });

        viewModel.childUpdateSettingsForJuniorsParallelEvent.observe(getViewLifecycleOwner(), event -> {
            showChildLoginChangeViewForJuniorsParallel();
        });

        // Success is reported with the same single-button dialog used for errors, only with a
        // different message.
        viewModel.childLoginCreateSuccessEvent.observe(getViewLifecycleOwner(), event -> {
            showErrorDialog(R.string.diary_was_create_text);
        });

        // A String payload marks a duplicate-number failure. Any other payload, including null,
        // gets the generic creation error, and login change failures below follow the same rule.
        viewModel.childLoginCreateFailEvent.observe(getViewLifecycleOwner(), event -> {
            if (event.getPayload() instanceof String) {
                showErrorDialog(R.string.child_dublicate_number_error);
            } else {
                showErrorDialog(R.string.diary_creation_error_text);
            }
        });

        viewModel.childLoginChangeSuccessEvent.observe(getViewLifecycleOwner(), event -> {
            showErrorDialog(R.string.login_was_change_text);
        });

        // After a successful delete, the success notice replaces the closed confirmation dialog;
        // see successDeletedPhone.
        viewModel.childPhoneDeleteSuccessEvent.observe(getViewLifecycleOwner(), event -> successDeletedPhone());

        viewModel.childLoginChangeFailEvent.observe(getViewLifecycleOwner(), event -> {
            if (event.getPayload() instanceof String) {
                showErrorDialog(R.string.child_dublicate_number_error);
            } else {
                showErrorDialog(R.string.change_login_error_text);
            }
        });

        // The event carries the document link, which is opened in the in-app PDF reader.
        viewModel.openChildIdEvent.observe(getViewLifecycleOwner(), link -> {
            openPdf(link);
        });

        viewModel.showChangeChildPasswordViewEvent.observe(getViewLifecycleOwner(), event -> {
            showChangeChildPasswordDialog();
        });

        viewModel.childPasswordChangeSuccessEvent.observe(getViewLifecycleOwner(), event -> {
            showChildPasswordChangeSuccessDialog();
        });

        // A failed password change reuses the connection-error toast rather than a dialog.
        viewModel.childPasswordChangeFailEvent.observe(getViewLifecycleOwner(), event -> {
            showErrorView();
        });
    }

    private void setChooseChildBtnVisibility(Boolean visible) {
        chooseAnotherChildBtn.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the top bar from the child's display parameters and loads the avatar through
     * GlideUtil, with the avatar name passed alongside the photo URI.
     */
    private void setChildSettings(Child child) {
        LOG.info("");
        String name = child.getDisplayParams().getFirstAndLastName();
        topbarTitle.setText(name);
        childAvatar.setVisibility(View.VISIBLE);
        String photoUri = child.getDisplayParams().getPhotoUri();
        GlideUtil.setPhotoAvatar(getContext(), childAvatar, photoUri, child.getDisplayParams().getAvatarName());
        // If reading the class title throws, for example when the child has no class object, the
        // label shows the not-found text. A null title leaves the label as it was.
        try {
            String childClass = child.getChildClass().getClassTitle();
            if (childClass != null) {
                classText.setText(childClass);
            }
        } catch (Exception e) {
            LOG.error("", e);
            classText.setText(R.string.date_is_not_found);
        }
    }

    /**
     * Shows the class teacher card only for a real class. An id of -1 or missing teacher
     * parameters hides the whole block instead.
     */
    public void showClassInfo(ChildClass classInfo) {
        LOG.info("");
        classTeacherBlock.setVisibility(View.VISIBLE);
        DisplayParams classTeacherParams = classInfo.getClassTeacherDisplayParams();
        if (classInfo.getId() != -1 && classTeacherParams != null) {
            GlideUtil.setPhotoAvatar(getContext(), classTeacherAvatar, classTeacherParams.getPhotoUri(), classTeacherParams.getAvatarName());
            classTeacherName.setText(classTeacherParams.getNicknameOrFullName());
            classTeacherCall.setVisibility(View.VISIBLE);

            // A null or empty email shows the not-found text and hides the write button without
            // attaching a listener. Otherwise the button opens a mail chooser addressed to that
            // email with an empty subject and body.
            if (classTeacherParams.getEmail() == null || classTeacherParams.getEmail().length() == 0) {
                classTeacherEmail.setText(requireContext().getString(R.string.date_is_not_found));
                classTeacherWrite.setVisibility(View.GONE);

            } else {
                classTeacherEmail.setText(classTeacherParams.getEmail());
                classTeacherWrite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Uri.fromParts encodes the address as the scheme-specific part of a
                        // mailto URI, and ACTION_SENDTO limits the targets to apps that handle
                        // that scheme.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", classTeacherParams.getEmail(), null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email_text)));
                    }
                });
            }
            classTeacherCall.setVisibility(View.VISIBLE);
            // The phone follows the same rule as the email: if it is missing, the not-found text
            // is shown and the call button is hidden. Otherwise ACTION_DIAL opens the dialer with
            // the number filled in, which needs no call permission.
            if (classTeacherParams.getPhone() == null || classTeacherParams.getPhone().length() == 0) {
                classTeacherPhone.setText(getResources().getString(R.string.date_is_not_found));
                classTeacherCall.setVisibility(View.GONE);
            } else {
                classTeacherPhone.setText(classTeacherParams.getPhone());
                classTeacherCall.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String phone = classTeacherParams.getPhone();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                        startActivity(intent);
                    }
                });
            }
        } else {
            classTeacherBlock.setVisibility(View.GONE);
        }
    }

    public void openListOfTeachers() {
        LOG.info("");
        SchoolTeachersFragment schoolTeachersFragment = new SchoolTeachersFragment();
        // The fragment is shown through the application's router rather than a local fragment
        // transaction.
        Application.getInstance().getRouter().showAdditionFragment(schoolTeachersFragment);
    }

    /**
     * The child's phone serves as the diary login. A null or empty phone means no diary yet, so
     * the creation state is shown; otherwise the phone is displayed and the update state is shown.
     */
    private void checkChildLogin(Child child) {
        LOG.info("");
        String login = child.getDisplayParams().getPhone();
        if (login == null || login.isEmpty()) {
            initChildCreationSettings();
        } else {
            childLoginText.setText(child.getDisplayParams().getPhone());
            initChildUpdateSettings();
        }
    }

    /**
     * In the creation state only the create container is visible, and the two background views
     * pulse around it.
     */
    public void initChildCreationSettings() {
        childLoginContainer.setVisibility(View.GONE);
        closeChildDiaryContainer.setVisibility(View.GONE);
        createChildDiaryContainer.setVisibility(View.VISIBLE);
        startAnimation(animBackground, animBackground2);
    }

    /**
     * In the update state the login row and the close control are visible, the create container is
     * hidden, and the pulsing is cancelled.
     */
    public void initChildUpdateSettings() {
        LOG.info("");
        createChildDiaryContainer.setVisibility(View.GONE);
        childLoginContainer.setVisibility(View.VISIBLE);
        closeChildDiaryContainer.setVisibility(View.VISIBLE);
        stopAnimation();
    }

    /**
     * Opens a fixed web address through a chooser. If no app can take it, startActivity throws,
     * and the error is logged and shown as a long toast instead of crashing the screen.
     */
    public void openDiaryInBrowser() {
        LOG.info("");
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse("https://portal.example"));
        Intent chooserIntent = Intent.createChooser(webIntent, getString(R.string.open_in_text));
        try {
            startActivity(chooserIntent);
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(requireContext(), requireContext().getString(R.string.not_found_programs_for_file_open), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Plays the first wave at once and the second 1500 ms later. Since each wave lasts 3000 ms,
     * the second lags by half a period, so at 3000 ms the first restarts while the second is
     * halfway through growing.
     */
    protected void startAnimation(View animBackground1, View animBackground2) {
        setAnimation.play(waveAnimation(animBackground1));
        setAnimation.play(waveAnimation(animBackground2)).after(1500);
        setAnimation.start();
    }

    /**
     * Cancelling the set stops its animators; because they repeat forever, the set would otherwise
     * never finish.
     */
    protected void stopAnimation() {
        setAnimation.cancel();
    }

    /**
     * Builds one looping animator for the given view. Animation.INFINITE has the same value, -1,
     * as ValueAnimator.INFINITE, so it repeats forever in the default restart mode.
     */
    protected ObjectAnimator waveAnimation(View view) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, alpha);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3000);
        return anim;
    }

    /**
     * Asks for a new login. The entered text goes to the view model only from the Yes handler, and
     * the No handler is empty.
     */
    private void showChildLoginCreationViewForJuniorsParallel() {
        LOG.info("");
        InputTextDialogFragment dialogFloating = new InputTextDialogFragment(requireContext(), Application.getInstance().isDarkMode(), "",
                new InputTextDialogListener() {
                    @Override
                    public void onYesBtnClicked(String text) {
                        viewModel.onCreateChildLogin(text);
                    }

                    @Override
                    public void onNoBtnClicked() {
                    }
                }, juniorChildLoginValidator, new InputTextDialogFragment.IFormatter() {
            @Override
            public String checkData(String value) {
                // Strips every plus sign, space and hyphen, so a phone-style entry such as "+1
                // 23-456" becomes "123456". The plus must be escaped because a bare + is a regex
                // quantifier.
                return value.replaceAll("\\+", "").replaceAll(" ", "").replaceAll("-", "");
            }
        });
        dialogFloating.setAttentionText(getString(R.string.create_login_text));
        dialogFloating.setHintText(getString(R.string.login));
        dialogFloating.setYesBtnText(getString(R.string.create_text));
        dialogFloating.setNoBtnText(getString(R.string.cancel_text));
        inputLoginAlert = dialogFloating.buildDialog();
        inputLoginAlert.show();
    }

    /**
     * Works like the creation dialog, except it is titled for changing and sends the text to
     * onChangeChildLogin.
     */
    private void showChildLoginChangeViewForJuniorsParallel() {
        LOG.info("");
        InputTextDialogFragment dialogFloating = new InputTextDialogFragment(requireContext(), Application.getInstance().isDarkMode(), "",
                new InputTextDialogListener() {
                    @Override
                    public void onYesBtnClicked(String text) {
                        viewModel.onChangeChildLogin(text);
                    }

                    @Override
                    public void onNoBtnClicked() {
                    }
                }, juniorChildLoginValidator, new InputTextDialogFragment.IFormatter() {
            @Override
            public String checkData(String value) {
                return value.replaceAll("\\+", "").replaceAll(" ", "").replaceAll("-", "");
            }
        });
        dialogFloating.setAttentionText(getString(R.string.change_login_text));
        dialogFloating.setHintText(getString(R.string.login));
        dialogFloating.setYesBtnText(getString(R.string.change_text));
        dialogFloating.setNoBtnText(getString(R.string.cancel_text));
        inputLoginAlert = dialogFloating.buildDialog();
        inputLoginAlert.show();
    }

    /**
     * Confirms closing the child's diary access. Yes asks the view model to delete the phone and
     * then dismisses, while No only dismisses; both clear the field, and any exception, such as
     * one from a null field, is only logged.
     */
    protected void showDeleteChildPhoneView() {
        LOG.info("");
        YesNoDialogFragment dialogFloating = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(),
                getString(R.string.do_you_want_close_child_diary_text),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        try {
                            viewModel.deletePhone();
                            deleteChildPhoneDialog.dismiss();
                            deleteChildPhoneDialog = null;
                        } catch (Exception e) {
                            LOG.error("", e);
                        }
                    }

                    @Override
                    public void onNoBtnClicked() {
                        try {
                            deleteChildPhoneDialog.dismiss();
                            deleteChildPhoneDialog = null;
                        } catch (Exception e) {
                            LOG.error("", e);
                        }
                    }
                });
        dialogFloating.setAttentionText(getString(R.string.attention_text));
        deleteChildPhoneDialog = dialogFloating.buildDialog();
        deleteChildPhoneDialog.show();
    }

    /**
     * Reuses deleteChildPhoneDialog for the success notice, and either button only dismisses it
     * and clears the field. Here exceptions are printed as stack traces rather than logged.
     */
    public void successDeletedPhone() {
        LOG.info("");
        YesNoDialogFragment dialogFloating = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(),
                getString(R.string.access_is_close_success_text),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        try {
                            deleteChildPhoneDialog.dismiss();
                            deleteChildPhoneDialog = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNoBtnClicked() {
                        try {
                            deleteChildPhoneDialog.dismiss();
                            deleteChildPhoneDialog = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        dialogFloating.setYesBtnText(getString(R.string.button_ok));
        // Passes null as the No label, leaving OK as the only label that is set.
        dialogFloating.setNoBtnText(null);
        deleteChildPhoneDialog = dialogFloating.buildDialog();
        deleteChildPhoneDialog.show();
    }

    /**
     * Short toast from a string resource id; the String overload at the end of the class is the
     * one showErrorView uses.
     */
    public void showToast (int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used for both error and success messages: an attention title, the given message, a single OK
     * label, and empty button handlers.
     */
    public void showErrorDialog(int resId) {
        LOG.info("");
        YesNoDialogFragment dialogFloating = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(),
                getString(resId),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                    }

                    @Override
                    public void onNoBtnClicked() {
                    }
                });
        dialogFloating.setAttentionText(getString(R.string.attention_text));
        dialogFloating.setNoBtnText(null);
        dialogFloating.setYesBtnText(getString(R.string.button_ok));
        infoDialog = dialogFloating.buildDialog();
        infoDialog.show();
    }

    /**
     * Builds the same kind of dialog as showErrorDialog, but with a fixed message about a newly
     * sent password.
     */
    public void successSendPhone() {
        LOG.info("");
        YesNoDialogFragment dialogFloating = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(),
                getString(R.string.new_child_password_was_send_text),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                    }

                    @Override
                    public void onNoBtnClicked() {
                    }
                });
        dialogFloating.setAttentionText(getString(R.string.attention_text));
        dialogFloating.setNoBtnText(null);
        dialogFloating.setYesBtnText(getString(R.string.button_ok));
        infoDialog = dialogFloating.buildDialog();
        infoDialog.show();
    }

    /**
     * Opens the child ID document in the app's own PDF reader, passing the title and the link as
     * the PDF_TITLE and PDF_URL extras.
     */
    public void openPdf(String link) {
        LOG.info(link);
        Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
        intent.putExtra("PDF_TITLE", getString(R.string.child_id_text));
        intent.putExtra("PDF_URL", link);
        requireContext().startActivity(intent);
    }

    /**
     * Password dialog with its own validator. It uses the same rule order and allowed characters
     * as the login validator, only with password messages, and no formatter is passed to this
     * dialog.
     */
    public void showChangeChildPasswordDialog() {
        LOG.info("");
        InputTextDialogFragment dialogFloating = new InputTextDialogFragment(requireContext(), Application.getInstance().isDarkMode(), "",
                new InputTextDialogListener() {
                    @Override
                    public void onYesBtnClicked(String text) {
                        viewModel.onConfirmNewPasswordClicked(text);
                    }

                    @Override
                    public void onNoBtnClicked() {
                    }
                }, new InputTextDialogFragment.IValidator() {
            @Override
            public String checkData(String value) {
                String errorText = null;
                // For example, "  abc123 " trims to "abc123" and passes, while "abc12" is rejected
                // as too short.
                String data = String.valueOf(value).trim();
                if (data.isEmpty()) {
                    errorText = getString(R.string.password_is_empty_text);
                } else if (!checkValidPass(data)) {
                    errorText = getString(R.string.incorrect_symbols_in_password_text);
                } else if (data.length() < 6) {
                    errorText = getString(R.string.password_is_little_text);
                }
                return errorText;
            }

            public boolean checkValidPass(String str) {
                for (int i = 0; i < str.length(); i++) {
                    char ch = str.charAt(i);
                    if (!(('0' <= ch && ch <= '9') || ('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z'))) {
                        return false;
                    }
                }
                return true;
            }
        });
        dialogFloating.setAttentionText(getString(R.string.create_child_password_text));
        dialogFloating.setHintText(getString(R.string.password_text));
        dialogFloating.setYesBtnText(getString(R.string.create_text));
        dialogFloating.setNoBtnText(getString(R.string.cancel_text));
        inputPasswordAlert = dialogFloating.buildDialog();
        inputPasswordAlert.show();
    }

    /**
     * Confirms that the new child password was set, using the single-OK dialog form with empty
     * handlers.
     */
    private void showChildPasswordChangeSuccessDialog() {
        LOG.info("");
        YesNoDialogFragment dialogFloating = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(),
                getString(R.string.new_child_password_was_set),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                    }

                    @Override
                    public void onNoBtnClicked() {
                    }
                });
        dialogFloating.setAttentionText(getString(R.string.attention_text));
        dialogFloating.setNoBtnText(null);
        dialogFloating.setYesBtnText(getString(R.string.button_ok));
        infoDialog = dialogFloating.buildDialog();
        infoDialog.show();
    }

    /**
     * Finishes the host activity and starts ParentMainActivity. finish only requests closing, so
     * the fragment is still attached when startActivity runs; SINGLE_TOP reuses an instance only
     * if one is already at the top of the task.
     */
    public void onSelectAnotherChild() {
        LOG.info("");
        requireActivity().finish();
        Intent intent = new Intent(requireContext(), ParentMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * The video address is chosen by the parallel number carried in the view-model event. Opening
     * it uses the same chooser and toast fallback as openDiaryInBrowser.
     */
    public void openVideoInstructionView(int parrallel) {
        String url = URLSingleDb.getParentDiaryVideoInstructionUrl(parrallel);
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(url));
        Intent chooserIntent = Intent.createChooser(webIntent, getString(R.string.open_in_text));
        try {
            startActivity(chooserIntent);
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(requireContext(), requireContext().getString(R.string.not_found_programs_for_file_open), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The absence history screen is shown through the application router, like the teachers list.
     */
    public void openAddAbsentDocView() {
        LOG.info("");
        AbsentHistoryFragment absentHistoryFragment = new AbsentHistoryFragment();
        Application.getInstance().getRouter().showAdditionFragment(absentHistoryFragment);
    }

    /**
     * Runs on every status change. The loading overlay is visible only for LOADING, and ERROR also
     * shows the connection toast.
     */
    public void showProcessView(ViewStatus viewStatus) {
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        if (viewStatus == ViewStatus.ERROR) {
            showErrorView();
        }
    }

    /**
     * Short toast with the connection error text; it is also used when a password change fails.
     */
    protected void showErrorView() {
        LOG.info("");
        showToast(getString(R.string.bad_server_connection));
    }

    /**
     * String overload of showToast, using the fragment's possibly null context.
     */
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
