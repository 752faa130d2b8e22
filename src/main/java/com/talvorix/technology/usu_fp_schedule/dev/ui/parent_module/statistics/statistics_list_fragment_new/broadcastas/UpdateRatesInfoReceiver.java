/*
 * A BroadcastReceiver that turns every broadcast it gets into one updateRateInfo call on the
 * listener passed to its constructor. It never reads the intent's action or extras.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.broadcastas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener that the child's rates in the local database were updated.
 */
public class UpdateRatesInfoReceiver extends BroadcastReceiver {
    /**
     * onReceive does not check the action, so which broadcasts arrive depends on the IntentFilter
     * used when registering the receiver.
     */
    public static String UPDATE_RATE_ACTION = "UPDATE_RATE_ACTION";

    protected Listener listener;

    public UpdateRatesInfoReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.updateRateInfo();
    }

    public interface Listener {
        void updateRateInfo();
    }
}
