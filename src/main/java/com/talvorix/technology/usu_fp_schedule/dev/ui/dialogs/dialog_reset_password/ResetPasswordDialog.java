/*
 * Dialog fragment for resetting a password, with tabs that put an email or a phone child fragment
 * into the fragmentsHost container. Each child gets the shared ResetPasswordViewModel as its
 * listener, so the child's loading state, result and close requests come back through the view
 * model's LiveData, which this dialog observes. An OK result goes to the IResetPasswordListener
 * given by setListener and closes the dialog; other results show a toast and leave it open. The
 * email child is shown first whenever the view is created.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.base.BaseResetPasswordDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.reset_by_email.ResetPasswordByEmailDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.reset_by_phone.ResetPasswordByPhoneDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.events.ResetStatusEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetPasswordDialog extends DialogFragment {
    /**
     * Visible only while viewStatus is LOADING.
     */
    protected View loadingContainer;
    protected ResetPasswordViewModel viewModel;
    protected IResetPasswordListener listener;
    /**
     * Tab position 0 means email; any other position means phone.
     */
    TabLayout resetTypeTabs;
    protected TextView attentionText ;


    Logger LOG = LoggerFactory.getLogger(getClass());



    /**
     * The bundle is empty; the listener is not part of the arguments, so setListener must be
     * called on the returned instance.
     */
    public static ResetPasswordDialog newInstance() {
        ResetPasswordDialog fragment = new ResetPasswordDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model comes back after a configuration change
        // and is the one handed to each child.
        viewModel = ViewModelProviders.of(this).get(ResetPasswordViewModel.class);
        // A dialog the system re-creates has lost its listener, so it is closed; the login screen
        // opens a new one.
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar before the dialog's content is set, which requestFeature needs.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        int style = StyleUtil.getStyle();
        View view = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style))
                .inflate(R.layout.fragment_forgot_password, null, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initModelViewObservables();
        // Called after the observers are added, so the first child's callbacks are already
        // observed.
        setEmailFragment();
    }

    protected void initView(View view) {

        loadingContainer = view.findViewById(R.id.loadingContainer);
        resetTypeTabs = view.findViewById(R.id.resetTypeTabs);
        attentionText = view.findViewById(R.id.attentionText);
        // Replaced by the email text when onViewCreated calls setEmailFragment.
        attentionText.setText(R.string.enter_phone_number);

        resetTypeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LOG.info("");
                // Picking the tab that is already selected goes to onTabReselected, which does
                // nothing, so the child is not rebuilt.
                if(tab.getPosition() == 0) setEmailFragment();
                else  setPhoneFragment();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setEmailFragment() {
        LOG.info("");
        // Each switch builds a new child fragment, so text typed in the previous one is lost.
        setFragment(new ResetPasswordByEmailDialog());
        attentionText.setText(R.string.enter_email_text);

    }

    private void setPhoneFragment() {
        LOG.info("");
        setFragment(new ResetPasswordByPhoneDialog());
        attentionText.setText(R.string.enter_phone_number);
    }

    private void setFragment(BaseResetPasswordDialog mWorkFragment) {
        LOG.info("");
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The listener is set before commit so the child's callbacks reach the view model's
        // LiveData.
        mWorkFragment.setListener(viewModel);
        // replace removes whatever child is in fragmentsHost; commit runs the change later, not at
        // once.
        transaction.replace(R.id.fragmentsHost, mWorkFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }


    protected void initModelViewObservables(){
        // Observers use the dialog's view as lifecycle owner, so they are removed when this
        // dialog is dismissed; a new dialog adds its own set.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), viewStatus -> showProcessView(viewStatus));
        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), objectEvent -> hide());
        viewModel.resetStatusEvent.observe(getViewLifecycleOwner(), resetStatusEvent -> showRegistrationStatus(resetStatusEvent) );
    }


    /**
     * For OK, isPhoneReset picks which listener method receives the reset count, then the dialog
     * closes. Each other listed status shows its own toast and keeps the dialog open for another
     * try; statuses not listed do nothing.
     */
    protected void showRegistrationStatus(ResetStatusEvent status) {
        LOG.info("");
        switch (status.getStatus()){
            case OK:
                if (status.isPhoneReset())listener.onPasswordChangedByPhone(status.getResetCount());
                else listener.onPasswordChangedByEmail(status.getResetCount());
                hide();
                break;
            case FAIL:
                showToast(getString(R.string.reset_password_fail));
                break;
            case OUT_OF_LIMIT:
                showToast(getString(R.string.out_of_limit_password_change));
                break;
            case USER_NOT_REGISTERED:
                showToast(getString(R.string.not_registered_number_2));
                break;
            case EMAIL_NOT_CONFIRMED:
                showToast(getString(R.string.email_not_confirmed));
                break;
            case EMAIL_NOT_ADDED:
                showToast(getString(R.string.email_not_added));
                break;
        }
    }

    /**
     * Calls the DialogFragment dismiss directly.
     */
    protected void hide() {
        super.dismiss();
    }

    public void showToast(String toast){
        Toast.makeText(getContext(), toast, Toast.LENGTH_LONG).show();
    }

    public void showProcessView(ViewStatus viewStatus) {
        // Any status other than LOADING hides the loading view, and ERROR also opens the error
        // dialog.
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        if (viewStatus == ViewStatus.ERROR) {
            showErrorView();
        }
    }

    protected AlertDialog connectionErrorDialog;
    protected void showErrorView(){
        LOG.info("");
        // A new error dialog is built on each ERROR status with an empty YesNoDialogListener;
        // connectionErrorDialog keeps only the latest one.
        ConnectionsErrorDialogFragment dialogFragment = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {});
        dialogFragment.setAttentionText(getString(R.string.attention_text));
        dialogFragment.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = dialogFragment.buildDialog();
        connectionErrorDialog.show();
    }


    /**
     * Must be called before onCreate, which dismisses the dialog when the listener is still null.
     */
    public void setListener(IResetPasswordListener listener){
        this.listener = listener;
    }
    public  IResetPasswordListener getListener() {
        return listener;
    }

}
