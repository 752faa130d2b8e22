/*
 * Parses the Items array of a successful response into OneChild objects with their parent chat
 * contacts. It then stores that list on the own class currently chosen in the teacher profile held
 * by UserDataRepo, and reports that class to onGettedOwnClass. The class is looked up by the
 * profile's chosen id only when the response is handled. That choice must therefore already be set
 * for the children to be stored on the intended class. A failed response reaches
 * onGettedOwnClassFail, which does nothing unless the listener overrides it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatContact;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetOwnClass2Handler extends AbstractApiHandler<GetOwnClass2Handler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public GetOwnClass2Handler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> apiSuccessRes) {
        LOG.info("");
        List<OneChild> mChildren = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(apiSuccessRes.body().string());
            JSONArray chldArr = jsonObject.getJSONArray("Items");
            for(int i = 0, len = chldArr.length(); i < len; i++){
                JSONObject curJSON = chldArr.getJSONObject(i);
                OneChild curChild = new OneChild.Builder(curJSON).createChild();

                // A missing Embed or Parents leaves this child without parents.
                JSONObject embedObj = curJSON.optJSONObject("Embed");
                JSONArray embed = embedObj != null ? embedObj.optJSONArray("Parents") : null;
                // Substituting an empty array lets the loop below run zero times, instead of
                // needing a separate branch for children without parents.
                if (embed == null) embed = new JSONArray();

                for(int j = 0, lenn = embed.length(); j < lenn; j++){
                    // A parent object without Id makes getInt throw, and that error is not caught
                    // per child. It escapes to the outer catch and ends the whole item loop. With
                    // three items whose second has such a parent, only the first child is kept.
                    JSONObject emb = embed.getJSONObject(j);
                    int id = emb.getInt("Id");
                    DisplayParams dp = new DisplayParams.Builder(emb).create();
                    ChatContact chCont = new ChatContact.Builder(dp, id).create();
                    if (chCont != null)
                        curChild.addParent(chCont);
                }
                mChildren.add(curChild);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when parsing failed, so the chosen class then receives an empty or
        // partial children list.
        TeacherProfile teacherProfile = UserDataRepo.getInstance().getTeacherProfile();
        OwnClass ownClass = teacherProfile.getOwnClassFromMap(teacherProfile.getIdOfChoosedOwnClass());
        Log.e(getClass().getName(), "mChildren.size(): " + mChildren.size());
        // When no class matches the chosen id, nothing is stored, but the listener below is still
        // called, with null.
        if (ownClass == null){
            Log.e(getClass().getName(), "ownClass == null !!!!!");
        } else {
            ownClass.setChildren(mChildren);
        }
        listener.onGettedOwnClass(ownClass);
    }

    @Override
    public void onFail(Response<ResponseBody> apiFailRes) {
        LOG.info("");
        listener.onGettedOwnClassFail();
    }

    public interface Listener extends BaseApiListener {
        void onGettedOwnClass(OwnClass ownClass);

        /**
         * The default empty body means a listener only has to implement the success callback.
         */
        default void onGettedOwnClassFail() {}
    }
}
