/*
 * Shows a video file of a chat message as a thumbnail with an action button. The button downloads
 * the file, or opens it through the listener once it is on the device. bind lets the base holder
 * fill its common state, then bindFileStatus picks a local or remote thumbnail, sets the button
 * icon and installs the click handler. mBoundFilePath records which file the holder currently
 * shows. A download that finishes after the holder was bound to another file therefore leaves the
 * new content alone.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.IChatFilesMessageListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.base.FileItemHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoHolder extends FileItemHolder {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected final int RES_PLAY_VIDEO_LIGHT = R.drawable.ic_play_btn;

    /**
     * Written on every bind and read by the download callbacks. It is the only link between a
     * finished download and the holder's current item.
     */
    private String mBoundFilePath;

    public VideoHolder(@NonNull View itemView, IChatFilesMessageListener listener) {
        super(itemView, listener);
        // The button is visible from creation; each bind then picks its icon.
        mActionBtn.setVisibility(View.VISIBLE);
    }


    @Override
    public void bind(IFilesMessage.File file) {
        LOG.info("");
        super.bind(file);
        bindFileStatus(file);
    }

    protected void bindFileStatus(final IFilesMessage.File file) {
        LOG.info("");
        mBoundFilePath = file.getFilePath();
        // A download started for the file this holder showed before does not belong to this one.
        mProgressBar.setVisibility(View.GONE);
        // The local Uri is looked up up front but is used only when fileIsLoaded reports that the
        // file is present.
        Uri mLocalUri = fileStorageHelper.getLocalFileUriByUrl(file.getFilePath());
        if (isNeedShowFileName) {
            showFileNameView();
        }
        if (fileIsLoaded(file.getFilePath())) {
            generateAndSetLocalThumbnail(mLocalUri, mImageView, mActionBtn);
        } else {
            generateAndSetRemoteThumbnail(file.getFilePath(), mImageView, mActionBtn);
        }

        // A new listener is set on each bind, so a click always acts on the file bound last.
        // fileIsLoaded is checked again at click time because the file may have been downloaded
        // after bind.
        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileIsLoaded(file.getFilePath())) {
                    listener.onItemClick(file);
                } else {
                    // The button is replaced by the progress bar, so a second tap cannot start
                    // another download while this one runs.
                    mActionBtn.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    final String requestedPath = file.getFilePath();
                    fileStorageHelper.getFile(file.getFilePath(), new IFileDownloadingListener() {
                        @Override
                        public void onFileLoadingSuccess(File file) {
                            LOG.info("");
                            // Example: a tap on clip A starts a download, then the user scrolls
                            // and the holder is bound to clip B. When A finishes, mBoundFilePath
                            // holds B's path, so the callback returns without touching B's
                            // thumbnail or progress bar.
                            if (!TextUtils.equals(mBoundFilePath, requestedPath)) {
                                return;
                            }
                            generateAndSetLocalThumbnail(Uri.fromFile(file), mImageView, mActionBtn);
                            mActionBtn.setImageResource(RES_PLAY_VIDEO_LIGHT);
                            mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFileLoadingFail(String url, Uri localUri) {
                            LOG.info(url);
                            mProgressBar.setVisibility(View.GONE);
                            mActionBtn.setVisibility(View.VISIBLE);
                            showLoadingErrorView();
                        }
                    });
                }
            }
        });
    }

    protected void generateAndSetRemoteThumbnail(String url, ImageView imageView, ImageButton actionBtn) {
        Context context = itemView.getContext();
        // frame() takes microseconds, so 1000 asks Glide for the frame 1 ms into the video as the
        // thumbnail.
        RequestOptions requestOptions = new RequestOptions().frame(1000);
        String mApiKey = URLSingleDb.getApiKey();
        String mAuthToken = UserDataRepo.getInstance().getUserToken();
        // Remote thumbnails need the same api-key and x-auth-token headers as the image holder's
        // network loads.
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("api-key", mApiKey)
                .addHeader("x-auth-token", mAuthToken)
                .build());
        Glide.with(context)
                .load(glideUrl)
                .apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        actionBtn.setVisibility(View.VISIBLE);
        // The download icon matches what a tap does here, since the click handler's not-loaded
        // branch starts the download.
        actionBtn.setImageResource(R.drawable.ic_download);
    }

    /**
     * Used on bind for files already stored and again after a successful download, so it also
     * resets the button to visible with the play icon.
     */
    protected void generateAndSetLocalThumbnail(Uri localUri, ImageView imageView, ImageButton actionBtn) {
        Context context = itemView.getContext();
        Glide.with(context)
                .load(localUri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setImageResource(R.drawable.ic_play_btn);
    }
}
