/*
 * Builds and shows an alert dialog that asks for a phone login or a new password, chosen by the
 * TypeView given at construction. showAlert stores the callback, inflates the themed layout, binds
 * its views and lets setEditTex set the title, input and button handler for that type before the
 * dialog is created and shown. The button checks the text and passes it, with the dialog, to
 * callBack.success; nothing here dismisses the dialog, so closing it is left to the callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_create_child_password;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

public class SendChildPasswordAlertView {
    public enum TypeView {
        phone,
        password
    }

    /**
     * Read only inside setEditTex, so changing it after showAlert does not change the handler
     * already set on the button.
     */
    public TypeView typeView;
    protected SendChildPasswordAlertViewCallBack callBack;
    protected Activity activity;
    protected AlertDialog mAlertDialog;
    protected EditText addText;
    protected TextView topText;
    protected View savePassButton;

    public SendChildPasswordAlertView(Activity activity, TypeView typeView){
        this.activity = activity;
        this.typeView = typeView;
    }
    public interface SendChildPasswordAlertViewCallBack{
        /**
         * The dialog is passed along so the receiver can close it after accepting the text or keep
         * it open.
         */
        void success(String s, AlertDialog mAlertDialog);
    }
    /**
     * Must run before any click, since the view fields and mAlertDialog stay null until here; each
     * call inflates a new layout and replaces mAlertDialog.
     */
    public void showAlert(SendChildPasswordAlertViewCallBack callBack){
        this.callBack = callBack;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        int style = StyleUtil.getStyle();
        View resultLayout = LayoutInflater.from(new ContextThemeWrapper(activity, style)).inflate(R.layout.default_alert_send_child_password_new, null, false);
        savePassButton = resultLayout.findViewById(R.id.create_child_pass_btn);
        addText = (EditText) resultLayout.findViewById(R.id.popup_message);
        topText = (TextView) resultLayout.findViewById(R.id.child_popup_title);
        // Runs after the three findViewById calls because it writes to those views.
        setEditTex();
        builder.setView(resultLayout);

        mAlertDialog = builder.create();
        mAlertDialog.show();
    }
    protected void setEditTex(){
        switch (typeView){
            case phone:
                System.out.println("typeView phone");
                topText.setText("Поміняти логін");
                // Number input class, so the keyboard offers digits.
                addText.setInputType(InputType.TYPE_CLASS_NUMBER);
                addText.setText("380");
                savePassButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String login = addText.getText().toString();
                        // Only the untouched prefilled text 380 is refused; any other text,
                        // including an empty field, goes to the callback.
                        if(login.equals("380")){
                            Toast.makeText(activity, "Створіть логін", Toast.LENGTH_SHORT).show();
                        }else{
                            callBack.success(login, mAlertDialog);
                        }
                    }
                });
                break;
            case password:
                System.out.println("typeView password");
                topText.setText(activity.getResources().getString(R.string.createPasswordForUser));
                savePassButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pass = addText.getText().toString();
                        // The length check comes first, so "ab!" gets the length message while
                        // "abc12!" (six chars) passes it and fails checkValidPass on the '!'.
                        if(pass.length() < 6){
                            Toast.makeText(activity, "Пароль повинен містити 6 символів", Toast.LENGTH_LONG).show();
                        }else if(!checkValidPass(pass)){
                            Toast.makeText(activity, "Некоректний пароль", Toast.LENGTH_LONG).show();
                        }else{
                            callBack.success(pass, mAlertDialog);
                        }
                    }
                });
                break;
        }
    }
    protected boolean isEmptyOrWhitespace(String s) {
        String safeString = makeSafe(s);
        int strLength = safeString.length();
        for (int i = 0; i < strLength; i++) {
            if (!Character.isWhitespace(safeString.charAt(i))) return false;
        }
        return true;
    }

    /**
     * Accepts only ASCII digits and Latin letters: "abc123" gives true, while any other char, such
     * as a space or a Cyrillic letter, gives false. An empty string gives true, and a null one
     * throws NullPointerException.
     */
    public boolean checkValidPass(String pass){
        for(int i = 0; i < pass.length(); i++) {
            char ch = pass.charAt(i);
            if(!( ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns null into an empty string so callers can read length without a null check.
     */
    protected String makeSafe(String s){
        return s == null ? "" : s;
    }


}
