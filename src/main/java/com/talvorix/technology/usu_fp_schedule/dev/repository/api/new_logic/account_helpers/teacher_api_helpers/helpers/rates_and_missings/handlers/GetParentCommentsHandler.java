/*
 * Reads the "Items" array of a JSON response into RateParentCommentApiModel entries, each with an
 * id and a title, and passes them to a Listener. Items are converted one at a time inside their
 * own try, so a malformed entry is logged and left out without stopping the rest. Problems reading
 * or parsing the whole body leave the list empty, but onReceiveParentCommentsSuccess is still
 * called. onFail forwards to onReceiveParentCommentsFailure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateParentCommentApiModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetParentCommentsHandler extends AbstractApiHandler<GetParentCommentsHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener{

        void onReceiveParentCommentsSuccess(List<RateParentCommentApiModel> comments);
        void onReceiveParentCommentsFailure();

    }

    public GetParentCommentsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {

        LOG.info("");

        String responseString = null;
        List<RateParentCommentApiModel> parentComments = new ArrayList<>();

        // A missing body, non-JSON text or an absent "Items" key ends up in the outer catch, and
        // the listener then gets an empty list.
        try {

            StringBuilder sb = new StringBuilder(response.body().string());
            responseString = sb.toString();

            JSONObject res = new JSONObject(responseString);

            JSONArray jsonParentComments = res.getJSONArray("Items");

            // The length is read once before the loop, and each index below it is visited exactly
            // once.
            int quantity = jsonParentComments.length();
            for(int i = 0; i < quantity; i++){

                RateParentCommentApiModel commentApiModel = new RateParentCommentApiModel();

                // With this inner try, three items where only the middle one lacks "Title" produce
                // a list of two.
                try{

                    JSONObject jsonPeriodRatesFileApiModel = jsonParentComments.getJSONObject(i);

                    // Both keys are required: getInt throws on a missing or non-numeric Id and
                    // getString throws on a missing Title, and either one skips the item.
                    commentApiModel.setId(jsonPeriodRatesFileApiModel.getInt("Id"));
                    commentApiModel.setTitle(jsonPeriodRatesFileApiModel.getString("Title"));

                    parentComments.add(commentApiModel);

                }catch (Exception ex){
                    LOG.error("", ex);
                }

            }
        } catch (Exception ex) {
            LOG.error("", ex);
        }

        listener.onReceiveParentCommentsSuccess(parentComments);

    }

    @Override
    public void onFail(Response<ResponseBody> response) {

        LOG.info("");

        listener.onReceiveParentCommentsFailure();

    }

}
