/*
 * Base for the response handlers: it holds the listener that each subclass sets in its
 * constructor, and it forwards loading start, loading stop and connection errors to that listener
 * when it implements BaseApiListener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base;

import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The type parameter is unbounded, so these methods check for BaseApiListener at run time rather
 * than relying on the compiler.
 */
public abstract class AbstractApiHandler<Listener> {
    protected Listener listener;

    public abstract void onSuccess(Response<ResponseBody> response);

    public abstract void onFail(Response<ResponseBody> response);

    public void onLoadingStop() {
        try {
            if (listener instanceof  BaseApiListener)
                ((BaseApiListener)listener).onLoadingStop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLoadingStart() {
        try {
            if (listener instanceof  BaseApiListener)
                ((BaseApiListener)listener).onLoadingStart();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without a BaseApiListener, or if the listener throws, the error is still shown through
     * CheckOnline.
     */
    public void onException(Throwable t) {
        try {
            if (listener instanceof  BaseApiListener)
                ((BaseApiListener)listener).onConnectionError(t);
            else
                CheckOnline.getInstance().showConnectError();
        } catch (Exception ex) {
            ex.printStackTrace();
            CheckOnline.getInstance().showConnectError();
        }
    }
}
