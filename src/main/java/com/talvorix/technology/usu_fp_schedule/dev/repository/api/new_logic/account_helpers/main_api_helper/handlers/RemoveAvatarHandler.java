/*
 * Relays the avatar-removal outcome to its callback: onSuccess calls onRemoveSuccess and onFail
 * calls onRemoveFail, without reading the response.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class RemoveAvatarHandler extends AbstractApiHandler<RemoveAvatarHandler.AvatarCallback> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public RemoveAvatarHandler(AvatarCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        listener.onRemoveSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onRemoveFail();
    }


    public interface AvatarCallback  extends BaseApiListener {
        void onRemoveSuccess();

        void onRemoveFail();
    }

}
