/*
 * Relays a broadcast to the Listener given at construction: onReceive reads a schedule id and a
 * stream status from the intent extras under the public key constants and passes both to
 * updateStreamStatus.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StreamStatusReceiver extends BroadcastReceiver {
  public static String STREAM_STATUS_ACTION = "STREAM_STATUS_ACTION";
  public static String SHEDULE_ID = "SHEDULE_ID";
  public static String STREAM_STATUS = "STREAM_STATUS";

  protected Listener listener;

  public StreamStatusReceiver(Listener listener) {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if(intent != null) {
      // A missing extra gives -1 for that value, and the listener still receives it.
      int sheduleId = intent.getIntExtra(SHEDULE_ID, -1);
      int streamStatus = intent.getIntExtra(STREAM_STATUS, -1);

      listener.updateStreamStatus(sheduleId, streamStatus);
    }
  }


  public interface Listener {
    void updateStreamStatus(int id, int streamStatus);
  }
}
