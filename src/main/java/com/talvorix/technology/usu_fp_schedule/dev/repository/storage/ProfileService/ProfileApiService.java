/*
 * Sends avatar requests to the server through a tokenized Retrofit client built fresh for each
 * call, and reports results through callbacks. removeAvatar issues an authenticated delete and
 * maps the HTTP status to AvatarCallback. Both uploadFile overloads run the same steps: check the
 * image with CompressImage, rewrite the given path into a diary endpoint, and post the original
 * file as multipart form data. They then parse the JSON reply into a file name, a host-less path
 * and a token-bearing URL for UploadAvatarCallback. No state is kept between calls.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.storage.ProfileService;

import android.util.Log;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileApiService {

    /**
     * Only status 200 counts as success. Any other status, including other 2xx codes, ends in
     * onRemoveFail, and so does a transport failure.
     */
    public void removeAvatar(final String avaFile, final AvatarCallback callBack) {
        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .defaultDeleteRequestWithAuth(avaFile)
               .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        if(response.code() == 200) {
                            System.out.println("Success " + new Gson().toJson(response.body()));
                            callBack.onRemoveSuccess();
                        }
                        else callBack.onRemoveFail();
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        callBack.onRemoveFail();
                    }
                });

    }

    /**
     * On success the listener gets a name built from modTime, the path without scheme and host,
     * and the URL with the user token appended.
     */
    public interface UploadAvatarCallback extends BaseApiListener {
        void onUploadSuccess(String fileName, String filePath, String fullUrl);
        void onUploadFail();
    }

    /**
     * If CompressImage returns null, the method returns before any request and neither callback
     * method runs. The mType string becomes the media type of the file part.
     */
    public void uploadFile(File file1, String mType, String path, UploadAvatarCallback callBack) {
        System.out.println("start request uploadFile ********* ");

        // the compressed copy is only used to check that the image is readable
        File file = null;
        file = CompressImage.saveBitmapToFile(file1, 5);

        if (file == null)   {
            System.out.println("file1 == null");
            return;
        }

        // Turns the avatar path into the endpoint. For users/all/avatar.png, removing avatar.png
        // gives users/all/ and appending diary gives users/all/diary. Because that contains all,
        // it becomes users/all/parent/diary. String.replace swaps every occurrence, not just the
        // first.
        String subUrls = "diary";
        String diaryPath = path.replace("avatar.png","");
        diaryPath  += subUrls;
        if (diaryPath.contains("all"))
            diaryPath = diaryPath.replace("all","all/parent");
        path = diaryPath;

        // An OkHttp file body reads the file when the request is written, so file1 must still
        // exist when the enqueued call runs.
        RequestBody reqBody = RequestBody.create(MediaType.parse(mType), file1);

        String dispName = "form-data;name=\"upload-file\";filename=\"avatar.png\"";
        new Headers.Builder()
                .addUnsafeNonAscii("Content-Disposition", dispName);
        List<MultipartBody.Part> files = new ArrayList<>();
        // The form has three parts: name set to upload-file, file-name set to avatar.png, and the
        // file itself under upload-file with filename avatar.png. The empty FORM body goes in as
        // the upload call's second argument.
        files.add(MultipartBody.Part.createFormData("name", "upload-file"));
        files.add(MultipartBody.Part.createFormData("file-name", "avatar.png"));
        files.add(MultipartBody.Part.createFormData("upload-file", "avatar.png", reqBody));
        RequestBody fileBody = RequestBody.create(MultipartBody.FORM, "");
        Call<ResponseBody> call = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .upload(
                        path,
                        fileBody,
                        files);
        // enqueue runs the request asynchronously, and Retrofit then calls exactly one of the two
        // methods below.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String s = null;
                // isSuccessful already covers 200 to 299, so the extra check narrows success to
                // 200 alone. Any other status shows the connection error and leaves the callback
                // uncalled.
                if(response.isSuccessful() && response.code() == 200) {
                    try {
                        // The reply must be a JSON object with url and modTime. A missing key
                        // throws JSONException, which is printed, and the callback is not called.
                        s = response.body().string();
                        JSONObject jObj = new JSONObject(s);
                        String fileUrl = jObj.getString("url");
                        final String fileUrlFinal;
                        String token = "?token=";
                        // The full URL is url plus ?token= plus the current user token. For
                        // example, url x.png with token t gives x.png?token=t.
                        token += UserDataRepo.getInstance().getUserToken();
                        fileUrlFinal = fileUrl + token;

                        // strips scheme and host from the URL
                        String regex = "^http[s]?:\\/\\/.+?\\/";

                        String fileName = jObj.getString("modTime") + ".png";
                        String filePath = fileUrl.replaceFirst(regex, "").replace(".png", "");

                        System.out.println(" fileName " + fileName);
                        System.out.println(" fileURL " + fileUrl);
                        System.out.println(" filePath " + filePath);
                        callBack.onUploadSuccess(fileName, filePath, fileUrlFinal);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        System.out.println("error  = " + e.getLocalizedMessage());
                    }
                } else {
                    CheckOnline.getInstance().showConnectError();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On transport failure the callback is told, then the error is logged.
                callBack.onUploadFail();
                Log.e("Upload error:", String.valueOf(t.getMessage()));
                System.out.println(" uploadFile onFailure " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Runs the same flow as the other overload, with the path first in the parameter list. The
     * start-of-request log line is the only step it leaves out.
     */
    public void uploadFile(String path, File file1, String mType, UploadAvatarCallback callBack) {
        // the compressed copy is only used to check that the image is readable
        File file = null;
        file = CompressImage.saveBitmapToFile(file1, 5);

        if (file == null) {
            System.out.println("file1 == null");
            return;
        }
        String subUrls = "diary";
        String diaryPath = path.replace("avatar.png","");
        diaryPath  += subUrls;
        if (diaryPath.contains("all"))
            diaryPath = diaryPath.replace("all","all/parent");
        path = diaryPath;

        // As in the other overload, file1 is read while the request is written, so it must remain
        // on disk until the call completes.
        RequestBody reqBody = RequestBody.create(MediaType.parse(mType), file1);

        String dispName = "form-data;name=\"upload-file\";filename=\"avatar.png\"";
        new Headers.Builder()
                .addUnsafeNonAscii("Content-Disposition", dispName);
        List<MultipartBody.Part> files = new ArrayList<>();
        files.add(MultipartBody.Part.createFormData("name", "upload-file"));
        files.add(MultipartBody.Part.createFormData("file-name", "avatar.png"));
        files.add(MultipartBody.Part.createFormData("upload-file", "avatar.png", reqBody));
        RequestBody fileBody = RequestBody.create(MultipartBody.FORM, "");
        Call<ResponseBody> call = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .upload(
                        path,
                        fileBody,
                        files);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String s = null;
                // Only a 200 reply is parsed. Anything else shows the connection error and makes
                // no callback call.
                if(response.isSuccessful() && response.code() == 200) {
                    try {
                        s = response.body().string();
                        JSONObject jObj = new JSONObject(s);
                        String fileUrl = jObj.getString("url");
                        final String fileUrlFinal;
                        String token = "?token=";
                        token += UserDataRepo.getInstance().getUserToken();
                        fileUrlFinal = fileUrl + token;

                        // strips scheme and host from the URL
                        String regex = "^http[s]?:\\/\\/.+?\\/";

                        String fileName = jObj.getString("modTime") + ".png";
                        String filePath = fileUrl.replaceFirst(regex, "").replace(".png", "");

                        System.out.println(" fileName " + fileName);
                        System.out.println(" fileURL " + fileUrl);
                        System.out.println(" filePath " + filePath);
                        callBack.onUploadSuccess(fileName, filePath, fileUrlFinal);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        System.out.println("error  = " + e.getLocalizedMessage());
                    }
                } else {
                    CheckOnline.getInstance().showConnectError();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // HTTP error statuses never arrive here; they go to onResponse.
                callBack.onUploadFail();
                Log.e("Upload error:", String.valueOf(t.getMessage()));
                System.out.println(" uploadFile onFailure " + t.getLocalizedMessage());
            }
        });
    }
}
