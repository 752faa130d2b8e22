/*
 * Sends authenticated GET requests for a teacher's classes and pupils, each bound to its own
 * handler and listener. getChildren, getOwnClass and getOwnClassChildren add "?embed=Parent" to
 * their URL; getOwnClassInfo and getOwnClasses send the link as given. getOwnClass is the only
 * method that builds its URL itself, from the teacher profile held in the UserDataRepo singleton
 * and the base URL from URLSingleDb. It therefore depends on that profile being loaded, with its
 * school and chosen own-class ids set, before the call. Results arrive only through listener
 * callbacks.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetChildrenHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetChildrenOwnHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetOwnClass2Handler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetOwnClassHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetOwnClassesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Сервис для работы с API для запросов, связанных с получением учителем информации о классах и детях.
 */


public class ClassAndChildrenApiHelper extends BaseApiHelper {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public ClassAndChildrenApiHelper() { }


    // GetChildrenHandler

    //Получаем список детей данного классного руководителя
    public void getChildren(
            String link,
            GetChildrenHandler.Listener listener
    ) {
        // The link must not already contain a query string, since "?embed=Parent" is appended
        // directly.
        defaultGetRequestWithAuth(link + "?embed=Parent", new GetChildrenHandler(listener));
    }

    // GetOwnClass2Handler

    //Получаем список класса, выбранного как руководимый учителем
    public void getOwnClass(GetOwnClass2Handler.Listener listener) {
        // If getTeacherProfile returns null, a NullPointerException is thrown on the next line and
        // no request is sent.
        TeacherProfile teacherProfile = UserDataRepo.getInstance().getTeacherProfile();

        // For school id S and chosen class id C this yields
        // "/v1/S/Class/C/SchoolBoy?embed=Parent", which is then prefixed with the main URL.
        String endurl = "/v1/" + UserDataRepo.getInstance().getTeacherProfile().getSchoolId() + "/Class/" + teacherProfile.getIdOfChoosedOwnClass() + "/SchoolBoy?embed=Parent";
        String url = URLSingleDb.getMainUrl() + endurl;

        LOG.info(url);
        defaultGetRequestWithAuth(url, new GetOwnClass2Handler(listener));
    }

    // GetOwnClassHandler

    //информация по руководимому учителем классу
    public void getOwnClassInfo(
            String link,
            GetOwnClassHandler.Listener listener
    ) {
        LOG.info(link);
        defaultGetRequestWithAuth(link, new GetOwnClassHandler(listener));
    }

    // GetChildrenOwnHandler

    //Получаем список детей классного руководителя
    public void getOwnClassChildren(
            String link,
            GetChildrenOwnHandler.Listener listener
    ) {
        // The same suffix as getChildren, but the response goes to GetChildrenOwnHandler, so the
        // same kind of request reaches a different listener type.
        String url = link + "?embed=Parent";

        LOG.info(url);
        defaultGetRequestWithAuth(url, new GetChildrenOwnHandler(listener));
    }


    // GetOwnClassesHandler

    //Получаем список классов учителя, в которых он ведет уроки
    public void getOwnClasses(
            String link,
            GetOwnClassesHandler.Listener listener
    ) {
        LOG.info(link);
        defaultGetRequestWithAuth(link, new GetOwnClassesHandler(listener));
    }
}
