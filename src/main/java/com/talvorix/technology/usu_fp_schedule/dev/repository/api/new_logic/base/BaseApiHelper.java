/*
 * Turns each REST call into a Retrofit request and reports its progress to an AbstractApiHandler.
 * Every method builds a service through RetrofitBuilder from the shared retrofitModule, calls
 * handler.onLoadingStart, and enqueues the call. From the asynchronous callback it then calls
 * onLoadingStop, followed by one of onSuccess, onFail or onException. JSON bodies are sent as
 * UTF-8 JSON, and file uploads as three multipart form parts, which can be wrapped so upload
 * progress reaches a listener. Overloads that take a token pass it to the plain builder's service
 * method, while those without one go through the tokenized builder instead.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.CountingRequestBody;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses inherit these request methods and the retrofitModule. Each call creates its own Call
 * and callback, so nothing stops several requests from running at once, each with its own handler.
 */
public class BaseApiHelper extends AbstractBaseMainApiHelper {
    /**
     * Instance logger named after the runtime class, so requests made by a subclass log under the
     * subclass's name rather than BaseApiHelper.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    /**
     * Created once per helper in the constructor and handed to every RetrofitBuilder factory call,
     * so all requests from one helper share the same module.
     */
    protected RetrofitModule retrofitModule;

    public BaseApiHelper() {
        retrofitModule = new RetrofitModule();
    }


    /**
     * Collection of default request methods
     **/
    @Override
    protected void defaultGetRequest(String url, AbstractApiHandler handler) {
        LOG.info("");
        // The try covers only the synchronous setup. Once enqueue returns, errors arrive through
        // onFailure rather than the catch below.
        try {
            //start loading
            handler.onLoadingStart();
            //generate request
            Call<ResponseBody> generatedRequest = RetrofitBuilder.createRetrofitPlaceHolder(retrofitModule).defaultGetRequest(url);
            //start request
            generatedRequest.enqueue(new Callback<ResponseBody>() {
                // Retrofit delivers every HTTP reply here, error codes included. onLoadingStop
                // runs first, so the handler's loading state has ended before it handles the
                // result.
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LOG.info("");
                    handler.onLoadingStop();
                    // isSuccessful is true only for codes 200 to 299. For example, a 201 goes to
                    // onSuccess, while a 404 or 500 goes to onFail with the same Response object,
                    // so the handler can read its error body.
                    if (response.isSuccessful()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response);
                    }
                }

                // Reached when no HTTP reply was obtained, for example on a connection failure or
                // a cancelled call, so the handler gets a Throwable instead of a Response.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    handler.onLoadingStop();
                    handler.onException(t);
                }
            });
        } catch (Exception e) {
            // Building the service or the call failed before any network work began. The handler
            // is stopped and notified just as for an asynchronous failure, so callers need only
            // one error path.
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }
    }

    /**
     * Same flow as defaultGetRequest, except the service comes from the tokenized builder and the
     * caller passes no token.
     */
    @Override
    protected void defaultGetRequestWithAuth(String url, AbstractApiHandler handler) {
        LOG.info("");
        try {
            //start loading
            handler.onLoadingStart();
            //generate request
            Call<ResponseBody> generatedRequest = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule).defaultGetRequest(url);
            //start request
            generatedRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LOG.info("");
                    handler.onLoadingStop();
                    if (response.isSuccessful()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    handler.onLoadingStop();
                    handler.onException(t);
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }
    }

    /**
     * The caller supplies the token, which goes as an argument to the plain builder's
     * defaultGetRequestWithAuth.
     */
    @Override
    protected void defaultGetRequestWithAuth(String url, String token, AbstractApiHandler handler) {
        LOG.info("");
        try {
            //start loading
            handler.onLoadingStart();
            //generate request
            Call<ResponseBody> generatedRequest = RetrofitBuilder.createRetrofitPlaceHolder(retrofitModule).defaultGetRequestWithAuth(url, token);
            //start request
            generatedRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LOG.info("");
                    handler.onLoadingStop();
                    if (response.isSuccessful()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    handler.onLoadingStop();
                    handler.onException(t);
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }
    }

    /**
     * Sends data as the request body. If data is null, toString throws before onLoadingStart runs,
     * so the handler receives onLoadingStop and onException without a matching start.
     */
    @Override
    public void defaultPostRequest(String url, JSONObject data, AbstractApiHandler handler) {
        LOG.info("");
        // data.toString produces compact JSON, for example {"id":5}, which is sent as UTF-8 with
        // the content type application/json.
        try {
            //create data object
            RequestBody contentBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
            //start loading
            handler.onLoadingStart();
            //generate request
            Call<ResponseBody> generatedRequest = RetrofitBuilder.createRetrofitPlaceHolder(retrofitModule).defaultPostRequest(url, contentBody);
            //start request
            generatedRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handler.onLoadingStop();
                    LOG.info("");
                    if (response.isSuccessful()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    handler.onLoadingStop();
                    handler.onException(t);
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }
    }

    /**
     * Builds the JSON body as in defaultPostRequest, but sends it through the tokenized builder
     * without a token from the caller.
     */
    @Override
    public void defaultPostRequestWithAuth(String url, JSONObject data, AbstractApiHandler handler) {
        LOG.info("");
        try {
            //create data object
            RequestBody contentBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
            //start loading
            handler.onLoadingStart();
            //generate request
            Call<ResponseBody> generatedRequest = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule).defaultPostRequestWithAuth(url, contentBody);
            //start request
            generatedRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handler.onLoadingStop();
                    LOG.info("");
                    if (response.isSuccessful()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    handler.onLoadingStop();
                    handler.onException(t);
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }
    }

    /**
     * JSON POST with an explicit token: the plain builder's service receives the body and the
     * token together.
     */
    @Override
    protected void defaultPostRequestWithAuth(String url, JSONObject data, String token, AbstractApiHandler handler) {
        LOG.info("");
        try {
            //create data object
            RequestBody contentBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
            //start loading
            handler.onLoadingStart();
            //generate request
            Call<ResponseBody> generatedRequest = RetrofitBuilder.createRetrofitPlaceHolder(retrofitModule).defaultPostRequestWithAuth(url, contentBody, token);
            //start request
            generatedRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handler.onLoadingStop();
                    LOG.info("");
                    if (response.isSuccessful()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    handler.onLoadingStop();
                    handler.onException(t);
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }
    }

    /**
     * Unlike the other request methods, this one has no try. If resolving the Uri or building the
     * body fails, the exception goes to the caller, and onLoadingStart has not yet run. The method
     * returns the enqueued Call so the caller can cancel it; a cancelled call then reports through
     * onFailure. The file body is never wrapped for progress counting here.
     */
    public Call<ResponseBody> defaultPostMultipartRequestWithAuth(String url, Uri uri, AbstractApiHandler handler) {
        LOG.info("");
        File file = Application.getInstance().getFileFromUri(uri);
        String mimeType = Application.getInstance().getMimeType(uri);
        // A missing type becomes an empty string. MediaType.parse returns null for that, so the
        // file part is sent without its own content type.
        mimeType = (mimeType == null) ? "" : mimeType;

        //create multipart
        List<MultipartBody.Part> parts = new ArrayList<>();
        //create file body
        RequestBody contentBody = RequestBody.create(MediaType.parse(mimeType), file);
        //create file name
        String fileName = file.getName();
        //add data to multipart
        parts.add(MultipartBody.Part.createFormData("name", "upload-file"));
        // There are three form fields: name holds the constant upload-file, file-name holds the
        // file's own name, and upload-file holds the contents. For a file at /data/photo.jpg, both
        // file-name and the upload-file filename are photo.jpg.
        parts.add(MultipartBody.Part.createFormData("file-name", fileName));
        // The contents part goes last. An empty form-typed body is passed to upload separately
        // from this parts list.
        parts.add(MultipartBody.Part.createFormData("upload-file", fileName, contentBody));

        //empty form description part
        RequestBody descriptionPart = RequestBody.create(okhttp3.MultipartBody.FORM, "");

        //start loading
        handler.onLoadingStart();
        //generate request
        Call<ResponseBody> generatedRequest = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule).upload(url, descriptionPart, parts);
        //start request
        generatedRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handler.onLoadingStop();
                LOG.info("");
                if (response.isSuccessful()) {
                    handler.onSuccess(response);
                } else {
                    handler.onFail(response);
                }
            }

            // Unlike the GET, POST and DELETE callbacks, upload failures are also logged together
            // with their Throwable.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                handler.onLoadingStop();
                handler.onException(t);
            }
        });
        // Returned after enqueue, so the request is already running by the time the caller
        // receives it.
        return generatedRequest;
    }


    /**
     * Resolves the Uri inside a try, so lookup failures reach handler.onException rather than the
     * caller. A null mimeType becomes "", as in the Uri overload.
     */
    public void defaultPostMultipartRequestWithAuthAndProcessCounting(String url, Uri uri, AbstractProcessCountingApiHandler handler) {
        LOG.info("");

        try {
            File file = Application.getInstance().getFileFromUri(uri);
            String mimeType = Application.getInstance().getMimeType(uri);
            mimeType = (mimeType == null) ? "" : mimeType;
            // The File overload catches its own errors, so this outer catch only handles failures
            // while resolving the Uri. Progress wrapping happens in that overload when the
            // handler's listener supports it.
            defaultPostMultipartRequestWithAuth(url, file, mimeType, handler);
        } catch (Exception e) {
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }

    }

    /**
     * File-based upload through the tokenized builder. Any failure during setup, including a null
     * file or a null mimeType, reaches the handler instead of the caller.
     */
    public void defaultPostMultipartRequestWithAuth(String url, File file, String mimeType, AbstractApiHandler handler) {
        LOG.info("");
        try {
            //create multipart
            List<MultipartBody.Part> parts = new ArrayList<>();
            //create file body
            RequestBody contentBody = RequestBody.create(MediaType.parse(mimeType), file);
            // If the handler's listener is a RequestProgressListener, the file body is wrapped in
            // CountingRequestBody together with the file, so that listener receives upload
            // progress. A null listener fails the instanceof check, and the plain body is sent.
            if (handler.listener instanceof CountingRequestBody.RequestProgressListener) contentBody = new CountingRequestBody(contentBody, file, (CountingRequestBody.RequestProgressListener) handler.listener);
            //create file name
            String fileName = file.getName();
            //add data to multipart
            parts.add(MultipartBody.Part.createFormData("name", "upload-file"));
            parts.add(MultipartBody.Part.createFormData("file-name", fileName));
            // The counting body, when present, is attached only to this part, so the two text
            // fields are not counted toward progress.
            parts.add(MultipartBody.Part.createFormData("upload-file", fileName, contentBody));

            //empty form description part
            RequestBody descriptionPart = RequestBody.create(MultipartBody.FORM, "");

            //start loading
            handler.onLoadingStart();
            //generate request
            Call<ResponseBody> generatedRequest = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule).upload(url, descriptionPart, parts);
            //start request
            generatedRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handler.onLoadingStop();
                    LOG.info("");
                    if (response.isSuccessful()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LOG.error("", t);
                    handler.onLoadingStop();
                    handler.onException(t);
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }
    }

    /**
     * Works like the previous File overload, progress wrapping included, but the caller's token
     * goes to the plain builder's upload, which takes it as its second argument.
     */
    public void defaultPostMultipartRequestWithAuth(String url, File file, String mimeType, String token, AbstractApiHandler handler) {
        LOG.info("");
        try {
            //create multipart
            List<MultipartBody.Part> parts = new ArrayList<>();
            //create file body
            RequestBody contentBody = RequestBody.create(MediaType.parse(mimeType), file);
            if (handler.listener instanceof CountingRequestBody.RequestProgressListener) contentBody = new CountingRequestBody(contentBody, file, (CountingRequestBody.RequestProgressListener) handler.listener);
            //create file name
            String fileName = file.getName();
            //add data to multipart
            parts.add(MultipartBody.Part.createFormData("name", "upload-file"));
            parts.add(MultipartBody.Part.createFormData("file-name", fileName));
            parts.add(MultipartBody.Part.createFormData("upload-file", fileName, contentBody));

            //empty form description part
            RequestBody descriptionPart = RequestBody.create(MultipartBody.FORM, "");

            //start loading
            handler.onLoadingStart();
            //generate request
            Call<ResponseBody> generatedRequest = RetrofitBuilder.createRetrofitPlaceHolder(retrofitModule).upload(url, token, descriptionPart, parts);
            //start request
            generatedRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handler.onLoadingStop();
                    LOG.info("");
                    if (response.isSuccessful()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LOG.error("", t);
                    handler.onLoadingStop();
                    handler.onException(t);
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }
    }

    /**
     * DELETE without a caller token, using the tokenized builder. Results split into success, fail
     * and exception the same way as in the GET methods.
     */
    @Override
    protected void defaultDeleteRequestWithAuth(String url, AbstractApiHandler handler) {
        LOG.info("");
        try {
            //start loading
            handler.onLoadingStart();
            //generate request
            Call<ResponseBody> generatedRequest = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule).defaultDeleteRequestWithAuth(url);
            //start request
            generatedRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handler.onLoadingStop();
                    LOG.info("");
                    if (response.isSuccessful()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    handler.onLoadingStop();
                    handler.onException(t);
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }
    }

    /**
     * DELETE in which the token is passed explicitly to the plain builder's service method.
     */
    @Override
    protected void defaultDeleteRequestWithAuth(String url, String token, AbstractApiHandler handler) {
        LOG.info("");
        try {
            //start loading
            handler.onLoadingStart();
            //generate request
            Call<ResponseBody> generatedRequest = RetrofitBuilder.createRetrofitPlaceHolder(retrofitModule).defaultDeleteRequestWithAuth(url, token);
            //start request
            generatedRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handler.onLoadingStop();
                    LOG.info("");
                    if (response.isSuccessful()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    handler.onLoadingStop();
                    handler.onException(t);
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
            handler.onLoadingStop();
            handler.onException(e);
        }
    }
}
