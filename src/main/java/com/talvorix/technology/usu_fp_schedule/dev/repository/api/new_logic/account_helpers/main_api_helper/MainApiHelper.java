/*
 * Implements the account operations by building a URL, plus a JSON body for POSTs, and passing
 * both to the inherited default request methods of BaseApiHelper together with a handler that
 * wraps the caller's listener. Beyond the abstract contract it adds password reset by email, email
 * confirmation by code, and multipart uploads that bypass those default methods. Those uploads
 * create a tokenized Retrofit service from the inherited retrofitModule and enqueue the call,
 * reporting success through a callback and HTTP or network errors through the CheckOnline
 * connection error. The avatar upload also reads the user token from the UserDataRepo singleton to
 * build the returned file URL.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ChangeEmailHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.CheckAppVersionHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.DeleteFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.GetProfileInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.LoadAcademicYearHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.LoginHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.RemoveAvatarHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ResetPasswordHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.UploadAvatarHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.UploadFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainApiHelper extends AbstractMainApiHelper {

    /**
     * Created with getClass(), so a subclass instance logs under its own class name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    public MainApiHelper() {
        super();
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //                                  UPDATE                                       //
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void chekAppVersion(String url, CheckAppVersionHandler.Listener handler) {
        // Uses the plain GET variant, unlike the WithAuth calls used for the profile and files.
        defaultGetRequest(url, new CheckAppVersionHandler(handler));
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //                                  LOGIN                                        //
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void requestForLogin(String login, String password, String firebaseToken, LoginHandler.Listener loginListener) throws Exception {
        // Here JSONException from put is not caught but escapes through the throws clause, unlike
        // the reset methods; the login goes under the "Phone" key.
        JSONObject loginData = new JSONObject();
        loginData.put("Phone", login);
        loginData.put("Password", password);
        loginData.put("FcmToken", firebaseToken);

        String url = URLSingleDb.getSingInUrl();
        LOG.info(url);

        defaultPostRequest(url, loginData, new LoginHandler(loginListener));
    }

    @Override
    public void requestForPasswordReset(String phone, ResetPasswordHandler.Listener listener) {
        String url = URLSingleDb.getResetUrl();
        LOG.info(url);
        JSONObject data = new JSONObject();
        // A JSONException is only logged; execution continues and the request is still posted.
        try {
            data.put("Phone", phone);
        } catch (JSONException e) {
            LOG.error("",e );
        }

        LOG.info(data.toString());

        defaultPostRequest(url, data, new ResetPasswordHandler(listener));
    }

    /**
     * Shares the reset endpoint and handler with requestForPasswordReset; the body differs only in
     * using the "Email" key instead of "Phone".
     */
    public void requestForPasswordResetByEmail(String email, ResetPasswordHandler.Listener listener) {
        String url = URLSingleDb.getResetUrl();
        LOG.info(url);
        JSONObject data = new JSONObject();
        try {
            data.put("Email", email);
        } catch (JSONException e) {
            LOG.error("",e );
        }

        LOG.info(data.toString());

        defaultPostRequest(url, data, new ResetPasswordHandler(listener));
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                              PROFILE                                       //
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadProfileData(GetProfileInfoHandler.Listener handler) {
        LOG.info("");
        // The profile address is fixed by URLSingleDb, so callers pass only the listener.
        defaultGetRequestWithAuth(URLSingleDb.getProfileUrl(), new GetProfileInfoHandler(handler));
    }

    @Override
    public void removeAvatar(String avatarUrl, RemoveAvatarHandler.AvatarCallback avatarCallback) {
        LOG.info(avatarUrl);
        // Sends an authenticated DELETE to the address exactly as given.
        defaultDeleteRequestWithAuth(avatarUrl, new RemoveAvatarHandler(avatarCallback));
    }


    /**
     * The token comes from the service built by createTokenizedRetrofitPlaceHolder, so no token is
     * passed here; on success the same oneHomeworkFile is handed back so the caller can tell which
     * file finished.
     */
    protected void sendFile(String url, RequestBody description,
                            List<MultipartBody.Part> partsMap,
                            OneHomeworkFile oneHomeworkFile,
                            SendFileCallBack sendFileCallBack
    ) {
        Call<ResponseBody> responseBodyResponse =
                RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule).upload(url, description, partsMap);

        // enqueue is asynchronous, so sendFile returns before the upload completes and the
        // callback runs later.
        responseBodyResponse.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP reply reaches this callback; only a successful status is reported as
                // sent.
                if (!response.isSuccessful()) {
                    LOG.error("Upload error: {}", response.code());
                    CheckOnline.getInstance().showConnectError();
                    return;
                }
                LOG.info("Upload", "success");
                sendFileCallBack.onFileSended(oneHomeworkFile);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("Upload error:", t.getMessage());
                // On transport failure the caller's SendFileCallBack is never invoked; only the
                // connection error is shown.
                CheckOnline.getInstance().showConnectError();
            }
        });
    }


    /**
     * Same flow as the overload above, but the Uri is echoed back instead of a homework file.
     */
    protected void sendFile(String url, RequestBody description,
                            List<MultipartBody.Part> partsMap,
                            Uri uri,
                            SendFileCallBack sendFileCallBack
    ) {
        Call<ResponseBody> responseBodyResponse =
                RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule).upload(url, description, partsMap);

        responseBodyResponse.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    LOG.error("Upload error: {}", response.code());
                    CheckOnline.getInstance().showConnectError();
                    return;
                }
                LOG.info("Upload", "success");
                // Passing a Uri selects the Uri overload of onFileSended.
                sendFileCallBack.onFileSended(uri);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("Upload error:", t.getMessage());
                CheckOnline.getInstance().showConnectError();

            }
        });

    }

    @Override
    public void sendEmail(String emailChangeUrl, String email, ChangeEmailHandler.Listener emailCallback) {
        // A null or empty address reports failure at once, with no request made.
        if (emailChangeUrl != null && !emailChangeUrl.isEmpty()) {
            JSONObject data = new JSONObject();
            try {
                data.put("Email", email);
                // The "ConfirmEmail" flag is sent as true; the code step is done separately by
                // confirmEmail.
                data.put("ConfirmEmail", true);
            } catch (Exception e) {
                emailCallback.onRewriteEmailSuccess(false);
            }

            defaultPostRequestWithAuth(emailChangeUrl, data, new ChangeEmailHandler(emailCallback));

        } else {
            emailCallback.onRewriteEmailSuccess(false);
        }
    }

    /**
     * Posts the code to a fixed constant URL; it shares ChangeEmailHandler with sendEmail, so the
     * listener receives both outcomes through onRewriteEmailSuccess.
     */
    public void confirmEmail(String code, ChangeEmailHandler.Listener emailCallback) {
        String url = URLSingleDb.CONFIRM_EMAIL_URL;
        if (url != null && !url.isEmpty()) {
            JSONObject data = new JSONObject();
            try {
                data.put("Code", code);
            } catch (Exception e) {
                emailCallback.onRewriteEmailSuccess(false);
            }

            defaultPostRequestWithAuth(url, data, new ChangeEmailHandler(emailCallback));

        } else {
            emailCallback.onRewriteEmailSuccess(false);
        }
    }

    @Override
    public void loadAcademicYearDataForSchool(Child child, LoadAcademicYearHandler.Listener loadAcademicYearHandler) {
        // If the child has no academic-year URL, nothing is sent and the listener is never called.
        String url = child.getAcademicYearUrl();
        if (url != null && !url.isEmpty()) {
            LOG.info(url);
            // Authenticates with the child's own school parent token rather than a default token.
            defaultGetRequestWithAuth(url, child.getSchoolParentToken(), new LoadAcademicYearHandler(loadAcademicYearHandler));
        }
    }


    ////////////////////////////////////////////////////////////////////////////////
    //                                 FILES                                      //
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void uploadFile(String uploadUrl, Uri uriForFile, UploadFileHandler.Listener callback) {
        // uriForFile must be non-null, because toString is called on it before the request is
        // made.
        LOG.info(uploadUrl+ " | "+ uriForFile.toString());
        // The Uri is passed to the handler as well, not only used to build the body.
        defaultPostMultipartRequestWithAuth(uploadUrl, uriForFile, new UploadFileHandler(callback,uriForFile));
    }

    @Override
    public void deleteFile(String uploadUrl, DeleteFileHandler.Listener callback) {
        LOG.info(uploadUrl);
        // The handler also receives the URL it is deleting.
        defaultDeleteRequestWithAuth(uploadUrl, new DeleteFileHandler(callback, uploadUrl));
    }


    /**
     * Avatar upload that rewrites the target address before sending; for example
     * "h/x/all/avatar.png" loses "avatar.png", gains "diary" to give "h/x/all/diary", then becomes
     * "h/x/all/parent/diary".
     */
    public void uploadFile(String uploadUrl, File file, String mimeType,  UploadAvatarHandler.UploadAvatarCallback uploadAvatarCallback) {
        LOG.info(uploadUrl);

        if (file != null) {
            // A URL without "avatar.png" just gets "diary" appended.
            uploadUrl = uploadUrl.replace("avatar.png", "")+"diary";

            // String.replace rewrites every occurrence of "all" anywhere in the URL, not just a
            // path segment.
            if (uploadUrl.contains("all")) {
                uploadUrl = uploadUrl.replace("all", "all/parent");
            }

            RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType), file);
            new Headers.Builder()
                    .addUnsafeNonAscii("Content-Disposition", "form-data;name=\"upload-file\";filename=\"avatar.png\"");
            List<MultipartBody.Part> partsMap = new ArrayList<>();
            // Three form parts are sent: the field name, the file name, and the "upload-file" part
            // carrying the file bytes under the name avatar.png.
            partsMap.add(MultipartBody.Part.createFormData("name", "upload-file"));
            partsMap.add(MultipartBody.Part.createFormData("file-name", "avatar.png"));
            partsMap.add(MultipartBody.Part.createFormData("upload-file", "avatar.png", requestBody));

            // The description part is an empty body typed as a multipart form.
            RequestBody description = RequestBody.create(MultipartBody.FORM, "");

            Call<ResponseBody> responseBodyResponse =
                    RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule).upload(uploadUrl, description, partsMap);

            responseBodyResponse.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only status 200 counts; other 2xx codes such as 201 or 204 take the
                    // connection-error branch.
                    if (response.isSuccessful() && response.code() == 200) {
                        try {
                            // string() consumes the body, so it can be read only once per
                            // response.
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String fileNameWithURL = jsonObject.getString("url");

                            // The name comes from the server's "modTime" value plus ".png", not
                            // from the local file.
                            String fileName = jsonObject.getString("modTime")+".png";

                            // The user token is appended as a query parameter, so fileURL works
                            // only while that token stays valid.
                            String fileNameWithToken = "?token=" + UserDataRepo.getInstance().getUserToken();
                            String fileURL = fileNameWithURL + fileNameWithToken;
                            //https://link/.../2019/02/08/10-34-07/88E.84.png
                            String filePath = fileNameWithURL.replaceFirst("^http[s]?:\\/\\/.+?\\/", "").replace(".png","");

                            System.out.println(" fileName " + fileName);
                            System.out.println(" fileURL " + fileNameWithURL);
                            System.out.println(" filePath " + filePath);

                            // Receives the generated name, the server-relative path and the
                            // tokenized full URL.
                            uploadAvatarCallback.onUploadSuccess(fileName, filePath, fileURL);
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            System.out.println("error  = " + e.getLocalizedMessage());
                        }
                    } else {
                        // A non-200 reply shows the connection error but does not call
                        // onUploadFail; only transport failures do.
                        CheckOnline.getInstance().showConnectError();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LOG.error("Upload error:", t.getMessage());
                    System.out.println(" uploadFile onFailure " + t.getLocalizedMessage());
                    uploadAvatarCallback.onUploadFail();
                }
            });

        } else {
            // A null file is only logged; no request is made and no callback runs.
            LOG.error("file for avatar == null");
        }
    }



    /**
     * sendFile calls whichever overload matches its argument, so an implementer must provide both
     * even if it uses only one.
     */
    public interface SendFileCallBack {
        void onFileSended(OneHomeworkFile oneHomeworkFile);

        void onFileSended(Uri uri);
    }

}
