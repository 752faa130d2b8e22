/*
 * Builds a TeacherProfileApiModel from a teacher profile JSON response and reports it to a
 * Listener. The required link URLs are read first. Then come an optional own-class URL, flag
 * fields with defaults, and the first embedded school's links plus a de-duplicated thanks list.
 * Any error in the required steps ends in onReceiveProfileFail. The policy URL goes into
 * URLSingleDb rather than into the model.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile.TeacherProfileApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetTeacherProfileInfoHandler extends AbstractApiHandler<GetTeacherProfileInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetTeacherProfileInfoHandler(Listener iListener) {
        this.listener = iListener;
    }


    @Override
    public void onSuccess(Response<ResponseBody> _response) {
        LOG.info("");

        TeacherProfileApiModel apiModel = new TeacherProfileApiModel();

        try {
            // A null body or a missing "Links" object throws here and ends in the outer catch.
            JSONObject rootObj = new JSONObject(_response.body().string());
            JSONObject links  = rootObj.getJSONObject("Links");
            // Stored before the model is finished, so it stays set even if a later required step
            // fails.
            URLSingleDb.setPolicyPdfUrl(URLSingleDb.getLink(links, "Policy"));
            apiModel.setTeachersSchedulersUrl(URLSingleDb.getLink(links, "Appointments"));
            apiModel.setTeachersPartsUrl(URLSingleDb.getLink(links, "Parts"));
            apiModel.setTeachersSchoolUrl(URLSingleDb.getLink(links, "School"));
            // Optional: a failure is only logged, and the own-class URL is left unset.
            try {
                apiModel.setTeacherOwnClassUrl(URLSingleDb.getLink(links, "OwnClass"));
                LOG.info("URLSingleDb.getGetTeacherOwnClass own == " + apiModel.getTeacherOwnClassUrl());
            } catch (Exception ignore) {
                LOG.error("", ignore);
            }

            // Absent keys take defaults: school id 0, own class id -1, both confirmations true,
            // password reset false.
            apiModel.setSchoolId(rootObj.optInt("SchoolId", 0));
            apiModel.setPolicyConfirmed(rootObj.optBoolean("PolicyConfirmed", true));
            apiModel.setEmailConfirmed(rootObj.optBoolean("EmailConfirmed", true));
            apiModel.setOwnClassId(rootObj.optInt("OwnClassId", -1));
            apiModel.setPasswordReset(rootObj.optBoolean("PasswordReset", false));
            apiModel.setDisplayParams(new DisplayParams.Builder(rootObj).create());

            // Optional block: any error skips its remaining steps. An empty "Schools" array makes
            // getJSONObject(0) throw, so no school URLs or thanks are set.
            try {
                JSONObject embedObj = rootObj.getJSONObject("Embed");
                JSONArray schoolsArr = embedObj.getJSONArray("Schools");
                JSONObject schoolsObj = schoolsArr.getJSONObject(0);
                JSONObject linksSchz = schoolsObj.getJSONObject("Links");
                apiModel.setTeachersAcademicYearUrl(URLSingleDb.getLink(linksSchz, "AcademicYear"));
                apiModel.setAchievementsUrl(URLSingleDb.getLink(linksSchz, "Achievements"));
                apiModel.setAchievementValuesUrl(URLSingleDb.getLink(linksSchz, "AchievementValues"));
                /* Thanks items */
                List<OneThank> thanks = new ArrayList<>();
                // An entry is kept only if no kept item shares its id and its HTML text is
                // non-empty. For ids 5, 5, 7 where 7's text is empty, only the first 5 survives.
                // setThanks runs after the loop, so an entry whose parsing throws drops the whole
                // list.
                for (int i = 0; i < schoolsArr.length(); i++) {
                    JSONObject objThanksItem = schoolsArr.getJSONObject(i);
                    OneThank oneThank = new OneThank.Builder(objThanksItem).create();
                    boolean isExists = false;
                    for (OneThank th: thanks) {
                        if (th.getId() == oneThank.getId()) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists && !StringUtil.getNotNullString(oneThank.getTextHtml()).isEmpty()) {
                        thanks.add(oneThank);
                    }
                }
                apiModel.setThanks(thanks);
            } catch (Exception ignore) {
                LOG.error("", ignore);
            }
            // When the outer parse fails, the exception is logged and the fail callback is
            // called.
            listener.onReceiveProfileSuccess(apiModel);
        } catch (Exception ignored) {
            LOG.error("", ignored);
            listener.onReceiveProfileFail();
        }
    }

    /**
     * Shows no connection error, unlike several sibling handlers; only the fail callback runs.
     */
    @Override
    public void onFail(Response<ResponseBody> _response) {
        LOG.info("");
        listener.onReceiveProfileFail();
    }


    public interface Listener extends BaseApiListener {
        void onReceiveProfileSuccess(TeacherProfileApiModel apiModel);
        void onReceiveProfileFail();
    }
}
