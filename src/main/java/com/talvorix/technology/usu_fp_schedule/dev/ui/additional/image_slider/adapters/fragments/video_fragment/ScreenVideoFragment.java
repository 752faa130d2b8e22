/*
 * Plays one video file on a pager page in a VideoView, leaving the decisions to a presenter that
 * it attaches as its view. The constructor builds the presenter with the application's file
 * storage helper and gives it the file path. The fragment then passes button clicks, start and
 * stop, and the media player's prepared, error and completion events on to the presenter. The
 * presenter calls back through IScreenVideoView to toggle the load button and progress bar, show
 * an error toast, and set, start or pause the video. The playback position is held in
 * mPendingPosition across stop and saved state, and it is applied once, when the next URI is set.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment;

import android.content.ContentResolver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.ItemListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment.presenter.AbstractScreenVideoPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment.presenter.ScreenVideoPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener.IFile;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenVideoFragment extends Fragment implements IScreenVideoView,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    /**
     * Bundle key for the playback position, in the milliseconds that VideoView.getCurrentPosition
     * reports.
     */
    public static final String PLAYBACK_TIME = "PLAYBACK_TIME";

    protected VideoView mVideoView;
    protected ImageButton mActionBtn;
    protected ProgressBar mProgressBar;
    /**
     * -1 means nothing is pending; any value of 0 or more is sought to on the next
     * setFileForWatch, which then resets it to -1.
     */
    private int mPendingPosition = -1;

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected ItemListener<? extends IFile> listener;

    /**
     * Set by the two-argument constructor or from outside by ScreenVideoFragment_MembersInjector;
     * onCreate and onDestroyView both test it for null.
     */
    @Inject
    AbstractScreenVideoPresenter<IScreenVideoView> mPresenter;

    public ScreenVideoFragment() {
    }

    public ScreenVideoFragment(IFile fileUrl,
                               ItemListener<? extends IFile> listener) {
        mPresenter = new ScreenVideoPresenter(Application.getInstance().getFileStorageHelper());
        // The presenter gets this view before its widgets exist, and gets it again at the end of
        // onCreateView.
        mPresenter.onAttach(this);
        mPresenter.setFileUrl(fileUrl.getFilePath());

        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system re-created has lost what the constructor gave; it is removed and the
        // pager's adapter makes the page anew.
        if (mPresenter == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");

        View view = inflater.inflate(R.layout.fragment_open_video_new, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mActionBtn = (ImageButton) view.findViewById(R.id.actionBtn);

        mVideoView = (VideoView) view.findViewById(R.id.videoView);

        MediaController mediaController;
        mediaController = new MediaController(requireContext());
        // The MediaController supplies the play, pause and seek controls drawn over the video.
        mVideoView.setMediaController(mediaController);

        // The fragment itself listens for all three player events and forwards each one to the
        // presenter.
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.requestFocus();

        // The button only reports the click; what follows is up to the presenter.
        mActionBtn.setOnClickListener(v -> mPresenter.onViewClick());

        if (savedInstanceState != null) {
            LOG.info("savedInstanceState!=null");
            // For example, a saved 15000 becomes the pending position and is sought to when the
            // presenter next sets the file; 1 is used only if the key is missing.
            int mCurrentPosition = savedInstanceState.getInt(PLAYBACK_TIME, 1);
            mPendingPosition = mCurrentPosition;
        }
        // Attaching after the widgets are found lets the presenter's show and watch calls reach
        // real views.
        mPresenter.onAttach(this);
        return view;
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LOG.info("");
        super.onSaveInstanceState(outState);
        // A position not yet applied wins over the player's own: a pending 15000 is saved as 15000
        // even if the VideoView reports 0.
        outState.putInt(PLAYBACK_TIME, mPendingPosition >= 0 ? mPendingPosition : mVideoView.getCurrentPosition());
    }

    @Override
    public void onPause() {
        LOG.info("");
        super.onPause();
        // Below API level 24 playback pauses here; on later levels a paused activity can still be
        // visible in multi-window mode, so playback runs until onStop.
        if (Build.VERSION.SDK_INT < 24) {
            mVideoView.pause();
        }
    }


    @Override
    public void onStop() {
        LOG.info("");
        super.onStop();
        mPresenter.onStop();
        // The position must be read before stopPlayback releases the player, and an unapplied
        // pending value is kept rather than overwritten.
        if (mPendingPosition < 0) {
            mPendingPosition = mVideoView.getCurrentPosition();
        }
        mVideoView.stopPlayback();
    }

    @Override
    public void onDestroyView() {
        // A fragment whose presenter was never set skips the detach.
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        super.onDestroyView();
    }

    protected String getMimeType(Uri uri) {
        String mimeType;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = requireActivity().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LOG.info("");
        mPresenter.onMPCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LOG.info("");
        // The presenter's answer goes back to the VideoView; true tells it the error was handled.
        return mPresenter.onMPError(what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        LOG.info("");
        mPresenter.onMPPrepared();
    }

    @Override
    public void showNeedLoadingView(boolean visibility) {
        LOG.info("");
        // true shows the action button that starts loading, and false removes it.
        mActionBtn.setVisibility(getVisibility(visibility));
    }

    @Override
    public void showLoadingProcessView(boolean visibility) {
        LOG.info("");
        mProgressBar.setVisibility(getVisibility(visibility));
    }

    @Override
    public void showVideoControllerPanel(boolean visibility) {
        LOG.info("");
    }

    @Override
    public void showLoadingErrorView(String errorMessage) {
        LOG.info("");
        // The toast shows the downloading_error string whatever message is passed.
        Toast.makeText(getContext(), requireContext().getString(R.string.downloading_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setFileForWatch(Uri uri) {
        LOG.info("");
        mVideoView.setVideoURI(uri);
        if (mPendingPosition >= 0) {
            // The seek follows setVideoURI because it needs the new source; the reset to -1 makes
            // it apply once, so 15000 is sought to and later calls start from the player's
            // default.
            mVideoView.seekTo(mPendingPosition);
            mPendingPosition = -1;
        }
    }

    @Override
    public void pauseWatch() {
        LOG.info("");
        mVideoView.pause();
    }

    @Override
    public void startWatch() {
        LOG.info("");
        mVideoView.start();
    }

    protected int getVisibility(boolean visibility) {
        // GONE rather than INVISIBLE, so a hidden widget takes no layout space.
        return visibility ? View.VISIBLE : View.GONE;
    }
}
