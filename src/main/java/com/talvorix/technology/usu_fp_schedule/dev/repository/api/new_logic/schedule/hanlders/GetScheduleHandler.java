/*
 * Turns the response to a one-day schedule request into listener callbacks tagged with the date
 * given at construction. In onSuccess, a 2xx response has its body parsed as a JSON object and
 * passed to onReceiveDayScheduleSuccess, while any other status goes to onReceiveDayScheduleFail.
 * The listener field is inherited from AbstractApiHandler and set by the constructor.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.hanlders;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetScheduleHandler extends AbstractApiHandler<GetScheduleHandler.Listener>
{
    protected Logger LOG = LoggerFactory.getLogger(getClass());
    protected String date;

    public GetScheduleHandler(String date, Listener listener)
    {
        this.listener = listener;
        this.date = date;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response)
    {
        LOG.info("");
        if (response.isSuccessful())
        {
            JSONObject object = null;
            // Any exception here, a missing body included, is only logged, so object stays null
            // and the success callback below still fires with a null object.
            try
            {
                 object = new JSONObject(response.body().string());
                 LOG.info("object -> " + object);
            }
            catch (Exception ex)
            {
                LOG.error("", ex);
            }
            listener.onReceiveDayScheduleSuccess(date, object);
        }
        else
        {
            listener.onReceiveDayScheduleFail(date);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response)
    {
        LOG.info("");
        listener.onReceiveDayScheduleFail("");
    }

    public interface Listener extends BaseApiListener
    {
        void onReceiveDayScheduleSuccess(String date, JSONObject object);
        void onReceiveDayScheduleFail(String date);
    }
}
