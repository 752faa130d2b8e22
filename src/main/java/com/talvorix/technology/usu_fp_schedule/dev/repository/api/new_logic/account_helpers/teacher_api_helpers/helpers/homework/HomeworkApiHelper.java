/*
 * Issues the teacher-side homework requests: listing, creating, updating and deleting homeworks,
 * and listing, uploading and deleting their files. Most methods log the URL and pass it to a
 * request helper inherited from BaseApiHelper, together with a handler that parses the reply and
 * calls the given listener. getFiles instead builds and enqueues the Retrofit call itself and
 * parses the reply inline. The two upload methods differ in whether progress is counted, and only
 * sendHomeworkFile returns its Call.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.CreateHomeworkHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.DeleteHomeworkFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.GetHomeworkFilesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.GetHomeworksHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.HomeworkDeleteHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.SendHomeworkFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.SendHomeworkFileWithProcessCheckerHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.UpdateHomeworkHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeworkApiHelper extends BaseApiHelper {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * The reply is handled by GetHomeworksHandler, whose listener receives a list of OneHomework.
     */
    public void getColumns(String url, GetHomeworksHandler.Listener listener) {
        LOG.info(url);
        defaultGetRequestWithAuth(url, new GetHomeworksHandler(listener));
    }

    /**
     * The URL comes from the homework's own getActionRemoveHomework and the body is an empty JSON
     * object; the handler keeps the homework so the listener learns which one was removed.
     */
    public void deleteHomework(OneHomework homework, HomeworkDeleteHandler.Listener listener) {
        JSONObject object = new JSONObject();
        defaultPostRequestWithAuth(homework.getActionRemoveHomework(), object, new HomeworkDeleteHandler(homework, listener));
    }

    /**
     * The caller builds the full JSON body; on success the listener receives a OneHomework parsed
     * from the reply.
     */
    public void createHomework(String url,
                               JSONObject object,
                               CreateHomeworkHandler.Listener listener) {

        LOG.info(url);
        defaultPostRequestWithAuth(url, object, new CreateHomeworkHandler(listener));
    }

    public void updateHomework(String url,
                               JSONObject object,
                               UpdateHomeworkHandler.Listener listener) {
        LOG.info(url);
        defaultPostRequestWithAuth(url, object, new UpdateHomeworkHandler(listener));
    }

    /**
     * The listener receives the raw reply as a JSONObject and does its own parsing.
     */
    public void getHomeworkFiles(String url, GetHomeworkFilesHandler.Listener listener) {
        LOG.info(url);
        defaultGetRequestWithAuth(url, new GetHomeworkFilesHandler(listener));
    }

    /**
     * Returns the Call from the inherited multipart helper so the caller can hold or cancel the
     * upload; the Uri goes to the handler so both callbacks name the file they belong to.
     */
    public Call<ResponseBody> sendHomeworkFile(String url,
                                               Uri fileUri,
                                               SendHomeworkFileHandler.Listener listener) {
        LOG.info(url);
        return defaultPostMultipartRequestWithAuth(url,
                fileUri,
                new SendHomeworkFileHandler(listener, fileUri));
    }

    /**
     * Uses the progress-counting multipart helper, so the listener must also be a
     * CountingRequestBody progress listener; nothing is returned.
     */
    public void sendFileWithProcessCounting(String url,
                                            Uri fileUri,
                                            SendHomeworkFileWithProcessCheckerHandler.Listener listener) {
        LOG.info(url);
        defaultPostMultipartRequestWithAuthAndProcessCounting(url,
                fileUri,
                new SendHomeworkFileWithProcessCheckerHandler(listener, fileUri));
    }

    /**
     * Sends the file's id under "Id"; the handler keeps the OneHomeworkFile so both callbacks name
     * the file concerned.
     */
    public void deleteHomeworkFile(String url,
                                   OneHomeworkFile file,
                                   DeleteHomeworkFileHandler.Listener listener) {
        LOG.info(url);
        JSONObject object = new JSONObject();
        try {
            object.put("Id", file.getId());
        } catch (Exception e) {
            LOG.error("", e);
        }
        defaultPostRequestWithAuth(url,
                object,
                new DeleteHomeworkFileHandler(listener, file));
    }

    public void getFiles(String url,
                         IGetFilesListener listener) {
        LOG.info(url);
        // Paired with onLoadingStop in both callbacks below, so each start is matched by one stop
        // whether a response or a failure arrives.
        listener.onLoadingStart();
        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule).defaultGetRequestWithAuth(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                listener.onLoadingStop();
                if (!response.isSuccessful()) {
                    listener.onLoadFilesFail();
                } else {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // Requires an "Embed" object; if it is missing, the exception is caught
                        // below and neither onLoadFilesSuccess nor onLoadFilesFail is called.
                        JSONObject embed = json.getJSONObject("Embed");
                        List<OneHomeworkFile> files = new ArrayList<>();
                        // isNull is true both for an absent key and for JSON null, so either case
                        // yields an empty list rather than an error.
                        if (!embed.isNull("Files")) {
                            JSONArray filesArray = embed.getJSONArray("Files");
                            for (int i = 0; i < filesArray.length(); i++) {
                                JSONObject place = filesArray.getJSONObject(i);
                                files.add(new OneHomeworkFile.Builder(place).create());
                            }
                        }
                        // This callback may throw; such an exception is caught and logged by the
                        // same catch as the parse errors.
                        listener.onLoadFilesSuccess(files);
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                listener.onLoadingStop();
                // Transport failures, where no HTTP response arrived, go to onConnectionError
                // instead of onLoadFilesFail.
                listener.onConnectionError(t);
            }
        });
    }


    public interface IGetFilesListener extends BaseApiListener {

        void onLoadFilesFail();

        void onLoadFilesSuccess(List<OneHomeworkFile> files) throws Exception;
    }
}
