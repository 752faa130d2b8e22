/*
 * Sends the GET requests that load a chosen child's data: the child record and parts, class info,
 * the school's teachers and parameters, academic years and semesters, and the child's Instruction
 * resource. Every method logs its URL, wraps the caller's listener in a handler and calls an
 * inherited default GET helper. Only the Child-based class lookup passes an explicit token. The
 * two academic-year methods also reset the selected child's periods in the shared UserDataRepo
 * before the request goes out.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetAcademicYearHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetAcademicYearSemestersHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetAllChildInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetChildIdHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetChildPartsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetSchoolParamsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers.GetTeachersInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetChildClassInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitChildProfileApiHelper extends MainApiHelper {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public void loadChildInfoByUrl(String url, GetAllChildInfoHandler.Listener l) {

        LOG.info(url);

        defaultGetRequestWithAuth(url, new GetAllChildInfoHandler(l));
    }

    public void getSchoolBoyParts(String mainUrl, GetChildPartsHandler.Listener l) {
        // Joining with "" makes a new string and turns a null mainUrl into the text "null" instead
        // of failing here.
        String url = "" + mainUrl;

        LOG.info(url);

        defaultGetRequestWithAuth(url, new GetChildPartsHandler(l));
    }

    public void getChildClassInfo(Child ch, GetChildClassInfoHandler.Listener l) {
        final String embed = "?embed=ClassTeacher";
        // Embedding ClassTeacher returns the class teacher with the class, and the request uses
        // that child's school parent token.
        String link = ch.getClassLink() + embed;
        LOG.info(link);
        defaultGetRequestWithAuth(link, ch.getSchoolParentToken(), new GetChildClassInfoHandler(l));
    }

    /**
     * Uses the link as given, with no embed and no explicit token, unlike the Child-based
     * overload.
     */
    public void getChildClassInfo(String link, GetChildClassInfoHandler.Listener l) {
        LOG.info(link);
        defaultGetRequestWithAuth(link, new GetChildClassInfoHandler(l));
    }

    public void getTeachersFromSchool(String mainUrl, GetTeachersInfoHandler.Listener l) {
        LOG.info(mainUrl);
        defaultGetRequestWithAuth(mainUrl, new GetTeachersInfoHandler(l));
    }

    public void loadSchoolParams(String link, GetSchoolParamsHandler.Listener l) {
        // Asks for missing types, rate types and rate values in one response. The link must not
        // already have a query string.
        String params = "?embed=MissingType,RateType,RateValue";
        link += params;
        LOG.info(link);
        defaultGetRequestWithAuth(link, new GetSchoolParamsHandler(l));
    }

    public void getAcademicYear(String link, GetAcademicYearHandler.Listener l) {
        LOG.info(link);
        // Clearing the chosen child's periods before loading removes stale periods. It needs both
        // a parent profile and a chosen child to exist, or a NullPointerException is thrown.
        UserDataRepo.getInstance().getParentProfile().getChoosedChild().setPeriods(null);
        defaultGetRequestWithAuth(link, new GetAcademicYearHandler(l));
    }

    public void getAcademicYearSemesters(String link, GetAcademicYearSemestersHandler.Listener l) {
        LOG.info(link);
        // Same reset as for academic years, so periods from either source never mix.
        UserDataRepo.getInstance().getParentProfile().getChoosedChild().setPeriods(null);
        defaultGetRequestWithAuth(link, new GetAcademicYearSemestersHandler(l));
    }

    public void getChildId(Child ch, GetChildIdHandler.Listener l) {
        // With main URL M, school 3, class 12 and child 40, this gives
        // "M/v1/3/Class/12/SchoolBoy/40/Instruction". The child's school and class must be set.
        String link = String.format("%s/v1/%s/Class/%s/SchoolBoy/%s/Instruction",
                URLSingleDb.getMainUrl(), ch.getSchool().getId(), ch.getChildClass().getId(), ch.getId());

        LOG.info(link);

        defaultGetRequestWithAuth(link, new GetChildIdHandler(l));
    }

    public interface Listener{
        void onInitDataGetEnd();
    }
}
