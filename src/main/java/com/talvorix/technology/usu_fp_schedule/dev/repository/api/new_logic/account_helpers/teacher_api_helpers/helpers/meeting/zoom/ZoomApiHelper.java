/*
 * Sends conference requests for a single appointment. Create, cancel, start and stop each build a
 * JSON body and post it to the caller's URL through the inherited defaultPostRequestWithAuth, with
 * a handler that wraps the caller's listener. Create and cancel share generateRequestBody, which
 * puts the appointment id inside an AppointmentIds array; stop sends a StreamName, and start posts
 * an empty object. Each method logs the URL and returns at once, so results reach the caller only
 * through the listener. The class keeps no state between calls, so it imposes no call order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers.CancelZoomConferenceHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers.CreateZoomConferenceHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers.StartZoomConferenceHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers.StopZoomConferenceHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZoomApiHelper extends BaseApiHelper {
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    public void createAppointmentConference(String url, int appointmentId, CreateZoomConferenceHandler.Listener listener) {
        LOG.info(url);
        // Create and cancel send the same body, so only the handler differs; for example, id 42
        // becomes {"AppointmentIds":[42]}.
        JSONObject body = generateRequestBody(appointmentId);
        defaultPostRequestWithAuth(url, body, new CreateZoomConferenceHandler(listener));
    }

    public void cancelAppointmentConference(String url, int appointmentId, CancelZoomConferenceHandler.Listener listener) {
        LOG.info(url);
        JSONObject body = generateRequestBody(appointmentId);
        defaultPostRequestWithAuth(url, body, new CancelZoomConferenceHandler(listener));
    }

    public void stopAppointmentConference(String url, String streamName, StopZoomConferenceHandler.Listener listener) {
        LOG.info(url);
        JSONObject body = new JSONObject();
        try {
            // Uses the same key name, StreamName, that CancelZoomConferenceHandler reads from the
            // cancel response.
            body.put("StreamName", streamName);
        } catch (JSONException e) {
            // If put throws, the error is only printed and the request is still sent, possibly
            // without StreamName.
            e.printStackTrace();
        }
        defaultPostRequestWithAuth(url, body, new StopZoomConferenceHandler(listener));
    }

    /**
     * Wraps the one id in a one-element array. The body is returned even if building it threw, and
     * it then may lack AppointmentIds.
     */
    protected JSONObject generateRequestBody(int appointmentId) {
        JSONObject body = new JSONObject();
        try {
            JSONArray apps = new JSONArray();
            apps.put(appointmentId);
            body.put("AppointmentIds", apps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    public void startAppointmentConference(String url, StartZoomConferenceHandler.Listener listener) {
        LOG.info(url);

        // The request carries no fields, so only the URL tells which conference is meant.
        JSONObject body = new JSONObject();
        defaultPostRequestWithAuth(url, body, new StartZoomConferenceHandler(listener));
    }
}
