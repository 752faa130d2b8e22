/*
 * Issues the GET requests that fill a teacher's profile: profile info, school parameters, own
 * class and its children, parts, groups, group topics, rate values and academic-year semesters.
 * Each method logs, settles the URL, and passes it with a handler that wraps the listener to the
 * inherited defaultGetRequestWithAuth, so results come back only through listeners. Only
 * loadProfileData takes its URL from URLSingleDb; the rest use the caller's URL, and two of them
 * append an embed query. No state is kept, so the calls are independent and can be made in any
 * order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetAcademicYearSemestersHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.GetTeacherProfileInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.GpdGroupTopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.GpdGroupsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.LoadOwnClassChildrenInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.LoadOwnClassInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.PartsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.SchoolParamsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers.SchoolRatesValueHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitTeacherProfileApiHelper extends MainApiHelper {
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Empty body, so calling it sends no request.
     */
    protected void requestGetFeedbackTopic() {
    }

    public void loadProfileData(GetTeacherProfileInfoHandler.Listener listener) {
        LOG.info("");
        // The URL comes from URLSingleDb, not from the caller, so this is the one request whose
        // endpoint the caller cannot choose.
        defaultGetRequestWithAuth(
                URLSingleDb.getProfileUrl(),
                new GetTeacherProfileInfoHandler(listener)
        );
    }

    /**
     * Запрос параметров школы
     */
    public void loadSchoolParams(final String url, SchoolParamsHandler.ISchoolParamsLoadingListener listener) {
        // The query is appended with '?', so url must not already carry a query string; for
        // example, .../school/5 becomes .../school/5?embed=MissingType,RateType,RateValue.
        String embedUrl = url + "?embed=MissingType,RateType,RateValue";
        LOG.info(embedUrl);
        defaultGetRequestWithAuth(embedUrl, new SchoolParamsHandler(listener) );
    }

    /**
     * Запрос информации о собственном классе
     */
    public void getClassOwn(String url, LoadOwnClassInfoHandler.IListener listener) {
        LOG.info(url);
        defaultGetRequestWithAuth(url, new LoadOwnClassInfoHandler(listener));
    }

    /**
     * Запрос информации о детях собственного класса вместе с родителями
     */
    public void loadOwnClassChildrenInfo(String url, LoadOwnClassChildrenInfoHandler.IListener listener) {
        // Asks for the parents along with the children. The same rule about an existing '?'
        // applies as in loadSchoolParams.
        String embedUrl = url + "?embed=Parent";
        // Logs the URL without the embed suffix, unlike loadSchoolParams, which logs the suffixed
        // one.
        LOG.info(url);
        defaultGetRequestWithAuth(embedUrl, new LoadOwnClassChildrenInfoHandler(listener));
    }


    /**
     * The caller's URL is passed on unchanged.
     */
    public void loadPartsInfo(String url, PartsInfoHandler.IListener listener) {
        LOG.info(url);
        defaultGetRequestWithAuth(url, new PartsInfoHandler(listener));
    }

    /**
     * Запрос списка групп
     */
    public void loadGpdGroups(String url, GpdGroupsHandler.IListener listener) {
        LOG.info(url);
        defaultGetRequestWithAuth(url, new GpdGroupsHandler(listener));
    }

    /**
     * Запрос тем группы
     */
    public void loadGpdGroupTopics(String url, GpdGroupTopicsHandler.IListener listener) {
        LOG.info(url);
        defaultGetRequestWithAuth(url, new GpdGroupTopicsHandler(listener));
    }

    /**
     * Запрос значений оценок школы
     */
    public void loadSchoolRatesValue(String fullUrl, SchoolRatesValueHandler.IListener listener) {
        // Expects an already complete URL; no query is added here.
        LOG.info(fullUrl);
        defaultGetRequestWithAuth(fullUrl, new SchoolRatesValueHandler(listener));
    }

    public void getAcademicYearSemesters(String url, GetAcademicYearSemestersHandler.Listener listener) {
        LOG.info(url);
        // Reuses the handler from the parent-account helpers, so its Listener contract is shared
        // with that side.
        defaultGetRequestWithAuth(url, new GetAcademicYearSemestersHandler(listener));
    }

}
