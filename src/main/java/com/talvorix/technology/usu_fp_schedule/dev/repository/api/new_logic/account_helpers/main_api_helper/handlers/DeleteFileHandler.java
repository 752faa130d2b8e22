/*
 * Forwards the outcome of deleting one file to its listener, passing back the URL given at
 * construction. This lets a listener that starts several deletes tell which one finished.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class DeleteFileHandler extends AbstractApiHandler<DeleteFileHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public DeleteFileHandler(Listener listener, String fileUrl) {
        this.listener = listener;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // If the listener's own success handler throws, the failure callback then fires for the
        // same URL, so a listener can receive both calls.
        try {
            listener.onDeleteFileSuccess(fileUrl);
        } catch (Exception e) {
            LOG.error("", e);
            listener.onDeleteFileFail(fileUrl);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.error("");
        listener.onDeleteFileFail(fileUrl);
    }

    /**
     * Set only by the constructor and echoed unchanged into every callback.
     */
    protected String fileUrl;

    public interface Listener extends BaseApiListener {
        void onDeleteFileSuccess(String deleteFileUrl);

        void onDeleteFileFail(String deleteFileUrl);
    }
}
