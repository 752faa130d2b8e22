/*
 * Stores an UploadAvatarCallback in the inherited listener field so that AbstractApiHandler can
 * deliver a Retrofit response here. The success and failure overrides each log an empty message;
 * neither reads the response body nor calls onUploadSuccess or onUploadFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class UploadAvatarHandler extends AbstractApiHandler<UploadAvatarHandler.UploadAvatarCallback> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public interface UploadAvatarCallback {
        void onUploadSuccess(String fileId, String url, String key);
        void onUploadFail();
    }

    public UploadAvatarHandler(UploadAvatarCallback callback) {
        // Kept as given in the inherited field, with no null check.
        this.listener = callback;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
    }
}
