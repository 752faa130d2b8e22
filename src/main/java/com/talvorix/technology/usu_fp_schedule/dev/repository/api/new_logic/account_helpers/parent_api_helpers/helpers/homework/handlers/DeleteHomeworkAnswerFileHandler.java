/*
 * Reports the result of a RemoveFile post to its listener, keeping the OneHomeworkFile given at
 * construction so the success callback can name which file was removed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class DeleteHomeworkAnswerFileHandler extends AbstractApiHandler<DeleteHomeworkAnswerFileHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected OneHomeworkFile file;

    public DeleteHomeworkAnswerFileHandler(Listener listener, OneHomeworkFile file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // The parsed object is not used; parsing only decides the outcome, so a body that is
            // not a JSON object reports failure even though the request itself came back.
            JSONObject answer = new JSONObject(response.body().string());
            listener.onReceiveRemoveFileSuccess(file);
        } catch (Exception e) {
            LOG.error("", e);
            listener.onReceiveRemoveFileFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // The failure callback carries no file, so a listener with several removals in flight
        // cannot tell from this call alone which one failed.
        listener.onReceiveRemoveFileFail();
    }

    public interface Listener {
        void onReceiveRemoveFileSuccess(OneHomeworkFile file);
        void onReceiveRemoveFileFail();
    }
}
