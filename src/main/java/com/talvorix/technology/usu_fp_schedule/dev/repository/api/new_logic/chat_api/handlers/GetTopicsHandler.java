/*
 * Passes the raw topics JSON object to the listener without mapping it to models, leaving
 * interpretation to the caller. Both failure paths report the HTTP status code. So the listener
 * sees, for example, 200 when the call succeeded but the body was not a JSON object, and the
 * server's error code when the call failed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetTopicsHandler extends AbstractApiHandler<GetTopicsHandler.Listener> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    public GetTopicsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try{
            JSONObject responseObject = new JSONObject(response.body().string());
            // Writes the whole object to the Android log at error level on every successful parse.
            Log.e(this.getClass().getName(), "OBJECT: " + responseObject.toString());
            // If the body is not a JSON object, the exception is logged and the fail callback
            // runs with the HTTP status code.
            listener.onTopicsLoadingSuccess(responseObject);
        }catch (Exception e){
            LOG.error("", e);
            listener.onTopicsLoadingFail(response.code());
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onTopicsLoadingFail(response.code());
    }

    public interface Listener extends BaseApiListener {
        void onTopicsLoadingFail(int errorCode);
        void onTopicsLoadingSuccess(JSONObject topicsObject);
    }
}
