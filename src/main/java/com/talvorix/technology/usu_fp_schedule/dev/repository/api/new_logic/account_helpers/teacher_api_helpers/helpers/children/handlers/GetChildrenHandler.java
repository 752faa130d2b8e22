/*
 * Turns a successful response whose JSON body holds an Items array into a list of OneChild
 * objects, and attaches to each child the chat contacts built from its Embed.Parents entries. The
 * finished list goes to onReceiveChildrenSuccess. A failed response only triggers
 * onReceiveChildrenFail. The listener passed to the constructor is the target of both callbacks.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatContact;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetChildrenHandler extends AbstractApiHandler<GetChildrenHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public GetChildrenHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> apiSuccessRes) {
        LOG.info("");
        List<OneChild> resultChildren = new ArrayList<>();
        try {
            // If reading the body or finding Items fails, control jumps to the outer catch before
            // any child is built, and the listener receives an empty list.
            JSONObject jsonObject = new JSONObject(apiSuccessRes.body().string());
            JSONArray chldArr = jsonObject.getJSONArray("Items");
            for(int i = 0, len = chldArr.length(); i < len; i++){
                OneChild curChild = new OneChild.Builder(chldArr.getJSONObject(i)).createChild();
                JSONArray embed = null;
                // Parent errors are caught per child. If a child has no Embed, or its second
                // parent lacks Id, that child is still added, keeping whatever parents were
                // attached before the error (one in the second case).
                try {
                    embed = chldArr.getJSONObject(i).getJSONObject("Embed").getJSONArray("Parents");
                    for(int j = 0, lenn = embed.length(); j < lenn; j++){
                        JSONObject curJSON = embed.getJSONObject(j);
                        int id = curJSON.getInt("Id");
                        DisplayParams dp = new DisplayParams.Builder(curJSON).create();
                        ChatContact chCont = new ChatContact.Builder(dp, id).create();
                        if (chCont != null)
                            curChild.addParent(chCont);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                resultChildren.add(curChild);
            }
        } catch (Exception e) {
            // Children parsed before an error stay in the list, so a partial list can still reach
            // the success callback below, which runs after this catch.
            LOG.error("", e);
        }
        listener.onReceiveChildrenSuccess(resultChildren);
    }

    @Override
    public void onFail(Response<ResponseBody> apiFailRes) {
        LOG.info("");
        listener.onReceiveChildrenFail();
    }

    /**
     * The success callback may receive an empty or partial list. The failure callback carries no
     * data about the error.
     */
    public interface Listener extends BaseApiListener {
        void onReceiveChildrenSuccess(List<OneChild> children);
        void onReceiveChildrenFail();
    }
}
