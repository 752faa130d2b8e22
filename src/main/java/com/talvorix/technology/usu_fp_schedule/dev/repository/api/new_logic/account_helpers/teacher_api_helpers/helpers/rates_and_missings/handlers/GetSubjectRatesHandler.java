/*
 * Turns a successful subject-rates response into a list of SubjectRateApiModel objects for a
 * Listener, or reports failure to it. onSuccess reads the body as text and passes it to
 * mappedSubjectRates, which fills the caller's list from the "Items" array one entry at a time.
 * Errors are logged rather than thrown, so the success callback still runs with whatever entries
 * were parsed, possibly none. onFail skips parsing and calls only the failure callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.SubjectRateApiModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetSubjectRatesHandler extends AbstractApiHandler<GetSubjectRatesHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetSubjectRatesHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");

        // Created before the try so the listener gets a list even when reading or parsing fails.
        ArrayList<SubjectRateApiModel> list_home_work = new ArrayList<>();

        try {
            // A null body throws here and is caught below, so the listener receives an empty list;
            // string() consumes the whole body.
            String responseBody = response.body().string();
            mappedSubjectRates(responseBody, list_home_work);
        } catch (Exception ex) {
            LOG.error("", ex);
        }
        // Outside the try, so this runs after any caught error with the entries added so far.
        listener.onReceiveSubjectRatesSuccess(list_home_work);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveSubjectRatesFailure();
    }

    /**
     * Throws JSONException when the text is not a JSON object or has no "Items" array; that
     * happens before any entry is added, so onSuccess then delivers an empty list.
     */
    protected void mappedSubjectRates(String responseBody, List<SubjectRateApiModel> list_home_work) throws JSONException {
        JSONArray json_arr = new JSONObject(new StringBuilder(responseBody).toString())
                .getJSONArray("Items");

        for (int index = 0; index < json_arr.length(); index++) {
            SubjectRateApiModel subjectRate = new SubjectRateApiModel();
            // Per-entry try: an element that is not a JSON object is logged and skipped while
            // later entries are still read.
            try {
                JSONObject temp_item = json_arr.getJSONObject(index);

                // optInt without a default yields 0 for a missing or non-numeric key.
                subjectRate.setId(temp_item.optInt("Id"));
                subjectRate.setRateCategoryId(temp_item.optInt("RateCategoryId"));
                subjectRate.setRateValueId(temp_item.optInt("RateValueId"));
                subjectRate.setRateType(temp_item.optString("RateType"));
                subjectRate.setRate(temp_item.optInt("Rate", 0));
                subjectRate.setValue(temp_item.optInt("Value", 0));
                subjectRate.setPartId(temp_item.optInt("PartId", 0));
                subjectRate.setAppointmentId(temp_item.optInt("AppointmentId", 0));
                subjectRate.setRealAppointmentId(temp_item.optInt("RealAppointmentId", 0));
                subjectRate.setTopicId(temp_item.optInt("TopicId", 0));
                subjectRate.setTopicTitle(temp_item.optString("Topic"));
                subjectRate.setSubjectId(temp_item.optInt("SubjectId"));
                subjectRate.setParentDescription(temp_item.optString("ParentDescription"));
                subjectRate.setChildNotes(temp_item.optString("SchoolboyDescription"));
                // Integer.MIN_VALUE marks a missing key, so it stays distinct from a real 0.
                subjectRate.setCommentTypeId(temp_item.optInt("CommentTypeId", Integer.MIN_VALUE));
                subjectRate.setUpdateTime(temp_item.optLong("Updated"));
                subjectRate.setAddTime(temp_item.optLong("Addeded"));
                subjectRate.setDate(temp_item.optString("Date"));
                // Missing is derived from the type id: MissingTypeId 3 gives missing true, while
                // an absent key or 0 gives false.
                int missingTypeId = temp_item.optInt("MissingTypeId", 0);
                subjectRate.setMissingTypeId(missingTypeId);
                subjectRate.setMissing(missingTypeId != 0);
                subjectRate.setSummary(temp_item.optBoolean("Summary", false));
                subjectRate.setAuto(temp_item.optBoolean("Auto", false));
                subjectRate.setHasHistory(temp_item.optBoolean("HasHistory", false));
                subjectRate.setColumnId(temp_item.optInt("ColumnId", Integer.MIN_VALUE));

                list_home_work.add(subjectRate);
            } catch (Exception ex) {
                LOG.error("", ex);
            }
        }
    }

    public interface Listener extends BaseApiListener {
        void onReceiveSubjectRatesSuccess(List<SubjectRateApiModel> list_home_work);

        void onReceiveSubjectRatesFailure();
    }
}
