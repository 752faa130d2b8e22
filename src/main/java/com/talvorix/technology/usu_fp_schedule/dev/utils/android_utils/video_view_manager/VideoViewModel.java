/*
 * Holds one queued video request for the manager: the target view, the URI to load, the optional
 * result callback and whether loading has started.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.video_view_manager;

import android.net.Uri;
import android.widget.VideoView;

public class VideoViewModel {
    protected VideoView mVideoView;
    protected Uri mLocalUri;
    protected VideoViewManager.OnUriSetted mOnUriSetted;
    /**
     * Starts false. The manager sets it true when it claims or starts the model, and the shown
     * code never sets it back to false.
     */
    protected boolean isStarted;

    public VideoViewModel(VideoView videoView, Uri localUri, VideoViewManager.OnUriSetted onUriSetted){
        mVideoView = videoView;
        mLocalUri = localUri;
        mOnUriSetted = onUriSetted;
        isStarted = false;
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    public Uri getLocalUri() {
        return mLocalUri;
    }

    public VideoViewManager.OnUriSetted getOnUriSetted() {
        return mOnUriSetted;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }
}
