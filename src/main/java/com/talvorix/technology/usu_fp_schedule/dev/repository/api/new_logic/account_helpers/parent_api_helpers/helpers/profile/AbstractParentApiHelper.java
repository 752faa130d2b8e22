/*
 * Declares the requests a parent account makes about a child's data and about PDF statistics
 * files, added on top of InitChildProfileApiHelper. Every method returns void and passes its
 * outcome to a listener whose type comes from a matching handler, so callers get results only
 * through those callbacks. Requests about one child take the Child itself. The school-employee,
 * absence-type and PDF requests take an explicit URL or token instead.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.InitChildProfileApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.ChangeChildLoginHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.ChangeChildPasswordHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.CreateChildAbsentsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.DeleteChildAbsentsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetAbsentTypesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetChildAbsentsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetSchoolEmployeeListHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.CreatePdfStatisticsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.DeletePdfStatisticsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.GetAllPdfStatisticsHandler;

/**
 * Subclasses implement every request below; the inherited child-profile requests come from
 * InitChildProfileApiHelper.
 */
public abstract class AbstractParentApiHelper extends InitChildProfileApiHelper {
    /**
     * Child api
     *
     */
    public abstract void getChildAbsentInfo(Child child, GetChildAbsentsInfoHandler.Listener listener);

    /**
     * Takes the endpoint and the token directly instead of a Child, so the caller chooses which
     * token goes with the request.
     */
    public abstract void loadSchoolEmployeeList(String url, String token, GetSchoolEmployeeListHandler.Listener listener);

    /**
     * Needs only a URL: no token and no Child are passed.
     */
    public abstract void getAbsentTypes(String url, GetAbsentTypesHandler.Listener listener);

    /**
     * Create and update both report to CreateChildAbsentsInfoHandler.Listener, so one listener
     * implementation can serve either call.
     */
    public abstract void createChildAbsentInfo(Child child, AbsentItem absentItem, CreateChildAbsentsInfoHandler.Listener listener);

    public abstract void updateChildAbsentInfo(Child child, AbsentItem absentItem, CreateChildAbsentsInfoHandler.Listener listener);

    public abstract void deleteChildAbsentItem(Child child, AbsentItem absentItem, DeleteChildAbsentsInfoHandler.Listener listener);

    /**
     * The phone change reports through the login-change handler's listener, not through a
     * phone-specific one.
     */
    public abstract void requestChangeChildPhone(Child child, String phone, ChangeChildLoginHandler.Listener listener);

    public abstract void requestChangeChildPassword(Child child, String password, ChangeChildPasswordHandler.Listener listener);

    /**
     * The PDF requests take a token and no Child, so the token the caller passes decides their
     * scope.
     */
    public abstract void createPdf(String fileName,
                                   String encodeText,
                                   String token,
                                   CreatePdfStatisticsHandler.Listener listener);


    public abstract void getFiles(String token,
                                  GetAllPdfStatisticsHandler.Listener listener);

    /**
     * Takes no file name, only the token and the listener.
     */
    public abstract void deletePdf(String token,
                                   DeletePdfStatisticsHandler.Listener listener);
}
