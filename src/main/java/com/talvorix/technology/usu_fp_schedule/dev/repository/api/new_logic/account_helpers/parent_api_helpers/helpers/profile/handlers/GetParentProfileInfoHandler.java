/*
 * Converts the parent profile reply into a ParentProfileApiModel holding links, flags, config, a
 * map of schools and a list of thanks. Fields are read in tiers: some are mandatory, while the
 * Offer link and the whole Embed.Schools section are optional and flags such as EmailConfirmed
 * default to false. Failures in the optional tiers are logged and the model is still delivered, so
 * the listener may get it without schools or thanks.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.SchoolItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile.ParentProfileApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetParentProfileInfoHandler extends AbstractApiHandler<GetParentProfileInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {
        void onReceiveProfileSuccess(final ParentProfileApiModel model);

        void onReceiveProfileFail();
    }

    public GetParentProfileInfoHandler(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");

        //Converting response to appropriate model
        ParentProfileApiModel model = new ParentProfileApiModel();
        try {
            JSONObject json = new JSONObject(response.body().string());
            LOG.info("🚦 mGetProfileCallBack onResponse --> " + json);

            // Links is required; without it the JSONException jumps straight to the outer catch.
            JSONObject links = json.getJSONObject("Links");
            // The Policy and Self links and the PolicyConfirmed field are required. If any is
            // missing, the whole parse aborts and the fail callback is called.
            model.setPolicy(URLSingleDb.getLink(links, "Policy"));
            model.setSelfLink(URLSingleDb.getLink(links, "Self"));
            try {
                // An absent Offer link is swallowed here, leaving the model's offer as whatever a
                // new ParentProfileApiModel starts with.
                model.setOffer(URLSingleDb.getLink(links, "Offer"));
            } catch (Exception e) {
                //no need to add
            }
            model.setPolicyConfirmed(json.getBoolean("PolicyConfirmed"));
            model.setEmailConfirmed(json.optBoolean("EmailConfirmed", false));
            model.setPasswordReset(json.optBoolean("PasswordReset", false));
            model.setGoogleAd(json.optBoolean("GoogleAd"));
            JSONObject configJson = json.optJSONObject("Config");
            // Substitutes an empty JSONObject when Config is missing or is not an object, so the
            // model never receives null here.
            model.setConfigs(configJson == null ? new JSONObject() : configJson);

            try {
                // A missing Embed or Schools makes this line throw, which skips both the schools
                // map and the thanks list but still delivers the model.
                JSONArray schoolsArray = json.getJSONObject("Embed").getJSONArray("Schools");
                Map<Integer, SchoolItem> mSchoolListMap = new HashMap<>();
                for (int i = 0; i < schoolsArray.length(); i++) {
                    try {
                        SchoolItem item = new SchoolItem();
                        JSONObject object = schoolsArray.getJSONObject(i);
                        // Id and AcademicYear are required for each school; a school missing
                        // either is logged and left out of the map, while the other fields fall
                        // back to the optX defaults.
                        item.setId(object.getInt("Id"));
                        item.setTypeId(object.optInt("TypeId"));
                        item.setGoogleAd(object.optBoolean("GoogleAd"));
                        item.setHaveSunday(object.optBoolean("HaveSunday"));
                        item.setSkd(object.optBoolean("Skd"));
                        item.setQuizTeacherID(object.optString("QuizTeacherID"));
                        item.setQuizParentID(object.optString("QuizParentID"));
                        item.setAcademicYear(object.getString("AcademicYear"));
                        // Keyed by Id, so a later school with the same Id replaces the earlier
                        // one.
                        mSchoolListMap.put(item.getId(), item);
                    } catch (Exception ex) {
                        LOG.error("", ex);
                    }
                }
                // Set before the thanks loop, so if building a thank throws below, the map is kept
                // and only the thanks are lost.
                model.setSchoolsMap(mSchoolListMap);

                // Unique thanks with a non-empty HTML url
                List<OneThank> mThanksList = new ArrayList<>();
                for (int i = 0; i < schoolsArray.length(); i++) {
                    // Every school entry is read again here, including ones left out of the map
                    // above; there is no per-item catch, so one entry the builder rejects drops
                    // the whole thanks list.
                    OneThank newThankDto = new OneThank.Builder(schoolsArray.getJSONObject(i)).create();
                    boolean exist = false;
                    for (final OneThank oneThankDto : mThanksList) {
                        // The first wins: for two entries whose thanks share an id, only the
                        // earlier is kept.
                        if (oneThankDto.getId() == newThankDto.getId()) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist && !StringUtil.getNotNullString(newThankDto.getHtmlUrl()).isEmpty()) {
                        mThanksList.add(newThankDto);
                    }
                }
                model.setThanks(mThanksList);

            } catch (Exception ex) {
                LOG.error("", ex);
            }

            //Call back
            listener.onReceiveProfileSuccess(model);
        } catch (final Exception e) {
            LOG.error("", e);
            listener.onReceiveProfileFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveProfileFail();
    }
}
