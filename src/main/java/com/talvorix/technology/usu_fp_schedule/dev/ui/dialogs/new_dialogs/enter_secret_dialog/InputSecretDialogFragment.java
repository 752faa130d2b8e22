/*
 * Dialog that collects a six-digit verification code and confirms it through
 * MainApiHelper.confirmEmail. Typing enables the yes button once the code reaches figuresCount
 * characters. A click hides the keyboard and sends the code, while the API's loading callbacks
 * toggle the spinner and are forwarded to the DialogListener. On success the current profile is
 * marked email-confirmed, a toast appears, the dialog closes and onConfirmCode fires. On failure
 * only a toast is shown. The resend link closes the dialog and calls onResendClick.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.enter_secret_dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jakewharton.rxbinding3.view.RxView;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ChangeEmailHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NewBaseDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog.BaseAttentionDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.HelperService;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputSecretDialogFragment extends NewBaseDialogFragment {

    Logger LOG = LoggerFactory.getLogger(getClass());
    protected VerificationCodeEditText verificationCodeView;
    protected View loadingContainer;
    protected DialogListener listener;
    protected LoginPrefModel loginModel;
    /**
     * Field initializers run before the constructor body, so this helper is ready when the
     * listener constructor loads the login model.
     */
    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();
    protected View resendCode;
    /**
     * Used both as the number of cells in the code field and as the length that enables the yes
     * button.
     */
    int figuresCount = 6;

    public InputSecretDialogFragment() {
        super("");
    }

    public InputSecretDialogFragment(DialogListener listener) {
        super("");

        this.listener = listener;
        this.loginModel = preferenceHelper.loadLoginModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system re-creates has lost its listener, so it is closed.
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int theme = StyleUtil.getStyle();
        inflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), theme));

        View view = inflater.inflate(R.layout.fragment_dialog_input_secret_key, null, false);
        initView(view);
        return view;
    }
    @Override
    protected void initView(View view) {
        // The base setup requests no title, applies the cancelable flag and binds the yes, no,
        // attention and question views, so this layout must provide those views.
        super.initView(view);
        bindYesBtn(view);
        bindInputField(view);
        loadingContainer = view.findViewById(R.id.loadingContainer);
        resendCode = view.findViewById(R.id.resendCode);
        resendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                    listener.onResendClick();
                }
            });
    }

    @Override
    protected void bindYesBtn(View dialogView) {
        // The base method keeps the yes button visible only if a yes listener was set before the
        // view was created; otherwise it is GONE.
        super.bindYesBtn(dialogView);
        // Clicks are delivered on the main thread to onYesBtnClick.
        RxView.clicks(yesBtn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        aVoid -> onYesBtnClick()
                );
        // Starts disabled; the text watcher in bindInputField enables it once enough digits are
        // entered.
        yesBtn.setEnabled(false);
    }

    void onYesBtnClick() {
        LOG.info("");
        try {
            HelperService.hideKeyBoard(verificationCodeView);
        } catch (Exception e) {
            LOG.error("", e);
        }
        String code = verificationCodeView.getText().toString();
        MainApiHelper mainApiHelper = new MainApiHelper();
        mainApiHelper.confirmEmail(code, new ChangeEmailHandler.Listener() {
            @Override
            public void onRewriteEmailSuccess(boolean isSuccess) {
                LOG.info(isSuccess+"");
                // isSuccess is only logged; reaching this callback is enough to mark the cached
                // profile's email as confirmed.
                UserDataRepo.getInstance().getCurrentUserProfile().setEmailConfirmed(true);
                Toast.makeText(getContext(), R.string.email_is_confirm, Toast.LENGTH_SHORT).show();
                // The listener is notified only after the dialog has been closed.
                hide();
                listener.onConfirmCode();
            }
            @Override
            public void onRewriteEmailFail() {
                LOG.error("");
                // The dialog stays open and the entered code is kept.
                Toast.makeText(getContext(), R.string.check_secret_key, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingStart() {
                // Each loading start and stop is applied to the local spinner first and then
                // forwarded to the listener.
                showProcessView(true);
                listener.onLoadingStart();
            }
            @Override
            public void onLoadingStop() {
                showProcessView(false);
                listener.onLoadingStop();
            }

            @Override
            public void onConnectionError(Throwable e) {
                LOG.error("", e);
                listener.onConnectionError(e);
            }
        });
    }


    public void showProcessView(boolean show) {
        // requireView throws when the fragment has no view, so loading callbacks must arrive while
        // the dialog is shown.
        View view = requireView().findViewById(R.id.loadingContainer);
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
    protected void bindInputField(View dialogView) {
        verificationCodeView = dialogView.findViewById(R.id.verifText);
        verificationCodeView.setFigures(figuresCount);
        verificationCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enabled for length at least figuresCount: with 6, five digits keep it disabled,
                // the sixth enables it, and deleting one disables it again.
                yesBtn.setEnabled(charSequence.length()>=figuresCount);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }



    /**
     * The loading and connection-error callbacks forwarded above come from the extended
     * interfaces; only the confirm and resend events are declared here.
     */
    public interface DialogListener extends BaseAttentionDialogListener, BaseApiListener {

        void onConfirmCode();
        void onResendClick();
    }
}
