/*
 * Builds a SchoolTeacher for each element of the response's "Items" array, and a ChatContact from
 * each teacher's display params and id. Both lists are delivered in one success callback. They are
 * filled in the same loop but can differ in length, so index i in one list need not match index i
 * in the other.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SchoolTeacher;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatContact;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetTeachersInfoHandler extends AbstractApiHandler<GetTeachersInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetTeachersInfoHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONArray items = jsonObject.getJSONArray("Items");

            List<SchoolTeacher> schoolTeachers = new ArrayList<>();
            List<ChatContact> chatContacts = new ArrayList<>();


            // Each element gets its own try, so one malformed element is logged and skipped
            // without losing the rest.
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject jo = items.getJSONObject(i);

                    SchoolTeacher teacher = new SchoolTeacher.Builder(jo).create();
                    // Added before the ChatContact is built, so if building the contact throws,
                    // the teacher is kept and the contact is missing. Example: three elements
                    // where only the second contact fails give three teachers and two contacts.
                    schoolTeachers.add(teacher);

                    ChatContact chatContact = new ChatContact.Builder(
                            teacher.getDisplayParams(),
                            teacher.getId()
                    ).create();
                    // A null from create() is left out, so chatContacts never holds null entries.
                    if (chatContact != null) {
                        chatContacts.add(chatContact);
                    }

                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
            // Runs after the loop. If "Items" itself could not be read, the outer catch logs the
            // error and this call is skipped.
            listener.onReceiveTeachersInfoSuccess(schoolTeachers, chatContacts);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveTeachersInfoFail();
    }


    public interface Listener extends BaseApiListener {

        void onReceiveTeachersInfoSuccess(List<SchoolTeacher> schoolTeachers, List<ChatContact> chatContacts);

        void onReceiveTeachersInfoFail();

    }

}
