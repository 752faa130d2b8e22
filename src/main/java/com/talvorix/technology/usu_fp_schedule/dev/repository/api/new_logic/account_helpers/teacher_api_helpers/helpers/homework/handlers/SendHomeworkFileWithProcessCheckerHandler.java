/*
 * Handles the reply to an upload that reports progress, parsing it into OneHomeworkFile objects
 * the same way SendHomeworkFileHandler does. It differs in its base class,
 * AbstractProcessCountingApiHandler, and in its listener, which extends
 * CountingRequestBody.RequestProgressListener instead of BaseApiListener;
 * HomeworkApiHelper.sendFileWithProcessCounting creates it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractProcessCountingApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.CountingRequestBody;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SendHomeworkFileWithProcessCheckerHandler extends AbstractProcessCountingApiHandler<SendHomeworkFileWithProcessCheckerHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * The uploaded file's Uri, returned in both callbacks.
     */
    protected Uri fileUri;

    public SendHomeworkFileWithProcessCheckerHandler(Listener listener, Uri fileUri) {
        this.listener = listener;
        this.fileUri = fileUri;
    }

    @Override
    public void onSuccess(Response<ResponseBody> result) {
        LOG.info("");
        List<OneHomeworkFile> columns = new ArrayList<>();
        try {
            // A body that is not a JSON array throws here, leaving the list empty; the success
            // callback still runs.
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
        // On an unsuccessful status only the Uri is reported.
        listener.onFileUploadFail(fileUri);
    }

    public interface Listener extends CountingRequestBody.RequestProgressListener {
        void onFileUploadSuccess(Uri file, List<OneHomeworkFile> files);

        void onFileUploadFail(Uri fileUri);
    }
}
