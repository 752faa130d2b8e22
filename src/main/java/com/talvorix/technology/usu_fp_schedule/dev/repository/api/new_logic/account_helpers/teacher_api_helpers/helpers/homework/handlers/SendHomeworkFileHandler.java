/*
 * Turns the reply to a file upload into a list of OneHomeworkFile objects and returns it to the
 * listener together with the Uri that was uploaded. Parsing is lenient at two levels, so a bad
 * reply still ends in the success callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SendHomeworkFileHandler extends AbstractApiHandler<SendHomeworkFileHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Kept so both callbacks can name the upload they belong to when several run at once.
     */
    protected Uri fileUri;

    public SendHomeworkFileHandler(Listener listener, Uri fileUri) {
        this.listener = listener;
        this.fileUri = fileUri;
    }

    @Override
    public void onSuccess(Response<ResponseBody> result) {
        LOG.info("");
        List<OneHomeworkFile> columns = new ArrayList<>();
        try {
            // The body must be a top-level JSON array; anything else throws here and the listener
            // gets an empty list.
            JSONArray array = new JSONArray(result.body().string());
            int count = array.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject place = array.getJSONObject(i);
                    columns.add(new OneHomeworkFile.Builder(place).create());
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        listener.onFileUploadSuccess(fileUri, columns);
    }

    @Override
    public void onFail(Response<ResponseBody> result) {
        LOG.info("");
        listener.onFileUploadFail(fileUri);
    }

    public interface Listener extends BaseApiListener {
        void onFileUploadSuccess(Uri file, List<OneHomeworkFile> files);

        void onFileUploadFail(Uri fileUri);
    }
}
