/*
 * Maps raw response codes and messages to the app's payment status constants through the static
 * parseResult.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.payment;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;

public class PaymentHelperError {


    /**
     * These are the raw codes parseResult recognises; any other code maps to ERROR_SYSTEM.
     */
    protected static final int SUCCESS_CODE = 200;
    protected static final int ERROR_CODE = 500;
    protected static final int ERROR_TOKEN_CODE = 403;
    public static final int SUCCESS = 0;
    public static final int ERROR_VAIID = 1;
    public static final int ERROR_SYSTEM = 2;
    public static final int ERROR_TOKEN = 3;
    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();

    protected static final String START_OF_ERROR_MSG = "";


    /**
     * Returns SUCCESS for 200 and ERROR_TOKEN for 403. For 500 it returns ERROR_VAIID when msg
     * starts with START_OF_ERROR_MSG, and ERROR_SYSTEM otherwise. For example, parseResult(404,
     * "x") returns 2. msg is read only for 500, where it must not be null.
     */
    public static int parseResult(int errorCode, String msg){
        int responseStatus = 200;
        switch (errorCode){
            case SUCCESS_CODE:
                responseStatus = SUCCESS;
                return responseStatus;
            case ERROR_TOKEN_CODE:
                responseStatus = ERROR_TOKEN;
                return responseStatus;

            case ERROR_CODE:
                responseStatus = ERROR_SYSTEM;
                if(msg.startsWith(START_OF_ERROR_MSG)){
                    responseStatus = ERROR_VAIID;
                }
                return responseStatus;
                default:
                    return ERROR_SYSTEM;
        }

    }


}
