/*
 * Reports the result of a homework deletion; the OneHomework given at construction is handed back
 * on success so the listener can tell which homework was removed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class HomeworkDeleteHandler extends AbstractApiHandler<HomeworkDeleteHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());
    protected OneHomework homework;

    /**
     * Parameter order is homework first, listener second, the reverse of
     * DeleteHomeworkFileHandler.
     */
    public HomeworkDeleteHandler(OneHomework homework, Listener listener) {
        this.listener = listener;
        this.homework = homework;
    }

    @Override
    public void onSuccess(Response<ResponseBody> result) {
        LOG.info("");
        listener.onHomeworkDeletedSuccess(homework);
    }

    @Override
    public void onFail(Response<ResponseBody> result) {
        LOG.info("");
        // Unlike success, failure does not pass the homework back.
        listener.onHomeworkDeletedFail();
    }

    public interface Listener extends BaseApiListener {
        void onHomeworkDeletedSuccess(OneHomework forDelete);

        void onHomeworkDeletedFail();
    }
}
