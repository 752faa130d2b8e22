/*
 * Reports the outcome of the request that HomeworkApiHelper.getColumns sends, through a listener
 * with a success callback and an optional failure callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetHomeworksHandler extends AbstractApiHandler<GetHomeworksHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public GetHomeworksHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> result) {
        LOG.info("");
        // The response body is not read here; the listener receives a newly created list with no
        // entries.
        List<OneHomework> columns = new ArrayList<>();
        listener.onColumnsGetted(columns);
    }

    @Override
    public void onFail(Response<ResponseBody> result) {
        LOG.info("");
        listener.onColumnsGettedFail();
    }

    public interface Listener extends BaseApiListener {
        void onColumnsGetted(List<OneHomework> homeworkList);

        /**
         * Default no-op, so implementers that ignore failures need only implement onColumnsGetted;
         * onFail still calls it.
         */
        default void onColumnsGettedFail() {
        }
    }
}
