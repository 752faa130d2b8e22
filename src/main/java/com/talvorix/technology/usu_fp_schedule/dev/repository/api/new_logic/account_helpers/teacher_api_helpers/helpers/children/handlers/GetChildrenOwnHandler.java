/*
 * Parses the Items array of a successful response into OneChild objects, each with parent chat
 * contacts taken from its Embed.Parents array, and reports the list through
 * onReceiveClassChildrenSuccess. A failed response calls onReceiveClassChildrenFail instead.
 * Parsing errors are printed as stack traces rather than sent to the failure callback. As a
 * result, a response that arrives but cannot be parsed still ends in the success callback.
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

public class GetChildrenOwnHandler extends AbstractApiHandler<GetChildrenOwnHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public GetChildrenOwnHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> apiSuccessRes) {
        LOG.info("");
        List<OneChild> resultChildren = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(apiSuccessRes.body().string());
            JSONArray chldArr = jsonObject.getJSONArray("Items");
            for(int i = 0, len = chldArr.length(); i < len; i++){
                // The item is fetched once and reused, both for the child builder and for reading
                // its parents below.
                JSONObject curJSON = chldArr.getJSONObject(i);
                OneChild curChild = new OneChild.Builder(curJSON).createChild();
                JSONArray embed = null;
                // The inner catch keeps one child's broken parent data from stopping the whole
                // list. With three items where the second lacks Embed, getJSONObject throws here,
                // that child is added with no parents, and the list still holds three children.
                try {
                    embed = curJSON.getJSONObject("Embed").getJSONArray("Parents");
                    for(int j = 0, lenn = embed.length(); j < lenn; j++){
                        JSONObject emb = embed.getJSONObject(j);
                        int id = emb.getInt("Id");
                        DisplayParams dp = new DisplayParams.Builder(emb).create();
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
            // An unreadable body or a missing Items array lands here. Any children built before
            // the error remain in the list.
            e.printStackTrace();
        }
        // This runs after the catches, so the listener can get an empty list when nothing could be
        // parsed.
        listener.onReceiveClassChildrenSuccess(resultChildren);
    }

    @Override
    public void onFail(Response<ResponseBody> apiFailRes) {
        LOG.info("");
        listener.onReceiveClassChildrenFail();
    }

    /**
     * The success callback may receive an empty or partial list. The failure callback carries no
     * data about the error.
     */
    public interface Listener extends BaseApiListener {
        void onReceiveClassChildrenSuccess(List<OneChild> children);
        void onReceiveClassChildrenFail();
    }
}
