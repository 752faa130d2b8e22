/*
 * Parses one JSON object holding a lesson count, a missed count and a missed percentage into a
 * MissingAvgApiModel and reports it to a Listener. Unlike the list handlers in this package, a
 * parse problem in onSuccess is reported through onReceiveAvgMissingFailure instead of an empty
 * success result. onFail calls the same failure callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.MissingAvgApiModel;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetAvgMissingForPeriodHandler extends AbstractApiHandler<GetAvgMissingForPeriodHandler.Listener> {

    /**
     * getClass() names the logger after the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener{

        void onReceiveAvgMissingSuccess(MissingAvgApiModel missingAvg);
        void onReceiveAvgMissingFailure();

    }

    public GetAvgMissingForPeriodHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {

        LOG.info("");

        String responseString = null;

        // All three fields are required. If any is absent or the body is not JSON, the error is
        // logged and the failure callback is called.
        try {
            StringBuilder sb = new StringBuilder(response.body().string());
            responseString = sb.toString();
            JSONObject res = new JSONObject(responseString);

            MissingAvgApiModel missingAvgApiModel = new MissingAvgApiModel();

            // The three values are copied as sent and PercentMissing is not recomputed from the
            // counts. For example, 20 lessons with 5 missed is stored with whatever percentage the
            // response carries.
            missingAvgApiModel.setLessonQuantity(res.getInt("LessonQuantity"));
            missingAvgApiModel.setMissingQuantity(res.getInt("MissingQuantity"));
            missingAvgApiModel.setPercentMissing(res.getDouble("PercentMissing"));

            // The success call sits inside the try, so an exception thrown by the listener is also
            // caught, logged and followed by onReceiveAvgMissingFailure.
            listener.onReceiveAvgMissingSuccess(missingAvgApiModel);

        } catch (Exception ex) {
            LOG.error("", ex);
            listener.onReceiveAvgMissingFailure();
        }

    }

    @Override
    public void onFail(Response<ResponseBody> response) {

        LOG.info("");

        listener.onReceiveAvgMissingFailure();

    }

}
