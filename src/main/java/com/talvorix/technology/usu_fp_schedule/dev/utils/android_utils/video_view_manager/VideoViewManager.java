/*
 * Loads video URIs into VideoViews a few at a time through one shared manager instance.
 * setVideoUri queues a model and starts it at once when the list, counting the new model, holds
 * five or fewer models; the others wait with their started flag false. A start sets the URI and
 * the listeners. When a slot frees through prepare, error or detach, findAndRunModel runs; a
 * background thread also calls it 500 ms after each start. findAndRunModel claims the first
 * waiting model and posts its start to that view's thread. The list is shared between the UI
 * thread and those threads and is read and changed only under the manager's lock.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.video_view_manager;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class VideoViewManager {
    /**
     * Receives true when the model's video prepares and false when the player reports an error.
     */
    public interface OnUriSetted{
        void onUriSetted(boolean isSettedSuccesful);
    }

    /**
     * Eagerly created shared instance returned by getInstance; the field is protected and not
     * final.
     */
    protected static VideoViewManager sInstance = new VideoViewManager();

    public static VideoViewManager getInstance() {
        return sInstance;
    }

    /**
     * Holds every model that is queued or still preparing; a model leaves it on prepare, on error,
     * or when its view leaves its window.
     */
    protected List<VideoViewModel> mSetVideoUriList = new ArrayList<>();

    /**
     * Protected, so other instances come only from subclasses or this package; going through
     * getInstance keeps every view on one shared list.
     */
    protected VideoViewManager(){
    }

    /**
     * Wraps the arguments in a fresh model whose started flag is false, then queues it.
     */
    public void setVideoUri(VideoView videoView, Uri localUri, OnUriSetted onUriSetted) {
        setVideoUri(new VideoViewModel(videoView, localUri, onUriSetted));
    }

    /**
     * Synchronized, so the add, the listener setup and the size check see one consistent list.
     * setOneVideo can run inline here and changes the VideoView, so this must run on the thread
     * that owns the view.
     */
    public synchronized void setVideoUri(VideoViewModel videoViewModel){
        mSetVideoUriList.add(videoViewModel);
        // A view that leaves its window drops its player and will neither prepare nor fail, so its
        // model is taken out: the list no longer holds the view and its callbacks, and its slot
        // goes to the next waiting one.
        videoViewModel.getVideoView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removes itself first, so a later reattach and detach does not run this again for
                // a model that is already gone.
                v.removeOnAttachStateChangeListener(this);
                synchronized (VideoViewManager.this) {
                    // remove returns false when prepare or error has already taken the model out.
                    // Only a model still in the list frees a slot, so only then is another
                    // started.
                    if (mSetVideoUriList.remove(videoViewModel)) {
                        findAndRunModel();
                    }
                }
            }
        });
        Log.e(getClass().getName(), "setVideoUri:: videoViewModel.getLocalUri().toString(): " + videoViewModel.getLocalUri().toString() + " " + mSetVideoUriList.size());
        // The new model is already in the list. With four others queued or preparing, the size is
        // 5 and it starts now; as the sixth, the size is 6 and it waits unstarted for
        // findAndRunModel.
        if (mSetVideoUriList.size() <= 5) {
            setOneVideo(videoViewModel);
        }
    }

    protected void setOneVideo(VideoViewModel videoViewModel) {
        // Marked before anything else so findAndRunModel never claims a model that is already
        // being set up.
        videoViewModel.setStarted(true);
        Log.e(getClass().getName(), "setOneVideo:: videoViewModel.getLocalUri().toString(): " + videoViewModel.getLocalUri().toString());
        // Setting the URI makes the VideoView open and prepare the media, which later fires one of
        // the two listeners below.
        videoViewModel.getVideoView().setVideoURI(videoViewModel.getLocalUri());
        videoViewModel.getVideoView().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e(getClass().getName(), "setOneVideo:: onPrepared: what Uri().toString(): " + videoViewModel.getLocalUri().toString());
                synchronized (VideoViewManager.this) {
                    // The list is shared with the background threads and the detach listeners, so
                    // removal takes the manager's lock; the callback then runs outside it.
                    mSetVideoUriList.remove(videoViewModel);
                }

                if (videoViewModel.getOnUriSetted() != null) {
                    videoViewModel.getOnUriSetted().onUriSetted(true);
                }

                // The prepared model freed a slot, so the first waiting model, if any, is started.
                findAndRunModel();
            }
        });

        videoViewModel.getVideoView().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(getClass().getName(), "setOneVideo:: onError: what " + what + " extra " + extra + " Uri().toString(): " + videoViewModel.getLocalUri().toString());
                synchronized (VideoViewManager.this) {
                    mSetVideoUriList.remove(videoViewModel);
                }

                if (videoViewModel.getOnUriSetted() != null) {
                    videoViewModel.getOnUriSetted().onUriSetted(false);
                }

                findAndRunModel();
                // Returning false reports the error as unhandled, so VideoView goes on with its
                // default error handling.
                return false;
            }
        });

        Log.e(getClass().getName(), "setOneVideo:: before Handler().postDelayed Uri().toString(): " + videoViewModel.getLocalUri().toString());
        // Each start also spawns a thread that tries to start one more waiting model after a 500
        // ms pause. This keeps the queue moving even if this video is slow to prepare or never
        // reports back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(getClass().getName(), "setOneVideo:: new thread run Uri().toString(): " + videoViewModel.getLocalUri().toString());
                try {
                    // An interrupt only cuts the pause short; the stack trace is printed and the
                    // start attempt still happens.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e(getClass().getName(), "setOneVideo:: new thread run after delay Uri().toString(): " + videoViewModel.getLocalUri().toString());
                // Runs on the background thread; findAndRunModel holds the manager's lock while
                // it reads the list.
                findAndRunModel();
                Log.e(getClass().getName(), "setOneVideo:: new thread run model not find ");
            }
        }).start();
    }

    /**
     * Claims the first unstarted model in insertion order and starts at most one per call; with
     * none waiting it does nothing. Setting the flag under the lock keeps two concurrent callers
     * from claiming the same model.
     */
    protected synchronized void findAndRunModel(){
        for (VideoViewModel model : mSetVideoUriList) {
            if (!model.isStarted()) {
                model.setStarted(true);
                Log.e(getClass().getName(), "setOneVideo:: new thread run model finded Uri().toString(): " + model.getLocalUri().toString());
                // post hands setOneVideo to the view's UI thread, since this method may run on one
                // of the background threads.
                model.getVideoView().post(new Runnable() {
                    @Override
                    public void run() {
                        setOneVideo(model);
                    }
                });
                break;
            }
        }
    }
}
