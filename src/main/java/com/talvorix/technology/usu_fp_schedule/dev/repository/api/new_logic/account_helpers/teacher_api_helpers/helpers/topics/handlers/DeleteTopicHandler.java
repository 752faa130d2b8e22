/*
 * Maps the response to a topic deletion onto a status value for the listener, passing back the
 * topicId given at construction so the caller can tell which topic the result belongs to.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class DeleteTopicHandler extends AbstractApiHandler<DeleteTopicHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());
    /**
     * RESPONSE_LINKED and RESPONSE_OK are the only two values this handler sends as the first
     * argument of onDeletedTopicSuccess.
     */
    public static final int RESPONSE_LINKED = 1;
    public static final int RESPONSE_OK = 0;
    protected int topicId;

    public DeleteTopicHandler(Listener listener, int topicId) {
        this.listener = listener;
        this.topicId = topicId;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        // The 500 check comes first, and any other code that is not a successful 200, such as 204
        // or 404, reaches neither listener method and only shows the connection error.
        LOG.info("");
        // A server error here means the topic is still linked and cannot be deleted
        if (response.code() == 500) {
            listener.onDeletedTopicSuccess(RESPONSE_LINKED, topicId);
            return;
        } else if (response.isSuccessful() && response.code() == 200)
            listener.onDeletedTopicSuccess(RESPONSE_OK, topicId);
        else
            CheckOnline.getInstance().showConnectError();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onDeletedTopicFail();
    }

    public interface Listener extends BaseApiListener {
        /**
         * The parameter named position receives RESPONSE_LINKED or RESPONSE_OK from onSuccess.
         */
        void onDeletedTopicSuccess(int position, int topicId);

        void onDeletedTopicFail();
    }
}
