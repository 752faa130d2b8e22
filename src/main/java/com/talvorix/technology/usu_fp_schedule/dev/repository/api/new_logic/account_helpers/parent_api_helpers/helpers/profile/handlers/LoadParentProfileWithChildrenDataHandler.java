/*
 * Turns the result of a profile request into calls on IProfileListener. Loading start and stop are
 * passed straight through. A successful response body is parsed into a JSONObject and handed on,
 * and if that parsing fails the listener gets onReceiveProfileFail instead. A non-success response
 * reports a profile failure and also shows the connection error through CheckOnline. A thrown
 * exception shows that connection error as well.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

@SuppressWarnings("FieldCanBeLocal UnusedDeclaration")
public class LoadParentProfileWithChildrenDataHandler extends AbstractApiHandler<LoadParentProfileWithChildrenDataHandler.IProfileListener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public LoadParentProfileWithChildrenDataHandler(IProfileListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadingStart() {
        listener.onLoadingStart();
    }

    @Override
    public void onLoadingStop() {
        listener.onLoadingStop();
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // The whole body is read and parsed here, so an empty or non-object body, or a null
            // body, lands in the catch and becomes onReceiveProfileFail instead of a success call.
            JSONObject responseObject = new JSONObject(response.body().string());
            listener.onReceiveProfileSuccess(responseObject);
        } catch (Exception ex) {
            LOG.error("", ex);
            listener.onReceiveProfileFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveProfileFail();
        CheckOnline.getInstance().showConnectError();
    }

    @Override
    public void onException(Throwable t) {
        // Only the connection error is shown here, and neither listener callback is made, so a
        // caller waiting on onReceiveProfileSuccess or onReceiveProfileFail hears nothing on this
        // path.
        LOG.error("", t);
        CheckOnline.getInstance().showConnectError();
    }


    public interface IProfileListener extends BaseApiListener {
        void onReceiveProfileSuccess(JSONObject jsonObject);

        void onReceiveProfileFail();
    }
}
