/*
 * Converts a successful subjects response into SubjectApiModel objects for a Listener, or signals
 * failure. onSuccess reads the "Items" array and builds one model per entry, keeping entries that
 * have SubjectId and Subject and logging the rest. Parsing errors are caught, so
 * onReceiveSubjectsSuccess receives whatever list was built, empty when the body is missing or has
 * no "Items" array. onFail calls only the failure callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.subjects.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.SubjectApiModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetSubjectsHandler extends AbstractApiHandler<GetSubjectsHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetSubjectsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<SubjectApiModel> subjectModelList = new ArrayList<>();
        try {
            StringBuilder response_builder = new StringBuilder(response.body().string());
            JSONArray json_items = new JSONObject(response_builder.toString())
                    .getJSONArray("Items");

            for (int i = 0; i < json_items.length(); i++) {
                SubjectApiModel subjectModel = new SubjectApiModel();
                // Outside the per-entry try: an element that is not an object ends the loop
                // through the outer catch, and the entries read before it are still delivered.
                JSONObject jsonObjectSubject = json_items.getJSONObject(i);
                try {
                    // getInt and getString throw when the key is missing, which skips this entry;
                    // the remaining fields fall back to 0 for ClassId and RateCategoryID and false
                    // for MultiProfile.
                    subjectModel.setId(jsonObjectSubject.getInt("SubjectId"));
                    subjectModel.setTitle(jsonObjectSubject.getString("Subject"));
                    subjectModel.setClassId(jsonObjectSubject.optInt("ClassId"));
                    subjectModel.setRateCategoryId(jsonObjectSubject.optInt("RateCategoryID"));
                    subjectModel.setMultiProfile(jsonObjectSubject.optBoolean("MultiProfile", false));
                    subjectModelList.add(subjectModel);
                } catch (Exception ex) {
                    LOG.error("", ex);
                }
            }
        } catch (Exception ex) {
            LOG.error("", ex);
        }
        listener.onReceiveSubjectsSuccess(subjectModelList);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveSubjectsFailure();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveSubjectsSuccess(List<SubjectApiModel> subjectModelList);

        void onReceiveSubjectsFailure();
    }
}
