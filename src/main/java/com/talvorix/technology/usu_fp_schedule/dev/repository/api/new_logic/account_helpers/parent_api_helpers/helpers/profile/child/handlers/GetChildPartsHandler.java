/*
 * Turns each element of the response's "Items" array into a OneSubject and a SchoolTeacher. All
 * subjects are collected in order, and teachers are merged by id so each id appears once. The
 * success callback receives the subject list and the merged teachers. An HTTP failure calls
 * onReceivePartsInfoFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneSubject;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SchoolTeacher;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetChildPartsHandler extends AbstractApiHandler<GetChildPartsHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetChildPartsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            List<OneSubject> oneSubjects = new ArrayList<>();
            // HashMap iteration order is unspecified, so the teacher list handed to the listener
            // does not follow response order.
            Map<Integer, SchoolTeacher> teacherMap = new HashMap<>();

            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONArray items = jsonObject.getJSONArray("Items");

            for (int i = 0; i < items.length(); i++) {
                // Per-element try: a bad element is logged and skipped, and the loop goes on with
                // the next one.
                try {
                    JSONObject jo = items.getJSONObject(i);

                    OneSubject oneSubject = new OneSubject.Builder(jo).create();
                    // The subject is added before the teacher is built. If SchoolTeacher
                    // construction throws, the subject stays in the list with no matching teacher.
                    oneSubjects.add(oneSubject);

                    SchoolTeacher teacher = new SchoolTeacher.Builder(jo).create(); //Todo: перепроверить!!!!
                    // The map is keyed by teacher.getId(), so one teacher's subjects are grouped.
                    SchoolTeacher teacherS = teacherMap.get(teacher.getId());
                    // Example: a first element with teacher 7 and subject Math, then a second with
                    // teacher 7 and subject Physics. The first stores its teacher under 7. The
                    // second finds that instance, calls addTitleSubj("Physics") on it, and
                    // discards its own SchoolTeacher object.
                    if (teacherS == null) {
                        teacherMap.put(teacher.getId(), teacher);
                    } else {
                        teacherS.addTitleSubj(oneSubject.getTitle());
                        // Puts the same instance back under the same key, so this put leaves the
                        // map as it was.
                        teacherMap.put(teacher.getId(), teacherS);
                    }

                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
            // values() is copied into a new ArrayList, so the listener gets a list separate from
            // the map.
            listener.onReceivePartsInfoSuccess(oneSubjects, new ArrayList<>(teacherMap.values()));
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceivePartsInfoFail();
    }


    public interface Listener extends BaseApiListener {

        void onReceivePartsInfoSuccess(List<OneSubject> subjects, List<SchoolTeacher> schoolTeachers);

        void onReceivePartsInfoFail();

    }
}
