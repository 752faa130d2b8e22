/*
 * Handles the response to a rate-file generation request. The body is parsed as one JSON object
 * and turned into a SubjectRatesFile through its Builder, together with the request URL. The file
 * is then handed to onCreatedSuccess. A non-success response goes to onCreatedFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SubjectRatesFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

@SuppressWarnings("FieldCanBeLocal UnusedDeclaration")
public class CreatePdfStatisticsHandler extends AbstractApiHandler<CreatePdfStatisticsHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Starts empty and is replaced by the constructor. It is passed to the Builder so the created
     * file knows the URL it was requested from.
     */
    protected String url = "";

    public CreatePdfStatisticsHandler(Listener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // If reading or parsing the body throws, file stays null and onCreatedSuccess is still
        // called, so the listener must accept a null file on the success path.
        SubjectRatesFile file = null;
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            file = new SubjectRatesFile.Builder(jsonObject, url).create();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        listener.onCreatedSuccess(file);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onCreatedFail();
    }

    public interface Listener extends BaseApiListener {
        void onCreatedSuccess(SubjectRatesFile ratesFile);

        void onCreatedFail();
    }
}
