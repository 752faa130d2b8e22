/*
 * Turns the Retrofit response for one file upload into a Listener call tagged with the local Uri
 * that was uploaded. On success the body is parsed as JSON and its url field goes to
 * onUploadFileSuccess. Any parse problem, and any failed response, goes to onUploadFileFail
 * instead.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

/**
 * Обработчик загрузки файлов
 */
public class UploadFileHandler extends AbstractApiHandler<UploadFileHandler.Listener>  {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Passed back unchanged in both callbacks, so the caller can tell which local file a result
     * belongs to.
     */
    protected Uri uri;

    public UploadFileHandler(Listener listener, Uri uri) {
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // A null body, a body that is not a JSON object, or one without a url key all throw
            // here and fall into the catch below, so the listener is told of a failure instead.
            JSONObject jsonObject = new JSONObject(response.body().string());
            String url = jsonObject.getString("url");
            listener.onUploadFileSuccess(uri, url);
        } catch (Exception e) {
            LOG.error("", e);
            listener.onUploadFileFail(uri);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.error("");
        listener.onUploadFileFail(uri);
    }

    public interface Listener {
        void onUploadFileSuccess(Uri fileUri, String fileUrl);
        void onUploadFileFail(Uri fileUri);
    }
}
