/*
 * Screen actions a video presenter drives: showing the load button, progress bar and controller
 * panel, reporting a load error, and setting, pausing and starting the video.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment;

import android.net.Uri;

public interface IScreenVideoView {

    void showNeedLoadingView(boolean visibility);

    void showLoadingProcessView(boolean visibility);

    void showVideoControllerPanel(boolean visibility);

    void showLoadingErrorView(String errorMessage);

    void setFileForWatch(Uri uri);

    void pauseWatch();

    void startWatch();
}
