/*
 * Loads a teacher's profile from the server through a chain of asynchronous requests and writes
 * each result into the TeacherProfile obtained from UserDataRepo. getAllData starts the chain: the
 * profile response fills the base fields and then starts the school-parameters and rate-value
 * requests; the school-parameters response then starts the own-classes, parts and GPD-group
 * requests, and each GPD group starts its own topics request. Five of these steps call tryInit
 * when they finish, and the shared counter makes the Listener get onInitDataGetEnd once, after the
 * fifth. Most failure and connection-error callbacks show a connection error instead of counting,
 * so init then does not complete.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.base.IFamilyApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdGroup;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.ClassAndChildrenApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetOwnClassesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.GetTeacherProfileInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.GpdGroupTopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.GpdGroupsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.PartsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.SchoolParamsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.SchoolRatesValueHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile.TeacherProfileApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getAllData is the entry point; every other load method is reached only from a callback of an
 * earlier request, so the order of the chain is set by these callbacks and not by the caller.
 */
public class InitTeacherProfileHelper implements IFamilyApiHelper {

    /**
     * getClass() is used instead of a class literal, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected Listener listener;
    protected InitTeacherProfileApiHelper apiHelper;
    /**
     * Every callback writes into this one profile object, fetched once at construction; the later
     * requests also read ids and URLs from it that earlier callbacks stored.
     */
    protected TeacherProfile mUserProfile;

    /**
     * Never reset, so a second getAllData on the same instance counts from 5 upward, never meets
     * the exact check in tryInit, and does not fire onInitDataGetEnd again.
     */
    protected int initRequestsCount;
    protected int MAX_INIT_REQUESTS_COUNT;

    public InitTeacherProfileHelper(Listener listener_) {
        initRequestsCount = 0;
        MAX_INIT_REQUESTS_COUNT = 5;
        LOG.info("");
        listener = listener_;
        apiHelper = new InitTeacherProfileApiHelper();
        mUserProfile = UserDataRepo.getInstance().getTeacherProfile();
    }

    @Override
    public void getAllData() {
        LOG.info("");
        // check for null token
        if (UserDataRepo.getInstance().getUserToken() == null) {
            // If the first tokenIsNull call throws, it is logged and called once more; a second
            // throw reaches the caller of getAllData.
            try {
                listener.tokenIsNull();
                return;
            } catch (Exception e) {
                LOG.error("", e);
                listener.tokenIsNull();
                return;
            }
        }
        // The whole chain hangs off this callback; nothing else is requested until the profile
        // arrives.
        GetTeacherProfileInfoHandler.Listener listener_ = new GetTeacherProfileInfoHandler.Listener() {
            @Override
            public void onReceiveProfileSuccess(TeacherProfileApiModel profileModel) {
                LOG.info("");
                // Fields are copied one by one onto the stored profile, so fields the response
                // does not carry keep their previous values.
                mUserProfile.setPolicyConfirmed(profileModel.getPolicyConfirmed());
                mUserProfile.setPasswordReset(profileModel.getIsPasswordReset());
                mUserProfile.setSchoolId(profileModel.getSchoolId());
                mUserProfile.setOwnClassId(profileModel.getOwnClassId());
                mUserProfile.setDisplayParams(profileModel.getDisplayParams());
                mUserProfile.setThanks(profileModel.getThanks());
                mUserProfile.setAchievementsUrl(profileModel.getAchievementsUrl());
                mUserProfile.setAchievementValuesUrl(profileModel.getAchievementValuesUrl());
                mUserProfile.setTeachersSchedulersUrl(profileModel.getTeachersSchedulersUrl());
                mUserProfile.setTeachersPartsUrl(profileModel.getTeachersPartsUrl());
                mUserProfile.setSchoolUrl(profileModel.getTeachersSchoolUrl());
                mUserProfile.setAcademicYearUrl(profileModel.getTeachersAcademicYearUrl());
                mUserProfile.setEmailConfirmed(profileModel.getEmailConfirmed());
                // Uses the school URL stored just above, so the setters must run first.
                loadSchoolParams(mUserProfile.getSchoolUrl());
                // Uses the school id set a few lines above and runs alongside the school-params
                // request, so either may finish first; the school-params response can later
                // replace the school id.
                loadSchoolRatesValue();
            }

            @Override
            public void onReceiveProfileFail() {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        };
        apiHelper.loadProfileData(listener_);
    }

    protected void loadSchoolParams(final String pUrl) {
        LOG.info("");
        SchoolParamsHandler.ISchoolParamsLoadingListener schoolParamsListener = new SchoolParamsHandler.ISchoolParamsLoadingListener() {

            @Override
            public void onReceiveSchoolParamsSuccess(JSONObject object) {
                try {
                    // Links is read with getJSONObject, so a response without it throws to the
                    // outer catch, skips every load below, and only the tryInit at the end is
                    // counted.
                    JSONObject links = object.getJSONObject("Links");
                    // set id
                    int tempId = object.optInt("Id", Integer.MIN_VALUE);
                    if (tempId != Integer.MIN_VALUE) mUserProfile.setSchoolId(tempId);
                    // A missing or non-numeric TypeId gives school type 1.
                    int tempSchoolTypeId = object.optInt("TypeId", 1);// default is 1
                    mUserProfile.setSchoolTypeId(tempSchoolTypeId);
                    // getString throws when AcademicYear is absent, with the same effect as a
                    // missing Links object.
                    mUserProfile.setAcademicYear(object.getString("AcademicYear"));
                    String url = null;
                    try {
                        url = URLSingleDb.getLink(links, "CreateColumn");
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                    if (url == null) {
                        URLSingleDb.getMainUrl();
                        mUserProfile.getSchoolId();
                    }
                    // Cleared so that the Topic lookup below starts from null rather than from the
                    // CreateColumn result.
                    url = null;
                    try {
                        url = URLSingleDb.getLink(links, "Topic");
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                    if (url == null) {
                        // Fallback built from the school id; for school id 12 it is the main URL
                        // followed by /v1/12/Topic.
                        url = URLSingleDb.getMainUrl() + "/v1/" + mUserProfile.getSchoolId() + "/Topic";
                    }
                    mUserProfile.setTopicsUrl(url);
                    // An own class id of -1 means the teacher has no own class, so the own-classes
                    // request is skipped.
                    if (mUserProfile.getOwnClassId() != -1) {
                        loadOwnClassInfo(mUserProfile);
                        loadPartsInfo(mUserProfile.getTeachersPartsUrl());
                    } else {
                        // init for teacher without own class
                        // Without an own class, no own-classes request is sent, so this call
                        // stands in for the step that the own-class branch counts through its own
                        // callback.
                        tryInit();
                        loadPartsInfo(mUserProfile.getTeachersPartsUrl());
                    }
                    // GPD groups are requested in both branches and count as one step whether the
                    // response succeeds or fails.
                    loadGpdInfo(mUserProfile);
                    JSONObject obj_;
                    // Embed is required here; without it the outer catch skips both embed parsers
                    // and the support link, though this step is still counted.
                    JSONObject embedsNew = object.getJSONObject("Embed");
                    // Each embed list is parsed in its own try, so a bad MissingTypes array does
                    // not stop RateTypes from being read.
                    try {
                        obj_ = embedsNew;
                        parseRatesEmbedsMissingType(obj_.getJSONArray("MissingTypes"));
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                    try {
                        obj_ = embedsNew;
                        parseRatesEmbedsRateType(obj_.getJSONArray("RateTypes"));
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                    // No inner try here, so a getLink exception goes to the outer catch and the
                    // support link is not set.
                    String link = URLSingleDb.getLink(links, "SupportUrl");
                    mUserProfile.setSupportLink(link);
                } catch (Exception e) {
                    LOG.error("", e);
                }
                // Counts the school-params step even when parsing failed above, as long as the
                // response itself succeeded.
                tryInit();
            }

            @Override
            public void onReceiveSchoolParamsFail() {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        };
        apiHelper.loadSchoolParams(pUrl, schoolParamsListener);
    }

    private void loadGpdInfo(final TeacherProfile pUserProfile) {
        // For school id 12 and teacher id 7 this gives the main URL followed by
        // /v1/12/Teacher/7/Prolongation.
        String urlGpdInfo = URLSingleDb.getMainUrl() + "/v1/" + pUserProfile.getSchoolId() + "/Teacher/" +
                pUserProfile.getId() + "/Prolongation";
        LOG.info(urlGpdInfo);
        apiHelper.loadGpdGroups(urlGpdInfo, new GpdGroupsHandler.IListener() {
            @Override
            public void onReceiveGroupsSuccess(List<GpdGroup> items) {
                LOG.info("");
                // The step is counted before the groups are stored, so when it is the fifth step
                // onInitDataGetEnd runs before setGpdGroups.
                tryInit();
                Map<Integer, GpdGroup> gpdGroupsMap = new HashMap<>();
                // Keyed by group id; a repeated id keeps the last group in the list.
                for (GpdGroup item : items) {
                    gpdGroupsMap.put(item.getId(), item);
                }
                pUserProfile.setGpdGroups(gpdGroupsMap);
                for (GpdGroup group : gpdGroupsMap.values()) {
                    loadGpdGroupTopics(pUserProfile, group);
                }

                // The engine setup runs only when at least one GPD group came back.
                if (!gpdGroupsMap.isEmpty()) {
                    Application.instance.initFlutterFlutterEngines();
                }
            }

            @Override
            public void onReceiveGroupsFail() {
                LOG.error("");
                // Unlike the other failure callbacks, a failed groups response still counts as a
                // step; a connection error does not.
                tryInit();
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    private void loadGpdGroupTopics(final TeacherProfile pUserProfile, final GpdGroup group) {
        // For school id 12 and group id 3 this gives the main URL followed by
        // /v1/12/Prolongation/3/Topic.
        String urlGpdTopics = URLSingleDb.getMainUrl() + "/v1/" + pUserProfile.getSchoolId() + "/Prolongation" +
                "/" + group.getId() + "/Topic";
        LOG.info(urlGpdTopics);
        apiHelper.loadGpdGroupTopics(urlGpdTopics, new GpdGroupTopicsHandler.IListener() {
            @Override
            public void onReceiveGroupTopicsSuccess(List<GpdTopic> items) {
                LOG.info("");
                // A group's topics are not one of the counted steps, so they never end init and
                // may arrive after it.
                pUserProfile.getGpdGroupTopics().put(group.getId(), items);
            }

            @Override
            public void onReceiveGroupTopicsFail() {
                // Failures are only logged; the group then has no entry in the topics map.
                LOG.error("");
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("");
            }
        });
    }

    protected void loadSchoolRatesValue() {
        // Built from the school id set by the profile response, not from the school-params
        // response, which may still be pending.
        String urlSchoolRatesValue = URLSingleDb.getMainUrl() + "/v1/" + mUserProfile.getSchoolId() + "/RateValue" +
                "?RateCategoryID=-1";
        apiHelper.loadSchoolRatesValue(urlSchoolRatesValue, new SchoolRatesValueHandler.IListener() {
            @Override
            public void onReceiveSchoolRatesValueSuccess(JSONObject object) {
                try {
                    // A missing Items array and a parse failure are each caught and logged, and
                    // the step is still counted below.
                    JSONArray embedsNew = object.getJSONArray("Items");
                    try {
                        parseRatesEmbedsRateValue(embedsNew);
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                } catch (Exception e) {
                    LOG.error("", e);
                }
                tryInit();
            }

            @Override
            public void onReceiveSchoolRatesValueFail() {
                LOG.error("");
                // No tryInit on failure, so init stops one step short.
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    // for teacher
    protected void loadOwnClassInfo(final TeacherProfile mProfile) {
        LOG.info("");
        // OwnClasses-----------------
        String ownClassesApiUrl = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/Teacher/%d/OwnClasses", mProfile.getSchoolId(), mProfile.getId());
        // A separate helper from apiHelper performs this request.
        ClassAndChildrenApiHelper ownClassesApiHelper = new ClassAndChildrenApiHelper();
        ownClassesApiHelper.getOwnClasses(ownClassesApiUrl, new GetOwnClassesHandler.Listener() {
            @Override
            public void onReceiveClassesSuccess(List<OwnClass> ownClasses) {
                // Stored before tryInit so the class list is already set if this is the fifth
                // step.
                mProfile.setOwnClasses(ownClasses);
                tryInit();
            }

            @Override
            public void onReceiveClassesFail() {
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    protected void loadPartsInfo(final String pUrl) {
        LOG.info("");
        apiHelper.loadPartsInfo(pUrl, new PartsInfoHandler.IListener() {
            @Override
            public void onReceivePartsInfoSuccess(List<OnePart> parts) {
                // Stored before tryInit, so the parts are already set if this is the final step.
                mUserProfile.setParts(parts);
                tryInit();
            }

            @Override
            public void onReceivePartsInfoFail() {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    /**
     * A bad element makes getJSONObject or the builder throw, leaving the setter uncalled and the
     * earlier missing-rates list on the profile.
     */
    protected void parseRatesEmbedsMissingType(JSONArray jsonArray) throws Exception {
        List<OneRate> mdata_ = new ArrayList<>();
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            JSONObject objectInArray = jsonArray.getJSONObject(i);
            OneRate one = new OneRate.Builder(objectInArray).createRate();
            mdata_.add(one);
        }
        mUserProfile.setRatesMissing(mdata_);
    }

    /**
     * Same all-or-nothing rule as the missing-type parser: the lesson types are set only if every
     * element builds.
     */
    protected void parseRatesEmbedsRateType(JSONArray jsonArray) throws Exception {
        List<OneLessonType> mdata_ = new ArrayList<>();
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            JSONObject objectInArray = jsonArray.getJSONObject(i);
            OneLessonType one = new OneLessonType.Builder(objectInArray).create();
            mdata_.add(one);
        }
        mUserProfile.setLessonTypes(mdata_);
    }

    protected void parseRatesEmbedsRateValue(JSONArray jsonArray) throws Exception {
        List<OneRate> mdata_ = new ArrayList<>();
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            JSONObject objectInArray = jsonArray.getJSONObject(i);
            OneRate one = new OneRate.Builder(objectInArray).createRate();
            // Every rate read from the RateValue list gets type 0.
            one.setType(0);
            mdata_.add(one);
        }
        // reverse
        Collections.sort(mdata_, new Comparator<OneRate>() {
            @Override
            public int compare(OneRate lhs, OneRate rhs) {
                if (lhs.getValue() < rhs.getValue()) return 1;
                else return -1;
            }
        });
        mUserProfile.setRates(mdata_);
    }

    /**
     * Counts finished steps. The listener fires once, when the count reaches
     * MAX_INIT_REQUESTS_COUNT (5), because the check is "exactly" rather than "at least".
     * For example, the fourth call returns early, the fifth calls onInitDataGetEnd, and any
     * after it return early.
     */
    protected void tryInit() {
        // All counted callbacks share this one counter, so the order in which responses arrive
        // does not matter, only how many have arrived.
        initRequestsCount += 1;
        LOG.info("" + initRequestsCount);
        if (initRequestsCount != MAX_INIT_REQUESTS_COUNT) {
            return;
        }
        LOG.info("Done");
        listener.onInitDataGetEnd();
    }

    /**
     * Adds a null-token callback to the base listener, which supplies onInitDataGetEnd; getAllData
     * calls tokenIsNull and sends no requests when no token is stored.
     */
    public interface Listener extends IFamilyApiHelper.Listener {

        void tokenIsNull();

    }
}
