/*
 * Builds the teacher-side meeting endpoints for Zoom, Google Meet and Teams and sends them through
 * BaseApiHelper's authenticated requests. Each method reads the base address from
 * URLSingleDb.getMainUrl() at call time, appends a fixed path, logs the result and passes the
 * request to a matching handler that wraps the caller's listener, so results arrive only through
 * that listener. Appointment actions put the department and exam or meeting id in the path, while
 * permission calls use fixed paths. Every call is a POST except getMeetingUrl, which is a GET.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.CancelMeetingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.CheckPermissionsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.CreateMeetingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.DeleteMeetingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.GetMeetingUrlHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.GetPermissionsUrlHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.StartMeetingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.StopMeetingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingsService extends BaseApiHelper {
    /**
     * Logs every built URL at info level before the request is sent.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    //zoom

    public void createZoomMeeting(int departmentId, int examId, CreateMeetingHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        // For example, departmentId 5 and examId 12 give mainUrl +
        // "/v1/5/Appointment/12/CreateZoomMeeting". The ids are concatenated as decimal integers
        // with no escaping.
        String resultUrl = mainUrl + "/v1/" + departmentId + "/Appointment/" + examId + "/CreateZoomMeeting";
        LOG.info(resultUrl);
        // The body stays an empty JSON object; the ids reach the server only through the path.
        JSONObject jObj = new JSONObject();
        defaultPostRequestWithAuth(resultUrl, jObj, new CreateMeetingHandler(listener));
    }

    //meet

    public void checkMeetPermissions(CheckPermissionsHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/Tilmeetapi/permissions/have/google";
        LOG.info(resultUrl);
        JSONObject jObj = new JSONObject();
        // The Google permission check sends an empty body, whereas the Teams check below sends
        // redirect_url.
        defaultPostRequestWithAuth(resultUrl, jObj, new CheckPermissionsHandler(listener));
    }

    public void getMeetPermissionsUrl(GetPermissionsUrlHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/Tilmeetapi/permissions/geturl/google";
        LOG.info(resultUrl);
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("redirect_url", URLSingleDb.MEET_PERMISSIONS_ALLOW_URL);
        } catch (Exception e) {
            // JSONObject.put declares a checked JSONException. If it is thrown, the stack trace is
            // printed and the request still goes out, with a body that lacks redirect_url.
            e.printStackTrace();
        }
        defaultPostRequestWithAuth(resultUrl, jObj, new GetPermissionsUrlHandler(listener));
    }

    /**
     * Uses the same path shape as the Zoom call but ends in CreateGoogleMeeting. All three create
     * methods share CreateMeetingHandler, so the listener receives the new meet_id the same way
     * whichever service is used.
     */
    public void createMeetMeeting(int departmentId, int examId, CreateMeetingHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/" + departmentId + "/Appointment/" + examId + "/CreateGoogleMeeting";
        LOG.info(resultUrl);
        JSONObject jObj = new JSONObject();
        defaultPostRequestWithAuth(resultUrl, jObj, new CreateMeetingHandler(listener));
    }

    //teams

    public void checkTeamsPermissions(CheckPermissionsHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/Tilmeetapi/permissions/have/teams";
        LOG.info(resultUrl);
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("redirect_url", URLSingleDb.MEET_PERMISSIONS_ALLOW_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        defaultPostRequestWithAuth(resultUrl, jObj, new CheckPermissionsHandler(listener));
    }

    public void getTeamsPermissionsUrl(GetPermissionsUrlHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/Tilmeetapi/permissions/geturl/teams";
        LOG.info(resultUrl);
        // Here the body is empty with no redirect_url, unlike getMeetPermissionsUrl.
        defaultPostRequestWithAuth(resultUrl, new JSONObject(), new GetPermissionsUrlHandler(listener));
    }

    public void createTeamsMeeting(int departmentId, int examId, CreateMeetingHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/" + departmentId + "/Appointment/" + examId + "/CreateTeamsMeeting";
        LOG.info(resultUrl);
        JSONObject jObj = new JSONObject();
        defaultPostRequestWithAuth(resultUrl, jObj, new CreateMeetingHandler(listener));
    }

    /**
     * The only GET in this class: no body is sent, and the id sits in the same path position as
     * examId in the other appointment calls.
     */
    public void getMeetingUrl(int departmentId, int meetingId, GetMeetingUrlHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/" + departmentId + "/Appointment/" + meetingId + "/GetMeetingUrl";
        LOG.info(resultUrl);
        // GetMeetingUrlHandler parses the reply into a MeetingUrlModel before the listener sees
        // it.
        defaultGetRequestWithAuth(resultUrl, new GetMeetingUrlHandler(listener));
    }

    /**
     * Start, stop, cancel and delete share one pattern: an empty POST to an Appointment action
     * path. Each handler's failure callback carries a flag that is set when the error body
     * contains the text "відсутній".
     */
    public void startMeeting(int departmentId, int examId, StartMeetingHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/" + departmentId + "/Appointment/" + examId + "/StartMeeting";
        LOG.info(resultUrl);
        JSONObject jObj = new JSONObject();
        defaultPostRequestWithAuth(resultUrl, jObj, new StartMeetingHandler(listener));
    }

    public void stopMeeting(int departmentId, int examId, StopMeetingHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/" + departmentId + "/Appointment/" + examId + "/StopMeeting";
        LOG.info(resultUrl);
        JSONObject jObj = new JSONObject();
        defaultPostRequestWithAuth(resultUrl, jObj, new StopMeetingHandler(listener));
    }

    public void cancelMeeting(int departmentId, int examId, CancelMeetingHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/" + departmentId + "/Appointment/" + examId + "/CancelMeeting";
        LOG.info(resultUrl);
        JSONObject jObj = new JSONObject();
        defaultPostRequestWithAuth(resultUrl, jObj, new CancelMeetingHandler(listener));
    }

    /**
     * Its handler reports through callbacks named the same as cancelMeeting's, so one listener
     * class can implement both interfaces.
     */
    public void deleteMeeting(int departmentId, int examId, DeleteMeetingHandler.Listener listener) {
        String mainUrl = URLSingleDb.getMainUrl();
        String resultUrl = mainUrl + "/v1/" + departmentId + "/Appointment/" + examId + "/DeleteMeeting";
        LOG.info(resultUrl);
        JSONObject jObj = new JSONObject();
        defaultPostRequestWithAuth(resultUrl, jObj, new DeleteMeetingHandler(listener));
    }
}
