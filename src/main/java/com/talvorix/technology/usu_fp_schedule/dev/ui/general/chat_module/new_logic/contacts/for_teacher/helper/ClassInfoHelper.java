/*
 * Fetches one class's children with their embedded parents from the server and turns the JSON
 * reply into OneChild objects. The request is enqueued asynchronously and the result goes back
 * through IListener. onReceiveClassInfoSuccess gets the full list only when the status is 200 and
 * every item parses. onReceiveClassInfoFail is called on a transport error, on any other status,
 * or on any parse error.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.helper;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatContact;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassInfoHelper {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public void loadChildrenAndParentsForClass(int schoolId, int classId, IListener listener) {
        // Example: schoolId 5 and classId 12 give the main URL followed by
        // /v1/5/Class/12/SchoolBoy?embed=Parent, where embed=Parent asks for each child's parents
        // inline.
        String url = URLSingleDb.getMainUrl() +"/v1/"+schoolId+"/Class/"+classId+"/SchoolBoy?embed=Parent";

        Log.d("15 embed", url);

        // The method returns at once; the listener is invoked later from this callback.
        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule()).defaultGetRequest(url)
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Any other status is reported to the listener as a failure.
                if (response.code() == 200 && response.isSuccessful()) {
                    List<OneChild> res = new ArrayList<>();
                    // One parse exception aborts the loop and is reported as a failure.
                    try {
                        // Expects an object with an Items array; a missing Items key throws and
                        // turns the whole load into a failure.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray items = jsonObject.getJSONArray("Items");
                        int count = items.length();
                        for (int i=0; i<count; i++) {
                            JSONObject childJson = items.getJSONObject(i);
                            OneChild child = new OneChild.Builder(childJson).createChild();

                            // parse parents item
                            JSONObject embed = childJson.getJSONObject("Embed");
                            // Every child must carry Embed.Parents; an absent key throws and fails
                            // the load, while an empty array just gives a child without parents.
                            JSONArray parents = embed.getJSONArray("Parents");
                            int pLength = parents.length();
                            for (int i1 = 0; i1 < pLength; i1++) {
                                JSONObject parentJson = parents.getJSONObject(i1);

                                // Id is required; getInt throws when it is missing or not numeric,
                                // failing the whole load.
                                int parentId = parentJson.getInt("Id");

                                DisplayParams dp = new DisplayParams.Builder(parentJson).create();

                                ChatContact parentContact = new ChatContact.Builder(dp, parentId).create();
                                // A null contact from the builder is skipped rather than added.
                                if (parentContact != null)
                                    child.addParent(parentContact);
                            }

                            res.add(child);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onReceiveClassInfoFail();
                        // Returning here keeps the success callback from also firing after a
                        // failure.
                        return;
                    }
                    // Children are delivered in response order.
                    listener.onReceiveClassInfoSuccess(res);
                } else {
                    listener.onReceiveClassInfoFail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                listener.onReceiveClassInfoFail();
            }
        });
    }

    /**
     * Exactly one of the two methods declared here is called per request.
     */
    public interface IListener extends BaseApiListener {
        void onReceiveClassInfoSuccess(List<OneChild> contacts);

        void onReceiveClassInfoFail();
    }
}
