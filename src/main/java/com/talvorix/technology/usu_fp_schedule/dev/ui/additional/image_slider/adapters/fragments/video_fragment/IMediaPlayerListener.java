/*
 * Prepared, error and completion events from a media player; onMPError returns whether the error
 * was handled.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment;

public interface IMediaPlayerListener {

    void onMPPrepared();
    boolean onMPError(int what, int extra);
    void onMPCompletion();
}
