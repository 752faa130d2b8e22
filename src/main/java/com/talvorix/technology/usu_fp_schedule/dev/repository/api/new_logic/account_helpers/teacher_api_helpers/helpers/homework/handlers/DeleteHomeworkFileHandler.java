/*
 * Reports the result of a homework file deletion, passing back the OneHomeworkFile given at
 * construction so the listener knows which file the outcome concerns. The response body is not
 * read.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class DeleteHomeworkFileHandler extends AbstractApiHandler<DeleteHomeworkFileHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Set once in the constructor and returned unchanged by both callbacks.
     */
    protected OneHomeworkFile file;

    public DeleteHomeworkFileHandler(Listener listener, OneHomeworkFile file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onSuccess(Response<ResponseBody> result) {
        LOG.info("");
        listener.onFileRemoveSuccess(file);
    }

    @Override
    public void onFail(Response<ResponseBody> result) {
        LOG.info("");
        // The failure callback also carries the file, so the caller can tell which of several
        // pending deletions failed.
        listener.onFileRemoveFail(file);
    }

    public interface Listener extends BaseApiListener {
        void onFileRemoveSuccess(OneHomeworkFile forRemove);

        void onFileRemoveFail(OneHomeworkFile forRemove);
    }
}
