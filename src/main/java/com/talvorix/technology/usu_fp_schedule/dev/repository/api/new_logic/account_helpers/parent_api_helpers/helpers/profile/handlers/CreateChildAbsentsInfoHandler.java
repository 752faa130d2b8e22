/*
 * Builds one AbsentItem from the server's reply after an absence record is created, and hands it
 * to the listener. The body must be a single JSON object with ID, StartDate, EndDate, Reason and
 * MedicalCertificateTypeID; AttachedFiles is optional. A failed reply calls
 * onReceiveAbsentItemFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CreateChildAbsentsInfoHandler extends AbstractApiHandler<CreateChildAbsentsInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {
        void onReceiveAbsentItemSuccess(final AbsentItem absentItem);

        void onReceiveAbsentItemFail();
    }

    public CreateChildAbsentsInfoHandler(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");

        try {
            final JSONObject object = new JSONObject(response.body().string());

            final AbsentItem absentItem = new AbsentItem();
            // getInt and getString throw a JSONException on a missing key, so any of the five
            // required fields being absent ends the build in the catch block.
            absentItem.setId(object.getInt("ID"));
            absentItem.setStartDate(object.getString("StartDate"));
            absentItem.setEndDate(object.getString("EndDate"));
            absentItem.setReason(object.getString("Reason"));
            absentItem.setMedicalCertificateTypeID(object.getInt("MedicalCertificateTypeID"));
            // optString yields an empty string when AttachedFiles is missing, so this field never
            // stops the parse.
            absentItem.setAttachedFiles(object.optString("AttachedFiles"));
            listener.onReceiveAbsentItemSuccess(absentItem);
        } catch (final Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // The failed reply's body is not read; the listener gets no detail.
        listener.onReceiveAbsentItemFail();
    }
}
