/*
 * Turns the reply listing a child's absences into AbsentItem objects. The body is a top-level JSON
 * array, and each element is parsed on its own, so a malformed entry is logged and dropped while
 * the rest are kept. A successful reply always ends in onReceiveAbsentChildInfoSuccess, even when
 * nothing could be parsed; only a failed reply calls onReceiveAbsentChildInfoFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetChildAbsentsInfoHandler extends AbstractApiHandler<GetChildAbsentsInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {
        void onReceiveAbsentChildInfoSuccess(final List<AbsentItem> absentList);

        void onReceiveAbsentChildInfoFail();
    }

    public GetChildAbsentsInfoHandler(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");
        // Created before the try so the success callback below still has a list, possibly empty,
        // when the body cannot be read.
        final List<AbsentItem> absentList = new ArrayList<>();

        try {
            final JSONArray array = new JSONArray(response.body().string());

            for (int i = 0; i < array.length(); i++) {
                // With three entries where the second lacks Reason, the inner catch skips it and
                // the list holds the first and third.
                try {
                    final JSONObject object = array.getJSONObject(i);

                    final AbsentItem absentItem = new AbsentItem();
                    absentItem.setId(object.getInt("ID"));
                    absentItem.setStartDate(object.getString("StartDate"));
                    absentItem.setEndDate(object.getString("EndDate"));
                    absentItem.setReason(object.getString("Reason"));
                    absentItem.setMedicalCertificateTypeID(object.getInt("MedicalCertificateTypeID"));
                    absentItem.setAttachedFiles(object.optString("AttachedFiles"));

                    absentList.add(absentItem);
                } catch (final Exception e) {
                    LOG.error("", e);
                }
            }
        } catch (final Exception e) {
            LOG.error("",e);
        }
        // Outside the try: a body that is not a JSON array is logged above and still reported here
        // as success with an empty list.
        listener.onReceiveAbsentChildInfoSuccess(absentList);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveAbsentChildInfoFail();
    }
}
