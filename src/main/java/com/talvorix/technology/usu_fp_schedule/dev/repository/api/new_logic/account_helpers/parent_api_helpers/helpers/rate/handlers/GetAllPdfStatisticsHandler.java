/*
 * Turns the list response for rate files into SubjectRatesFile objects. Each file is marked as new
 * when its filename is not among the opened rate file names kept in the user preferences. A 404
 * response is treated as an empty list, not as a failure. Any other non-success response goes to
 * onReceiveRateFilesFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SubjectRatesFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

@SuppressWarnings("FieldCanBeLocal UnusedDeclaration")
public class GetAllPdfStatisticsHandler extends AbstractApiHandler<GetAllPdfStatisticsHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * The preference helper is taken from the Application instance when the handler is
     * constructed, not when the response arrives.
     */
    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();
    protected String url = "";

    public GetAllPdfStatisticsHandler(Listener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // These are the filenames already opened on this device. For example, if the stored list
        // holds only "a.pdf" and the server lists "a.pdf" and "b.pdf", then only "b.pdf" is marked
        // new.
        String[] localFileNameList = preferenceHelper.getOpenedRateFile();
        List<SubjectRatesFile> files = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response.body().string());
            for (int i = 0, s = jsonArray.length(); i < s; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SubjectRatesFile file = new SubjectRatesFile.Builder(jsonObject, url).create();
                // The Builder may return null, and such entries are skipped instead of being added
                // to the list.
                if (file != null) {
                    file.setNew(Arrays.asList(localFileNameList).indexOf(file.getmFilename()) < 0);
                    files.add(file);
                }
            }
        } catch (Exception ex) {
            // If an element fails partway through, the files parsed before it are still delivered
            // as a success. A body that cannot be parsed at all gives an empty list, not a failure
            // call.
            ex.printStackTrace();
        }
        List<SubjectRatesFile> subjectRatesFiles = files;
        listener.onReceiveRateFilesSuccess(subjectRatesFiles);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // A 404 means the child has no files yet, so the listener gets an empty list through the
        // success path.
        if(response.code() == 404) {
            listener.onReceiveRateFilesSuccess(new ArrayList<>());
        } else {
            listener.onReceiveRateFilesFail();
        }
    }

    public interface Listener extends BaseApiListener {
        void onReceiveRateFilesSuccess(List<SubjectRatesFile> ratesFiles);

        void onReceiveRateFilesFail();
    }
}
