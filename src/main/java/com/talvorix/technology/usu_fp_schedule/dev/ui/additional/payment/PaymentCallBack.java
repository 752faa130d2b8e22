/*
 * Callback reporting a status code, message and JSON object when a token send ends.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.payment;

import org.json.JSONObject;

public interface PaymentCallBack {

    void onSendTokenEnd(int errorCode, String mesage, JSONObject ob);

}
