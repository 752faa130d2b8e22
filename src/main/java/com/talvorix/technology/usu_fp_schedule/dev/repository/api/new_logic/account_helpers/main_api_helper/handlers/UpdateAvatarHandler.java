/*
 * Adapts an UpdateAvatar listener to the AbstractApiHandler callbacks for a Retrofit response. As
 * written, the success and failure paths each log an empty message, and neither one hands anything
 * to the listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

/**
 * Обработчик загрузки картинок
 */
public class UpdateAvatarHandler extends AbstractApiHandler<UpdateAvatarHandler.UpdateAvatar> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public interface UpdateAvatar {
        void updateAvatar(String avatarPath);
        void dontNeedUpdating();
    }

    public UpdateAvatarHandler(UpdateAvatar listener) {
        // listener is the field inherited from AbstractApiHandler; it is stored as given, with no
        // null check.
        this.listener = listener;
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
