/*
 * Replays the last saved request from preferences through one shared instance. startListener
 * parses the stored JSON: with nothing usable it reports 200 to the caller at once, otherwise it
 * sets isDelayed and posts a ten-second delayed task. onSendTokenEnd maps the result through
 * PaymentHelperError; system and token errors save the request again and restart, while other
 * statuses go to the caller.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.payment;

import android.os.Handler;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SinglePaymentRequestListener implements PaymentCallBack {

    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();
    protected PaymentCallBack mPaymentCallBack;
    protected static SinglePaymentRequestListener sListener = new SinglePaymentRequestListener();
    protected JSONObject mJSONObject;
    protected boolean isDelayed = false;

    protected SinglePaymentRequestListener() {
    }

    public static SinglePaymentRequestListener getInstance(){
        return sListener;
    }


    public void startListener(PaymentCallBack paymentCallBack){
        // Ignores calls while a replay is pending, so the callback from the first call is kept.
        if(isDelayed){
            return;
        }
        mPaymentCallBack = paymentCallBack;
        String json = "";
        try {
            json = preferenceHelper.getLastRequest();
        }catch (Exception e){

        }
        mJSONObject =  null;
        try {
            mJSONObject = new JSONObject(json);
        }catch (JSONException e){

        }


        // Covers both the case where no text is stored and the case where the stored text fails to
        // parse.
        if(json.isEmpty() || mJSONObject == null){
            if(mPaymentCallBack != null){
                mPaymentCallBack.onSendTokenEnd(200, "", mJSONObject);
            }
            return;
        }
        isDelayed = true;
        // new Handler() binds to the calling thread's Looper, so startListener must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
            }
        },10000);

    }


    @Override
    public void onSendTokenEnd(int errorCode, String meessage, JSONObject js) {
        int responseStatus = PaymentHelperError.parseResult(errorCode, meessage);
        // Cleared before any restart so the startListener call below is not rejected by the guard.
        isDelayed = false;
        switch (responseStatus){
            case PaymentHelperError.ERROR_SYSTEM:
                // Needs mJSONObject from a successful parse in startListener; toString on null
                // would throw.
                preferenceHelper.saveRequest(mJSONObject.toString());
                break;
            case PaymentHelperError.ERROR_TOKEN:
                preferenceHelper.saveRequest(mJSONObject.toString());
                break;
                default:
                    if(mPaymentCallBack != null){
                        mPaymentCallBack.onSendTokenEnd(errorCode, meessage, js);
                    }
                    return;

        }

        startListener(mPaymentCallBack);

    }


}
