/*
 * Turns the "Items" array of a JSON response into GpdGroup objects and delivers them to an
 * IListener. A successful transport always produces onReceiveGroupsSuccess, with whatever was
 * parsed. A transport failure shows the shared connection error and then calls
 * onReceiveGroupsFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdGroup;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GpdGroupsHandler extends AbstractApiHandler<GpdGroupsHandler.IListener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public GpdGroupsHandler(IListener _listener) {
        this.listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> _response) {
        LOG.info("");
        List<GpdGroup> items = new ArrayList<>();
        GpdGroup item;
        try {
            JSONObject rootObj = new JSONObject(_response.body().string());
            JSONArray rootArr = rootObj.getJSONArray("Items");
            JSONObject itmObj;
            // The count is read once. Builder results that are null are dropped. An exception
            // stops the loop but keeps earlier items: entries A, B, broken C give the listener [A,
            // B]. A missing "Items" key gives an empty list.
            for (int i = 0, count = rootArr.length(); i < count; i++) {
                itmObj = rootArr.getJSONObject(i);
                item = new GpdGroup.Builder(itmObj).create();
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        // Outside the try, so even a body that cannot be parsed reports success with an empty
        // list.
        listener.onReceiveGroupsSuccess(items);
    }

    @Override
    public void onFail(Response<ResponseBody> _response) {
        LOG.info("");
        CheckOnline.getInstance().showConnectError();
        listener.onReceiveGroupsFail();
    }


    public interface IListener extends BaseApiListener {
        void onReceiveGroupsSuccess(List<GpdGroup> items);
        void onReceiveGroupsFail();
    }

}
