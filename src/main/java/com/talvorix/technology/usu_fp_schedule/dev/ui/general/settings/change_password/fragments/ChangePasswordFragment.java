/*
 * Runs a password-change screen and passes each keystroke in its three fields to
 * ChangePasswordViewModel, which validates them. The view model's LiveData results come back
 * through observers set up in onViewCreated. Each field status becomes an error text on its
 * TextInputLayout, and the combined result enables or disables the send button. The request state
 * shows a loading overlay or an error dialog, and the request outcome appears as a Snackbar. A
 * CLOSE status, like the top-bar back button, finishes the hosting activity.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.events.CheckPasswordStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.HelperService;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangePasswordFragment extends Fragment {
    /**
     * A logger for each instance, named after the runtime class, so subclasses log under their own
     * name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Set in onCreate and scoped to this fragment, so the same instance, with its typed values and
     * statuses, outlives configuration changes.
     */
    protected ChangePasswordViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this)
                .get(ChangePasswordViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();
        // The layout is inflated through a wrapper that carries the theme chosen by StyleUtil, so
        // the screen takes that style whatever the activity's own theme is.
        Context contextThemeWrapper = new ContextThemeWrapper(requireContext(), style);
        // No parent is passed and nothing is attached here, because the fragment manager adds the
        // returned view to the container itself.
        View mainView = LayoutInflater.from(contextThemeWrapper)
                .inflate(R.layout.fragment_change_password,
                        null,
                        false);
        initViews(mainView);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initModelViewObservables();
    }

    /**
     * Looks up the views and wires the listeners; it must run before initModelViewObservables,
     * whose observers write to the fields it assigns.
     */
    protected void initViews(View mainView) {
        mainView.findViewById(R.id.topbar_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requireActivity().finish();
                    }
                });
        loadingContainer = mainView.findViewById(R.id.loadingContainer);
        currentPasswordInputLayout = mainView.findViewById(R.id.currentPasswordInputLayout);
        currentPasswordInput = mainView.findViewById(R.id.currentPasswordInput);
        currentPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change, including each deleted character, is checked again against the
                // stored password.
                viewModel.onChangeCurrentPassword(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newPasswordInputLayout = mainView.findViewById(R.id.newPasswordInputLayout);
        newPasswordInput = mainView.findViewById(R.id.newPasswordInput);
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Changing the new password can break a match the confirm field already had. So
                // the confirm value is checked again, but only when it is not empty, so that an
                // untouched confirm field shows no NOT_SAME error. The confirm field is assigned
                // later in initViews, but this watcher only fires on text edits, after initViews
                // has finished.
                viewModel.onChangeNewPassword(charSequence.toString());
                try {
                    if (!confirmNewPasswordInput.getText().toString()
                            .isEmpty()) {
                        viewModel.onChangeConfirmPassword(confirmNewPasswordInput.getText()
                                .toString());
                    }
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirmNewPasswordInputLayout = mainView.findViewById(R.id.confirmNewPasswordInputLayout);
        confirmNewPasswordInput = mainView.findViewById(R.id.confirmNewPasswordInput);
        confirmNewPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Compared with the last new-password value the view model got, not with the field
                // text.
                viewModel.onChangeConfirmPassword(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        sendNewPasswordBtn = mainView.findViewById(R.id.sendNewPasswordBtn);
        // The button is enabled only while dataStatus is true, so a click means all three fields
        // were last reported OK.
        sendNewPasswordBtn.setOnClickListener(view -> {
            hideKeyBoard();
            viewModel.onSendNewPasswordBtnClick();
        });
    }

    protected void hideKeyBoard() {
        HelperService.hideKeyBoard(getActivity());
    }

    protected void initModelViewObservables() {
        // Observers are tied to the view's lifecycle, so they stop when the view is destroyed and
        // are added again on each recreation; this is why they are set up in onViewCreated and not
        // in onCreate.
        viewModel.viewStatus.observe(getViewLifecycleOwner()
                , viewStatus -> showProcessView(viewStatus));
        viewModel.currentPasswordStatus.observe(getViewLifecycleOwner()
                , checkPasswordStatus -> checkDataError(checkPasswordStatus, currentPasswordInputLayout));
        viewModel.newPasswordStatus.observe(getViewLifecycleOwner()
                , checkPasswordStatus -> checkDataError(checkPasswordStatus, newPasswordInputLayout));
        viewModel.confirmPasswordStatus.observe(getViewLifecycleOwner()
                , checkPasswordStatus -> checkDataError(checkPasswordStatus, confirmNewPasswordInputLayout));
        // dataStatus starts with no value, and the button keeps whatever enabled state the layout
        // gives it until a field is first edited.
        viewModel.dataStatus.observe(getViewLifecycleOwner()
                , b -> {
                    sendNewPasswordBtn.setEnabled(b);
                });
        // This fires for both outcomes of a request that got an HTTP response; a network failure
        // comes through viewStatus instead.
        viewModel.changePasswordStatus.observe(getViewLifecycleOwner(), b -> {
            showToast(b
                    ? requireContext().getString(R.string.password_was_change)
                    : requireContext().getString(R.string.password_wasnt_change));
        });
    }


    /**
     * Maps one field status to its error text and applies it to the given layout, so the same
     * method serves all three fields.
     */
    protected void checkDataError(CheckPasswordStatus state, TextInputLayout inputLayout) {
        switch (state) {
            case INCORRECT_CHARTS:
                inputLayout.setError(requireContext().getString(R.string.incorrect_charts_in_password_error_text));
                break;
            case NOT_CONTAINS_LETTERS:
                inputLayout.setError(requireContext().getString(R.string.not_contains_sign_password_error_text));
                break;
            case NOT_SAME:
                inputLayout.setError(requireContext().getString(R.string.not_same_password_error_text));
                break;
            case NOT_CURRENT:
                inputLayout.setError(requireContext().getString(R.string.not_same_current_password_error_text));
                break;
            case NOT_CONTAINS_NUMBERS:
                inputLayout.setError(requireContext().getString(R.string.not_contains_digits_password_error_text));
                break;
            case SHORT:
                inputLayout.setError(requireContext().getString(R.string.is_short_password_error_text));
                break;
            case OK:
                // OK sets an empty error text, replacing any message the field showed before.
                inputLayout.setError("");
                break;
        }
        // Runs after every status, so no error icon is ever shown next to the text, whichever
        // branch was taken.
        inputLayout.setErrorIconDrawable(null);
    }


    /**
     * If building or showing the Snackbar throws, the error is logged and a short Toast shows the
     * same message.
     */
    protected void showToast(String message) {
        try {
            Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void showProcessView(ViewStatus viewStatus) {
        // The overlay is visible only for LOADING; SUCCESS, ERROR and CLOSE all hide it.
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        // After a failed request, the view model sets SUCCESS and then ERROR, so the overlay is
        // hidden first and this dialog is then shown.
        if (viewStatus == ViewStatus.ERROR) {
            showErrorView();
        }
        // Posted by the view model about 1.5 seconds after a successful change, so the success
        // message can be seen before the screen closes.
        if (viewStatus == ViewStatus.CLOSE) {
            requireActivity().finish();
        }
    }

    protected void showErrorView() {
        LOG.info("");
        // The listener overrides nothing, so the dialog's single button uses only the interface's
        // own behaviour.
        ConnectionsErrorDialogFragment fragment = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance()
                .isDarkMode(), new YesNoDialogListener() {
        });
        fragment.setAttentionText(requireContext().getString(R.string.attention_text));
        fragment.setYesBtnText(requireContext().getString(R.string.button_ok));
        // A new dialog is built for every ERROR status, and the field keeps only the most recent
        // one.
        connectionErrorDialog = fragment.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * All of these are assigned in initViews and stay null until onCreateView has run.
     */
    protected TextInputEditText currentPasswordInput, newPasswordInput, confirmNewPasswordInput;
    protected TextInputLayout currentPasswordInputLayout, newPasswordInputLayout, confirmNewPasswordInputLayout;
    protected AlertDialog connectionErrorDialog;
    protected Button sendNewPasswordBtn;
    protected View loadingContainer;

}
