/*
 * Sends a teacher's absence ("missing") requests for a pupil's appointments through Retrofit and
 * reports each result to a listener interface made for that operation. Every public method builds
 * a URL, and a JSON body for POSTs. It calls listener.onLoadingStart, enqueues the call, and in
 * the callback calls onLoadingStop before the success or fail method, or onConnectionError when no
 * HTTP response arrives. getMissings(url, date) turns an "Items" array into OneAppointmentMissing
 * objects and skips canceled ones, and its overload copies one item's Id into a column id.
 * setMissing posts a missing type, while removeMissing posts to a Present endpoint; the calls
 * share no state but the logger.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointmentMissing;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateMissing;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildAppointmentsMissingHelper {

    /**
     * The logger is named after the runtime class, so any subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Used by the single-item getMissings overload; success carries no data because the result is
     * written into the passed OneAppointmentMissing.
     */
    public interface IChildPrimaryMissingListener extends BaseApiListener {
        void onPrimaryMissingSuccess();

        void onPrimaryMissingFail();
    }

    /**
     * The success callback may throw; setMissing catches and logs that, and then calls neither
     * onSetMissingFail nor onConnectionError.
     */
    public interface IChildSetMissingListener extends BaseApiListener {
        void onSetMissingSuccess(JSONObject response, OneAppointmentMissing appointmentMissing) throws Exception;

        void onSetMissingFail();
    }

    public interface IChildRemoveMissingListener extends BaseApiListener {
        void onRemoveMissingSuccess(OneAppointmentMissing appointmentMissing);
        void onRemoveMissingFail();
    }

    public interface IChildGetMissingListener extends BaseApiListener {
        void onReceiveMissingSuccess(List<OneAppointmentMissing> missings);

        void onReceiveMissingFail();
    }

    /**
     * The same dateString is used as both start and end, so the query covers a single day, e.g.
     * "?start=d&end=d". Since "?" is appended, url must not already carry a query string.
     */
    public void getMissings(String url, String dateString, final IChildGetMissingListener listener) {
        String http = "?start=" + dateString + "&end=" + dateString;
        url += http;

        RetrofitModule rm4Profile = new RetrofitModule();

        LOG.info(url);
        // Loading starts before the call is queued, and each callback path below calls
        // onLoadingStop first, so the start and stop calls stay paired.
        listener.onLoadingStart();

        RetrofitBuilder.
                createTokenizedRetrofitPlaceHolder(rm4Profile)
                .defaultGetRequestWithAuth(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        LOG.info("");
                        listener.onLoadingStop();
                        // The list exists before the success check, so items parsed before an
                        // exception are still handed to the listener.
                        List<OneAppointmentMissing> missings = new ArrayList<>();
                        if (response.isSuccessful()) {

                            try {
                                // ResponseBody.string() consumes the body stream, so the whole
                                // JSON text is read here in one go.
                                JSONObject result = new JSONObject(response.body().string());

                                JSONArray mResultList = result.getJSONArray("Items");

                                JSONObject objectRate;

                                int qty4rate = mResultList.length();
                                for (int l = 0; l < qty4rate; l++) {
                                    objectRate = mResultList.getJSONObject(l);
                                    System.out.println("objectRate --> " + objectRate);

                                    // getBoolean throws if "Canceled" is absent or not a boolean;
                                    // the exception ends the loop, and only the items already
                                    // added are delivered.
                                    Boolean canceledAppointment = objectRate.getBoolean("Canceled");

                                    // only appointments that were not canceled
                                    if (canceledAppointment != null && !canceledAppointment) {
                                        missings.add(
                                                new OneAppointmentMissing.Builder(objectRate).create()
                                        );
                                    }
                                }

                                Log.e(getClass().getName(), "response: " + response.body().string());
                            } catch (Exception e) {
                                // A parse error is only logged; control falls through, and the
                                // success callback still runs with whatever was collected.
                                LOG.error("", e);
                            }

                            // This runs for every 2xx response, including an empty "Items" array
                            // or a failed parse, so an empty list does not mean the request
                            // failed.
                            listener.onReceiveMissingSuccess(missings);
                        } else {
                            // A non-2xx HTTP status maps to the fail callback; transport errors go
                            // to onFailure instead.
                            listener.onReceiveMissingFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LOG.error("", t);
                        listener.onLoadingStop();
                        listener.onConnectionError(t);
                    }
                });
    }

    /**
     * Fetches the single record at appointmentMissing.getPrimaryLink() and writes its "Id" into
     * the same object as its column id; the caller reads it once onPrimaryMissingSuccess fires.
     */
    public void getMissings(OneAppointmentMissing appointmentMissing, final IChildPrimaryMissingListener listener) {
        LOG.info("");
        RetrofitModule rm4Profile = new RetrofitModule();

        listener.onLoadingStart();

        RetrofitBuilder.
                createTokenizedRetrofitPlaceHolder(rm4Profile)
                .defaultGetRequest(appointmentMissing.getPrimaryLink())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        listener.onLoadingStop();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                // optInt falls back to 0 when "Id" is absent or not numeric. If
                                // the body is not JSON, the exception skips this line and the
                                // column id keeps its earlier value.
                                appointmentMissing.setColumnId(jsonObject.optInt("Id", 0));
                            } catch (Exception e) {
                                LOG.error("", e);
                            }
                            // Success is reported even when parsing failed, so listeners cannot
                            // tell whether setColumnId actually ran.
                            listener.onPrimaryMissingSuccess();
                        } else {
                            listener.onPrimaryMissingFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LOG.error("", t);
                        listener.onLoadingStop();
                        listener.onConnectionError(t);
                    }
                });
    }

    /**
     * Posts a missing of type newMissingType for studentId on appointment periodID. The target
     * link comes from the appointment's OneRateMissing when it has one, otherwise from
     * parentDayId.
     */
    public void setMissing(
            final OneAppointmentMissing appointmentMissing,
            int newMissingType,
            int studentId, int periodID, int parentDayId,
            IChildSetMissingListener listener
    ){
        LOG.info("");
        OneRateMissing oneRateMissing = appointmentMissing.getOneRateMissing();

        JSONObject object  = new JSONObject();

        try {
            // The body carries the pupil, appointment and missing-type ids, plus NoPush set to
            // true.
            object.put("SchoolboyId", studentId);
            object.put("AppointmentId", periodID);
            object.put("MissingTypeId", newMissingType);
            object.put("NoPush", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String link;
        // With an existing OneRateMissing its own set-missing link is used. Otherwise the link is
        // built from the main URL, the teacher profile's school id and parentDayId, e.g. school 5
        // and day 12 give <main>/v1/5/Column/12/Missing.
        if (oneRateMissing != null) {
            link = oneRateMissing.getLinkSetMissing();
        } else {
            Log.e(getClass().getName(),"AAAAAAAA!!!");
            link = URLSingleDb.getMainUrl() + "/v1/" + UserDataRepo.getInstance().getTeacherProfile().getSchoolId() + "/Column" + "/" + parentDayId + "/Missing";
            Log.e(getClass().getName(),link);
        }

        RetrofitModule module = new RetrofitModule();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // The JSON object is serialized as UTF-8 application/json for the POST.
        RequestBody body = RequestBody.create(JSON, object.toString());

        listener.onLoadingStart();

        RetrofitBuilder.
                createTokenizedRetrofitPlaceHolder(module)
                .defaultPostRequestWithAuth(link, body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                    {
                        listener.onLoadingStop();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                // The listener gets the parsed response together with the same
                                // appointment object that was passed in. A non-JSON body or an
                                // exception from the listener is caught and logged below.
                                listener.onSetMissingSuccess(jsonObject, appointmentMissing);
                            } catch (Exception e) {
                                LOG.error("", e);
                            }
                        } else {
                            listener.onSetMissingFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LOG.error("", t);
                        listener.onLoadingStop();
                        listener.onConnectionError(t);
                    }
                });
    }

    /**
     * Posts the pupil and appointment ids to the day's Present endpoint. The link is always built
     * from parentDayId and the school id, whatever state the appointment holds.
     */
    public void removeMissing(final OneAppointmentMissing appointmentMissing,
                              int studentId, int periodID, int parentDayId,
                              final IChildRemoveMissingListener listener
    ) {
        LOG.info("");

        JSONObject object  = new JSONObject();

        try {
            object.put("SchoolboyId", studentId);
            object.put("AppointmentId", periodID);
        }catch (Exception e) {
            e.printStackTrace();
        }

        LOG.info(object.toString());

        // For example, school 5 and day 12 give <main>/v1/5/Column/12/Present.
        String link = URLSingleDb.getMainUrl() + "/v1/" + UserDataRepo.getInstance().getTeacherProfile().getSchoolId() + "/Column" + "/" + parentDayId + "/Present";


        RetrofitModule module = new RetrofitModule();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, object.toString());

        LOG.info(link);

        listener.onLoadingStart();

        RetrofitBuilder.
                createTokenizedRetrofitPlaceHolder(module)
                .defaultPostRequestWithAuth(link, body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        listener.onLoadingStop();
                        if (response.isSuccessful()) {
                            // The response body is not read; any 2xx status counts as success and
                            // returns the original appointment.
                            listener.onRemoveMissingSuccess(appointmentMissing);
                        } else {
                            listener.onRemoveMissingFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LOG.error("", t);
                        listener.onLoadingStop();
                        listener.onConnectionError(t);
                    }
                });
    }
}
