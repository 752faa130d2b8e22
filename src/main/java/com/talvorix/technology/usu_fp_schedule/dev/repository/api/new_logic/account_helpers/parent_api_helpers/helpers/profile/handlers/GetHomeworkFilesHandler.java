/*
 * Collects the files attached to a homework reply as OneHomeworkFile objects. The list lives in
 * Embed.Files of a JSON object body, and each entry is built separately, so a bad entry is logged
 * and skipped. A successful reply always reaches onReceiveHomeworkFilesSuccess, with an empty list
 * when there are no files or the body cannot be parsed; a failed reply calls
 * onReceiveHomeworkFilesFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetHomeworkFilesHandler extends AbstractApiHandler<GetHomeworkFilesHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {
        void onReceiveHomeworkFilesSuccess(final List<OneHomeworkFile> list);

        void onReceiveHomeworkFilesFail();
    }

    public GetHomeworkFilesHandler(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");
        List<OneHomeworkFile> list = new ArrayList<>();
        try {
            final JSONObject object = new JSONObject(response.body().string());

            // Embed is required: without it the outer catch logs the error and the listener still
            // gets the empty list.
            final JSONObject embedObject = object.getJSONObject("Embed");
            // Both checks are needed: has() rejects a missing key and isNull() a JSON null, either
            // of which would make getJSONArray throw; both cases give an empty list.
            if (embedObject.has("Files") && !embedObject.isNull("Files")) {
                final JSONArray filesArray = embedObject.getJSONArray("Files");
                final int length = filesArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        final JSONObject fileObject = filesArray.getJSONObject(i);
                        final OneHomeworkFile oneHomeworkFile = new OneHomeworkFile.Builder(fileObject).create();
                        list.add(oneHomeworkFile);
                    } catch (final Exception e) {
                        LOG.error("", e);
                    }
                }
            }
        } catch (final Exception e) {
            LOG.error("", e);
        }
        listener.onReceiveHomeworkFilesSuccess(list);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveHomeworkFilesFail();
    }
}
