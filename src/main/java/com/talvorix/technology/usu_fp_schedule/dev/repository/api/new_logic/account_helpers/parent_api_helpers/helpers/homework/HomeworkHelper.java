/*
 * Builds and sends the homework-answer requests for one school and homework. Each public method
 * formats a path under URLSingleDb.getMainUrl() from the numeric ids, logs it, and passes it with
 * a new handler to an inherited defaultGet or defaultPost method, so results reach the caller
 * through the handler's listener rather than as return values. Create and update share
 * generateHomeworkAnswer for the JSON body, and the three upload methods post to the same path.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers.CreateHomeworkAnswerHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers.DeleteHomeworkAnswerFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers.GetHomeworkAnswersHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers.UpdateHomeworkAnswerHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetHomeworkFilesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.SendHomeworkFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.SendHomeworkFileWithProcessCheckerHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.HomeworkAnswerApiModel;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;

public class HomeworkHelper extends BaseApiHelper {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    public HomeworkHelper() {
    }

    /**
     * Takes a ready-made URL rather than ids, so the caller builds the path; the response goes to
     * a GetHomeworkFilesHandler wrapping the listener.
     */
    public void getHomeworkFiles(String url, GetHomeworkFilesHandler.Listener listener) {
        LOG.info(url);
        defaultGetRequestWithAuth(url, new GetHomeworkFilesHandler(listener));
    }



    public void sendFile(int schoolId, int homeworkId, Uri fileUri,
                         SendHomeworkFileHandler.Listener listener
    ) {
        // For schoolId 12 and homeworkId 345 this yields the main URL plus
        // /v1/12/Homework/345/UploadFile; the same Uri is given to both the multipart post and the
        // handler.
        String url = URLSingleDb.getMainUrl() + String.format("/v1/%d/Homework/%d/UploadFile",schoolId,homeworkId);
        LOG.info(url);
        defaultPostMultipartRequestWithAuth(url, fileUri, new SendHomeworkFileHandler(listener,fileUri));
    }

    /**
     * Same request as sendFile, but the retrofit Call from the base method is returned, so the
     * caller keeps a handle on the upload, for example to cancel it.
     */
    public Call<ResponseBody> sendFileWithCall(int schoolId, int homeworkId, Uri fileUri,
                         SendHomeworkFileHandler.Listener listener
    ) {
        String url = URLSingleDb.getMainUrl() + String.format("/v1/%d/Homework/%d/UploadFile",schoolId,homeworkId);
        LOG.info(url);
        return defaultPostMultipartRequestWithAuth(url, fileUri, new SendHomeworkFileHandler(listener,fileUri));
    }

    /**
     * Same upload path, sent through the base method variant with process counting and a handler
     * built from a SendHomeworkFileWithProcessCheckerHandler.Listener; nothing is returned.
     */
    public void sendFileWithProcessCounting(int schoolId, int homeworkId, Uri fileUri,
                                            SendHomeworkFileWithProcessCheckerHandler.Listener listener) {
        String url = URLSingleDb.getMainUrl() + String.format("/v1/%d/Homework/%d/UploadFile",schoolId,homeworkId);
        LOG.info(url);
        defaultPostMultipartRequestWithAuthAndProcessCounting(url, fileUri, new SendHomeworkFileWithProcessCheckerHandler(listener, fileUri));
    }


    public void getHomeworkAnswers(int schoolId, int homeworkId, int childId, GetHomeworkAnswersHandler.Listener listener) {
        // The child goes in as the schoolboyId query parameter, e.g. ids 12, 345 and 7 give
        // /v1/12/Homework/345/Answer?schoolboyId=7.
        String url = URLSingleDb.getMainUrl() + String.format("/v1/%d/Homework/%d/Answer?schoolboyId=%d",schoolId,homeworkId, childId);
        LOG.info(url);
        defaultGetRequestWithAuth(url, new GetHomeworkAnswersHandler(listener));
    }

    public void createHomeworkAnswer(int schoolId,
                                             int homeworkId,
                                             HomeworkAnswerApiModel answer,
                                             List<OneHomeworkFile> childFiles,
                                             CreateHomeworkAnswerHandler.Listener listener){
        String url = URLSingleDb.getMainUrl() + String.format("/v1/%d/Homework/%d/AssignAnswer",schoolId,homeworkId);
        LOG.info(url);
        // Create and update send the same body shape and differ only in path (AssignAnswer or
        // UpdateAnswer) and handler; the create handler reads the new answer's Id from the reply.
        defaultPostRequestWithAuth(url, generateHomeworkAnswer(answer, childFiles), new CreateHomeworkAnswerHandler(listener));
    }

    public void updateHomeworkAnswer(int schoolId,
                                             int homeworkId,
                                             HomeworkAnswerApiModel answer,
                                             List<OneHomeworkFile> childFiles,
                                             UpdateHomeworkAnswerHandler.Listener listener){
        String url = URLSingleDb.getMainUrl() + String.format("/v1/%d/Homework/%d/UpdateAnswer",schoolId,homeworkId);
        LOG.info(url);
        defaultPostRequestWithAuth(url, generateHomeworkAnswer(answer, childFiles), new UpdateHomeworkAnswerHandler(listener));
    }
    /**
     * Produces {"Answer": text, "Files": [{"Id": ...}, ...], "Id": answer id}. Null answer text
     * becomes "" and a null file list becomes an empty Files array, so text null with files of ids
     * 3 and 9 gives {"Answer":"","Files":[{"Id":3},{"Id":9}],"Id":answer.getId()}.
     */
    protected JSONObject generateHomeworkAnswer(HomeworkAnswerApiModel answer, List<OneHomeworkFile> childFiles) {
        JSONObject params = new JSONObject();
        try {
            params.put("Answer",  (answer.getAnswer()==null)?"":answer.getAnswer());
            JSONArray files = new JSONArray();
            if (childFiles!=null){
                for (OneHomeworkFile child:childFiles){
                    // A file whose entry throws is logged and skipped, and the rest of the array
                    // is still built.
                    try {
                        JSONObject file = new JSONObject();
                        file.put("Id",child.getId());
                        files.put(file);
                    }catch (Exception e){
                        LOG.error("",e);
                    }
                }
            }
            params.put("Files", files);
            params.put("Id",answer.getId());
            return params;
        }catch (Exception e){
            LOG.error("",e);
        }
        return params;
    }

    public void removeHomeworkAnswerFile(int schoolId, int homeworkId, OneHomeworkFile file, DeleteHomeworkAnswerFileHandler.Listener listener) {
        String url = URLSingleDb.getMainUrl() + String.format("/v1/%d/Homework/%d/RemoveFile",schoolId,homeworkId);
        LOG.info(url);
        // The body carries only the file's Id; the whole OneHomeworkFile goes to the handler so
        // the success callback can give it back to the listener.
        JSONObject params = new JSONObject();
        try {
            params.put("Id",file.getId());
        }catch (Exception e){
            LOG.error("",e);
        }
        defaultPostRequestWithAuth(url, params, new DeleteHomeworkAnswerFileHandler(listener,file));
    }

    public interface IRemoveHomeworkFileListener extends BaseApiListener {
    }
}
