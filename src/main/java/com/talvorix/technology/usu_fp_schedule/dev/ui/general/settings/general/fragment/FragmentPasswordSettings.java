/*
 * Lets the user change the account password from three input fields: current, new and
 * confirmation. Pressing send runs local validation on the new password. A failure maps its code
 * to a message in mValidationPassState and shows it in an error dialog. A pass posts both
 * passwords as JSON to the profile endpoint over an authorised Retrofit call. The reply becomes
 * either a success toast or the same error dialog. The requestStarted flag, set when a request is
 * sent and cleared only when the error dialog closes, keeps a second request from being sent.
 * Views are looked up in onStart, so listeners are rebuilt each time the fragment starts.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.HelperService;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentPasswordSettings extends Fragment {

  /**
   * These drawables mark the eye icon's state: "on" while the password is shown as plain text,
   * "off" while it is masked.
   */
  protected static final int PASS_VISIBLE_ON = R.drawable.ic_visibility_on,
      PASS_VISIBLE_OFF = R.drawable.ic_visibility_off;

  /**
   * Codes 0 to 4 are also indexes into mValidationPassState. VALID_PASSWORD_OK is 5, one past that
   * array's end, but the send handler never uses it as an index. Instead, OK starts the request.
   */
  protected static final int VALID_PASSWORD_REQUEST_FAILED = 0, VALID_PASSWORD_SHORT = 1,
      VALID_PASSWORD_UNCORRECT_CHARS = 2, VALID_PASSWORD_NOT_EQUEALS = 3, VALID_PASSWORD_SUCCESS =
      4, VALID_PASSWORD_OK = 5;

  /**
   * The entries are in the same order as the codes above. Changing the order or inserting an entry
   * changes which message each code shows.
   */
  protected static final String[] mValidationPassState =
      new String[]{"Надано невірний пароль", "Пароль надто короткий",
          "Пароль містить недопустимі символи", "Паролі не співпадають", "Пароль успішно змінено"};

  protected View view;

  protected TextInputEditText mPassword, mPasswordNew, mPasswordNewComfirm;
  protected AlertDialog mErrorPassAlert;
  protected Button mSendBtn;

  /**
   * Set to true when a request is sent. It is cleared only by the error dialog's button or by
   * cancelling that dialog. While it is true, requestSendNewPass returns without sending.
   */
  protected boolean requestStarted = false;

  /**
   * Kept up to date by the keyboard visibility listener, so the back handler knows whether the
   * keyboard needs hiding.
   */
  protected boolean keyboardShow = false;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    System.out.println("" + getClass().getSimpleName());
    int style = StyleUtil.getStyle();
    // Wrapping the context in the StyleUtil theme styles the inflated views. They are inflated
    // with no parent and not attached, which leaves attaching them to the fragment.
    LayoutInflater cinflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style));
    return cinflater.inflate(R.layout.fragment_pass_change_dark_new, null, false);
  }

  @Override
  public void onStart() {
    super.onStart();

    // The keyboard listener is bound to the host activity's lifetime, not to this view, and it is
    // registered again on every start.
    KeyboardVisibilityEvent.setEventListener(requireActivity(), new KeyboardVisibilityEventListener() {
      @Override
      public void onVisibilityChanged(boolean isOpen) {
        keyboardShow = isOpen;
      }
    });

    view = getView();

    // getView() is null if onCreateView returned no view. In that case nothing can be wired, so
    // setup stops here.
    if (view == null) return;

    Application.getInstance().setWorkActivity(requireActivity());

    TextView title = view.findViewById(R.id.fragmentTitle);
    title.setText("Пароль");

    View topbar = view.findViewById(R.id.topbar_back);

    topbar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The back press runs first, and the keyboard is hidden after it, only if the listener
        // last reported it open.
        requireActivity().onBackPressed();
        if (keyboardShow) {
          HelperService.hideKeyBoard(getActivity());
        }
      }
    });

    mPassword = view.findViewById(R.id.currentPasswordInput);
    mPasswordNew = view.findViewById(R.id.newPasswordInput);
    mPasswordNewComfirm = view.findViewById(R.id.confirmNewPasswordInput);
    mSendBtn = view.findViewById(R.id.sendNewPasswordBtn);

    initVisibility(mPassword, view.findViewById(R.id.visible_this_pass));
    initVisibility(mPasswordNew, view.findViewById(R.id.visible_new_pass));
    initVisibility(mPasswordNewComfirm, view.findViewById(R.id.visible_comfirm_new_pass));

    mSendBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.e(getClass().getName(), "ON CLICK SEND BTN");
        String oldPass = String.valueOf(mPassword.getText());
        String newPass = String.valueOf(mPasswordNew.getText());
        String newPassConfirm = String.valueOf(mPasswordNewComfirm.getText());
        int result = validationPasswords(oldPass, newPass, newPassConfirm);
        // Only VALID_PASSWORD_OK leads to a request. Any other code, from 1 to 3, picks its
        // message from the array. For example, a new password of "abc" gives 1, "Пароль надто
        // короткий".
        if (result == VALID_PASSWORD_OK) requestSendNewPass(oldPass, newPass);
        else showError(mValidationPassState[result]);
      }
    });
  }

  @Override
  public void onDestroy() {
    Runtime.getRuntime().gc();
    System.out.println("!!!!" + getClass().getSimpleName() + " onDestroy");
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    System.out.println("!!!!" + getClass().getSimpleName() + " onDestroyView");
    super.onDestroyView();
  }

  protected void showError(String err) {
    // A new dialog is built on every call, and mErrorPassAlert holds the latest one.
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Light_Dialog);
    builder.setTitle("Помилка");
    builder.setMessage(err);
    builder.setNegativeButton("Oк", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        requestStarted = false;
        mErrorPassAlert.dismiss();
      }
    });
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        requestStarted = false;
      }
    });

    // The field is assigned before show(), so by the time the negative button is clicked it
    // already refers to this dialog.
    mErrorPassAlert = builder.create();
    mErrorPassAlert.show();
  }

  protected void initVisibility(final TextInputEditText inputPass,
      final AppCompatImageView visibilityView) {
    visibilityView.setOnClickListener(new View.OnClickListener() {

      // Each field's click listener keeps its own flag. Every field therefore starts masked and
      // toggles independently.
      boolean visible = false;

      @Override
      public void onClick(View v) {
        visible = !visible;

        if (visible) {
          visibilityView.setImageResource(PASS_VISIBLE_ON);
          inputPass.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else {
          visibilityView.setImageResource(PASS_VISIBLE_OFF);
          inputPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
      }
    });
  }

  protected int validationPasswords(String oldPass, String newPass, String newPassComf) {
    // The checks run in a fixed order, and the first one that fails decides the result. Example:
    // "abc" against "xyz" returns SHORT, not NOT_EQUEALS. Likewise "abc_def" against "abc_def"
    // gets past length and equality and returns UNCORRECT_CHARS. The current password is not
    // checked locally; only the server judges it.
    if (newPass.length() < 6) return VALID_PASSWORD_SHORT;
    if (!newPassComf.equals(newPass)) return VALID_PASSWORD_NOT_EQUEALS;
    if (findUncorrectChars(newPass)) return VALID_PASSWORD_UNCORRECT_CHARS;

    return VALID_PASSWORD_OK;
  }

  protected boolean findUncorrectChars(String password) {
    boolean result = false;

    // Lowercasing first lets uppercase Latin letters pass, so "Abc123" is accepted. Letters
    // outside a to z, such as Cyrillic, and any symbol or space still fail.
    password = password.toLowerCase();

    for (int i = 0; i < password.length(); i++) {

      char sym = password.charAt(i);

      // The first character outside 0-9 or a-z returns true at once. Reaching the end of the loop
      // means every character passed.
      if ((sym >= '0' && sym <= '9')
          || (sym >= 'a' && sym <= 'z')) continue;
      else return true;
    }

    return result;
  }

  protected void requestSendNewPass(String oldPass, String newPass) {
    if (requestStarted) return;
    // The flag is set before the request is built, so a second tap while the call is in flight
    // returns at the guard above.
    requestStarted = true;

    String url = URLSingleDb.getProfileUrl();

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("OldPassword", oldPass);
      jsonObject.put("NewPassword", newPass);
    } catch (Exception e) {
      e.printStackTrace();
    }
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    // The body is the JSON text {"OldPassword":…, "NewPassword":…}, sent with a UTF-8 JSON content
    // type.
    RequestBody body = RequestBody.create(JSON, jsonObject.toString());

    RetrofitModule module = new RetrofitModule();

    // The tokenized builder adds authorisation, and enqueue runs the call asynchronously,
    // delivering the callbacks below.
    RetrofitBuilder.createTokenizedRetrofitPlaceHolder(module)
        .defaultPostRequestWithAuth(url, body)
        .enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // A reply that comes after the user has left the screen has nowhere to be shown.
            if (getContext() == null) return;
            // Only an exact 200 counts as success. Any other status, including other 2xx codes,
            // shows the generic failure message, index 0.
            if (response.isSuccessful() && response.code() == 200)
              Toast.makeText(getContext(), mValidationPassState[VALID_PASSWORD_SUCCESS],
                  Toast.LENGTH_LONG).show();

            else showError(mValidationPassState[VALID_PASSWORD_REQUEST_FAILED]);
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (getContext() == null) return;
            showError(mValidationPassState[VALID_PASSWORD_REQUEST_FAILED]);
            // A transport failure shows both the password error dialog and the app-wide connection
            // error.
            CheckOnline.getInstance()
                .showConnectError();
          }
        });
  }
}
