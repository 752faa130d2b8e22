/*
 * Reports the result of a file upload for a chat message. It keeps the message model and file
 * given at construction so both can be returned with the result. The listener also extends
 * CountingRequestBody's progress listener, so one object can receive upload progress as well as
 * the final outcome. On success the raw response text is passed along unparsed; on failure the
 * file is returned with an error text.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.CountingRequestBody;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.message.ChatApiMessageModel;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SendTopicMessageFileHandler extends AbstractApiHandler<SendTopicMessageFileHandler.Listener> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Returned unchanged in the success callback so the caller can match the server reply to the
     * message it sent.
     */
    protected ChatApiMessageModel message;
    /**
     * Returned on both paths so the caller knows which upload finished.
     */
    protected File file;

    public SendTopicMessageFileHandler(ChatApiMessageModel message, File file, Listener listener) {
        this.listener = listener;
        this.message = message;
        this.file = file;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            StringBuffer stringBuffer = new StringBuffer(response.body().string());
            listener.onSendMessageFileSuccess(stringBuffer.toString(), file, message);
        } catch (IOException e) {
            LOG.error("", e);
            // A fixed error text is sent when the body cannot be read as a string.
            listener.onSendMessageFileFail("response.body() to string converting error", file);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onSendMessageFileFail(response.errorBody().toString(), file);
    }

    public interface Listener extends BaseApiListener, CountingRequestBody.RequestProgressListener {
        void onSendMessageFileSuccess(String response, File file, ChatApiMessageModel message);
        void onSendMessageFileFail(String errorMessage, File file);
    }
}
