/*
 * Shows one video in the file slider as a still thumbnail with an action button over it. If the
 * file is already stored locally, Glide draws a frame from that copy and the button shows a play
 * icon. Otherwise Glide pulls a frame from the server address with api-key and x-auth-token
 * headers, and the button shows a download icon. Tapping the button passes the item to the
 * listener when a local copy exists; if not, it starts a download that swaps the button for a
 * progress bar until the helper reports success or failure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.video;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.base.FileItemHolder;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoHolder extends FileItemHolder {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected final int RES_PLAY_VIDEO_LIGHT = R.drawable.ic_play_btn;

    public VideoHolder(View itemView, IFileListener listener) {
        super(itemView, listener);
        // Each video item shows the action button from construction on; the download flow below
        // hides it only while loading.
        mActionBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(IFileListener.IFile item) {
        LOG.info("");

        super.bind(item);

        bindFileStatus(item);
    }

    protected void bindFileStatus(IFileListener.IFile item) {
        LOG.info("");

        Uri localFile = fileStorageHelper.getLocalFileUriByUrl(item.getFilePath());
        boolean hasFileInLocalStorage = fileStorageHelper.hasFileInLocalStorage(item.getFilePath());

        if (isNeedShowFileName) {
            showFileNameView();
        }
        if (hasFileInLocalStorage) {
            generateAndSetThumbnail(localFile, mImageView, mActionBtn);
        } else {
            generateAndSetRemoteThumbnail(item.getFilePath(), mImageView, mActionBtn);
        }
        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is checked again at tap time rather than reusing the bind-time result,
                // so a file downloaded after bind opens instead of being fetched a second time.
                if (fileStorageHelper.hasFileInLocalStorage(item.getFilePath())) {
                    listener.onItemClick(item);
                } else {
                    // Hiding the button while the progress bar shows also keeps it from being
                    // tapped again mid-download.
                    mActionBtn.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);

                    fileStorageHelper.getFile(item.getFilePath(), new IFileDownloadingListener() {
                        @Override
                        public void onFileLoadingSuccess(File file) {
                            LOG.info("");

                            // After a successful download the thumbnail is redrawn from the local
                            // file and the progress bar is hidden, leaving the play icon on the
                            // button.
                            generateAndSetThumbnail(Uri.fromFile(file), mImageView, mActionBtn);
                            mActionBtn.setImageResource(R.drawable.ic_play_btn);
                            mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFileLoadingFail(String error, Uri localUri) {
                            LOG.info(error);
                            mProgressBar.setVisibility(View.GONE);
                            // On failure the button comes back so the user can try again, and the
                            // holder's error view is shown.
                            mActionBtn.setVisibility(View.VISIBLE);
                            showLoadingErrorView();
                        }
                    });
                }
            }
        });
    }

    protected void generateAndSetThumbnail(Uri localUri, ImageView imageView, ImageButton actionBtn) {
        Glide.with(itemView.getContext()).load(localUri).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setImageResource(RES_PLAY_VIDEO_LIGHT);
    }

    protected void generateAndSetRemoteThumbnail(String serverUrl, ImageView imageView, ImageButton actionBtn) {
        Context context = itemView.getContext();

        // Glide reads the frame time in microseconds, so 1000 asks for the frame about one
        // millisecond into the video.
        RequestOptions frameOptions = new RequestOptions().frame(1000);

        String api_key = URLSingleDb.getApiKey();
        String authToken = UserDataRepo.getInstance().getUserToken();

        GlideUrl glideUrl =
                new GlideUrl(serverUrl, new LazyHeaders.Builder()
                        .addHeader("api-key", api_key)
                        .addHeader("x-auth-token", authToken)
                        .build());


        Glide.with(context).load(glideUrl).apply(frameOptions).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        actionBtn.setVisibility(View.VISIBLE);
        // The download icon marks a file not yet stored locally; the play icon set in
        // generateAndSetThumbnail marks one that is.
        actionBtn.setImageResource(R.drawable.ic_download);
    }
}
