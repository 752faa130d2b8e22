/*
 * Declares the contract for a presenter that shows one video file identified by URL. It joins the
 * base view presenter with media-player callbacks and file-download callbacks, and adds URL access
 * and a click handler so one object drives both download and playback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment.IMediaPlayerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

/***
 * Description: Presenter for showing any files in format video extension
 */
public abstract class AbstractScreenVideoPresenter<IView> extends AbstractPresenter<IView>
        implements IMediaPlayerListener, IFileDownloadingListener {

    public abstract void setFileUrl(String url);

    public abstract void onViewClick();

    public abstract String getFileUrl();
}
