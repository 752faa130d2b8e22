/*
 * Parses a JSON object describing a generated rates-sheet file and passes its "FullFileName" value
 * to a Listener as the file URL. Any parse failure inside onSuccess turns into
 * onRatesSheetFileFailure, as does onFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetRatesSheetFileHandler extends AbstractApiHandler<GetRatesSheetFileHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {

        void onRatesSheetFileSuccess(String fileUrl);

        void onRatesSheetFileFailure();

    }

    public GetRatesSheetFileHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> resp) {

        LOG.info("");

        String responseString = null;
        // fileUrl is only passed on once both keys below have been read without error.
        String fileUrl = "";

        try {

            StringBuilder sb = new StringBuilder(resp.body().string());
            responseString = sb.toString();
            JSONObject res = new JSONObject(responseString);
            // The value sent to the listener comes from "FullFileName", and getString throws if it
            // is absent, which sends control to the failure path.
            fileUrl = res.getString("FullFileName");
            // The value is discarded, but because getString throws when the key is absent, a
            // response without "FullFilePath" never reaches the success callback.
            res.getString("FullFilePath");
            // Any parse error is logged and reported through the failure callback.
            listener.onRatesSheetFileSuccess(fileUrl);

            // Reached only after the listener returns normally. If the listener throws, the catch
            // below also calls onRatesSheetFileFailure after the success call.
            LOG.info("");

        } catch (Exception ex) {
            LOG.error("", ex);
            listener.onRatesSheetFileFailure();
        }

    }

    @Override
    public void onFail(Response<ResponseBody> resp) {

        LOG.info("");

        listener.onRatesSheetFileFailure();

    }

}
