/*
 * Keeps one lazily created JSON container that gets filled with viewing statistics and then posted
 * to the profile endpoint. updateChildRatesView swaps the container for the parent profile's
 * configs. It stores each child's viewed subjects under "statistics", but only inside the subject
 * lookup callbacks. updateChildGradeFilesView adds the opened rate-file list as "viewedFiles".
 * updateOnServerSide sends whatever the container holds at that moment, so statistics appear only
 * if those callbacks have already run. cleanContainer drops the container; the next
 * updateChildRatesView assigns a new one.
 */
package com.talvorix.technology.usu_fp_schedule.dev.services;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors.ApiKeyInterceptor;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.AbstractDatabaseHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectAllInfoDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//this class collects user statistics into the profile configs json and sends it to the server

public class UserCustomDataService {

    Logger LOG = LoggerFactory.getLogger(getClass());
    Gson gson = new Gson();
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    protected static UserCustomDataService instance;

    //json constants
    static String kStatistics = "statistics";

    protected AbstractDatabaseHelper databaseHelper;
    protected AAppPreferenceHelper preferenceHelper;
    /**
     * The object that updateOnServerSide sends: replaced by updateChildRatesView, extended by
     * updateChildGradeFilesView, set to null by cleanContainer.
     */
    JSONObject dataContainer;

    /**
     * Reads both helpers from the Application singleton, so that instance must be set up before
     * the first getInstance call.
     */
    protected UserCustomDataService() {
        databaseHelper = Application.getInstance().getDatabaseHelper();
        preferenceHelper = Application.getInstance().getUserPreferenceHelper();
        dataContainer = new JSONObject();
    }

    public static UserCustomDataService getInstance() {
        if (instance == null) {
            instance = new UserCustomDataService();
        }
        return instance;
    }


    /**
     * Each child's subject lookup stores its list by child id and bumps a shared counter. Only the
     * callback that makes the counter equal children.size() writes the statistics, for all
     * children at once. Example: children 5 and 7; the first callback leaves the count at 1 and
     * only stores; the second makes it 2 and writes entries "5" and "7". With an empty list no
     * lookup runs, so only an empty statistics object is stored.
     */
    public void updateChildRatesView(List<Child> children) throws Exception{
        dataContainer = UserDataRepo.getInstance()
                .getParentProfile().getConfigs();
        JSONObject childrenObj = dataContainer
                .optJSONObject(kStatistics);
        if (childrenObj == null) {
            childrenObj = new JSONObject();
        }
        // Puts the object back so the key exists even when the configs had no statistics yet.
        dataContainer.put(kStatistics, childrenObj);
        HashMap<Integer, List<SubjectAllInfoDbModel>> result = new HashMap<>();
        // The lambdas cannot assign captured locals, so the counter lives in a mutable holder.
        final AtomicInteger count = new AtomicInteger();

        for (Child child : children) {
            // childrenObj is reassigned above, so the lambda needs this effectively final copy.
            JSONObject finalChildrenObj = childrenObj;
            databaseHelper.getSubjectTableHelper().getAllSubjectsInfo(child.getId(), subjectList -> {
                result.put(child.getId(), subjectList);
                count.getAndIncrement();

                if (count.get() == children.size()) {
                    for (Child childItem : children) {
                        try {
                            int childId = childItem.getId();
                            // Reuses the child's existing entry, so subjects recorded earlier stay
                            // and a repeated subject id is overwritten.
                            JSONObject childObj = finalChildrenObj.optJSONObject(String.valueOf(childId));
                            if (childObj == null) {
                                childObj = new JSONObject();
                            }
                            List<SubjectAllInfoDbModel> subjects = result.get(childId);
                            // A child with no stored list is written with no subjects rather than
                            // failing.
                            if (subjects == null) {
                                subjects = new ArrayList<>();
                            }
                            for (SubjectAllInfoDbModel subject: subjects) {
                                // 1000L makes this a long product, so e.g. 1,600,000,000 becomes
                                // 1,600,000,000,000 without leaving int range.
                                long time = subject.viewedTime.time * 1000L;
                                String title = subject.subject.title;
                                int subjectId = subject.subject.subjectId;
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("id", subjectId);
                                    data.put("title", title);
                                    data.put("time", time);
                                    childObj.put(String.valueOf(subjectId), data);
                                } catch (JSONException e) {
                                    LOG.error("", e);
                                }
                            }
                            finalChildrenObj.put(String.valueOf(childId), childObj);
                        } catch (JSONException e) {
                            LOG.error("", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Gson turns the String[] into JSON text, which is then parsed into an org.json array because
     * the container only holds org.json types. Each call replaces the previous "viewedFiles"; a
     * parse error propagates to the caller.
     */
    public void updateChildGradeFilesView() throws Exception {
        String[] viewedFiles = preferenceHelper.getOpenedRateFile();
        String jsonFiles = gson.toJson(viewedFiles);
        JSONArray filesArray = new JSONArray(jsonFiles);
        dataContainer.put("viewedFiles", filesArray);
        System.out.println(dataContainer);
    }

    public void cleanContainer() {
        dataContainer = null;
    }

    /**
     * Posts to the parent profiles, or to all profiles when there are none. One request is queued
     * per profile, each carrying that profile's token, and the method returns before any response.
     */
    public void updateOnServerSide() {
        try {
            List<UserProfile> profiles = UserDataRepo.getInstance().getParentProfiles();
            if (profiles.isEmpty()) {
                profiles = UserDataRepo.getInstance().getProfiles();
            }
            OkHttpClient.Builder okHttpClient = RetrofitModule.getSafeOkHttpBuilder();
            okHttpClient.addInterceptor(ApiKeyInterceptor.getInstance());
            OkHttpClient client = okHttpClient.build();

            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so after cleanContainer the body is just
            // an empty object.
            json.put("Config", dataContainer);
            // Built once from a string and reused as the body of every request in the loop below.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

            for (UserProfile item : profiles) {
                Request request = new Request.Builder().url(URLSingleDb.getProfileUrl())
                        .post(body)
                        .addHeader("X-Auth-Token", item.getToken())
                        .build();
                // enqueue runs the call on OkHttp's own threads; the callbacks below do not report
                // back to the caller.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Closing the unread response releases its connection.
                        response.close();
                    }
                });
            }

        } catch (Exception e) {
            // An exception here stops the loop, so profiles after the failing point get no
            // request.
            LOG.error("", e);
        }

    }
}
