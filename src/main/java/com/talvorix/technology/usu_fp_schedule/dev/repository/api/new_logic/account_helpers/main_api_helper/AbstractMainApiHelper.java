/*
 * Declares the account-level operations the app needs from its backend: checking the app version,
 * login and password reset, profile loading, avatar removal, email change, academic-year loading
 * for a child, and file upload and deletion. Every operation returns void and hands its outcome to
 * a listener type nested in a matching handler class, so callers get results through that listener
 * instead of a return value. Concrete subclasses supply the transport on top of BaseApiHelper.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ChangeEmailHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.CheckAppVersionHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.DeleteFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.GetProfileInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.LoadAcademicYearHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.LoginHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.RemoveAvatarHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ResetPasswordHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.UploadFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;

/**
 * Declares no fields, so any shared request state a subclass uses comes from BaseApiHelper.
 */
public abstract class AbstractMainApiHelper extends BaseApiHelper {

    ////////////////////////////////////////////////////////////////////////////////
    //                               LOGIN                                        //
    ////////////////////////////////////////////////////////////////////////////////


    public abstract void chekAppVersion(String url, CheckAppVersionHandler.Listener handler);

    /**
     * The only method here declared to throw a checked exception, so callers must catch or
     * propagate Exception; the Firebase token travels in the same call as the credentials.
     */
    public abstract void requestForLogin(String login, String password, String firebaseToken, LoginHandler.Listener loginListener) throws Exception;

    /**
     * Takes just the login identifier; no password is part of a reset request.
     */
    public abstract void requestForPasswordReset(String login, ResetPasswordHandler.Listener listener);


    ////////////////////////////////////////////////////////////////////////////////
    //                               PROFILE                                      //
    ////////////////////////////////////////////////////////////////////////////////

    public abstract void loadProfileData(GetProfileInfoHandler.Listener handler);

    /**
     * The avatar to remove is identified by a full URL supplied by the caller, not by an id.
     */
    public abstract void removeAvatar(String avatarUrl, RemoveAvatarHandler.AvatarCallback avatarCallback);

    /**
     * The endpoint is a parameter rather than fixed, so the caller decides where the change is
     * sent.
     */
    public abstract void sendEmail(String emailChangeUrl, String email, ChangeEmailHandler.Listener emailCallback);

    /**
     * Works per Child, so a parent with several children issues one call per child.
     */
    public abstract void loadAcademicYearDataForSchool(Child child, LoadAcademicYearHandler.Listener loadAcademicYearHandler);

    ////////////////////////////////////////////////////////////////////////////////
    //                                 FILES                                      //
    ////////////////////////////////////////////////////////////////////////////////

    public abstract void uploadFile(String uploadUrl, Uri uriForFile, UploadFileHandler.Listener callback);

    /**
     * Though the parameter shares the uploadUrl name with uploadFile, here it is the address of
     * the file to delete.
     */
    public abstract void deleteFile(String uploadUrl, DeleteFileHandler.Listener callback);


}
