/*
 * Shows an image file of a chat message in a holder's image view and loads it over HTTP with the
 * app's auth headers. bind first lets the base holder fill its common state, then shows the name
 * view when the base holder's flag asks for it, then starts the network load. Two more helpers use
 * the same Glide pipeline. One fetches the image as a Bitmap and hands it to fileStorageHelper to
 * save under its address. The other displays a file that is already stored, from a local Uri.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.IChatFilesMessageListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.base.FileItemHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageHolder extends FileItemHolder {


    Logger LOG = LoggerFactory.getLogger(getClass());

    public ImageHolder(@NonNull View itemView, IChatFilesMessageListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bind(IFilesMessage.File file) {
        LOG.info("");
        super.bind(file);

        if (isNeedShowFileName) {
            showFileNameView();
        }
        loadImageFromNetwork(file.getFilePath());
    }

    /**
     * The api key and the user's token are read again on every call, so a token that changes later
     * applies to the next bind. Both are attached to the GlideUrl as request headers.
     */
    protected void loadImageFromNetwork(String mImageAddress) {

        String mApiKey = URLSingleDb.getApiKey();
        String mAuthToken = UserDataRepo.getInstance().getUserToken();
        GlideUrl glideUrl = new GlideUrl(mImageAddress, new LazyHeaders.Builder()
                .addHeader("api-key", mApiKey)
                .addHeader("x-auth-token", mAuthToken)
                .build());

        Context context = itemView.getContext();
        // A spinning progress ring (5 px stroke, 30 px radius) stands in for the image until Glide
        // delivers it. start() is needed, or the ring is drawn but does not spin.
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        progressDrawable.start();

        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk, so
        // binding the same path again after scrolling can be served from the disk cache.
        Glide.with(context)
                .load(glideUrl)
                .placeholder(progressDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageView);
    }


    /**
     * Loads the image as a Bitmap into a one-off CustomTarget instead of a view, so the result is
     * only written to storage and never shown here. Save errors are caught and logged so they do
     * not escape the Glide callback.
     */
    protected void loadToLocalDisk(GlideUrl glideUrl, final String mImageAddress) {
        Context context = itemView.getContext();
        Glide.with(context)
                .asBitmap()
                .load(glideUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        LOG.info(mImageAddress);
                        try {
                            fileStorageHelper.saveBitmapToFile(resource, mImageAddress);
                        } catch (Exception e) {
                            LOG.error("", e);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        LOG.error(mImageAddress);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // The target holds no reference to the bitmap, so there is nothing to
                        // release here; the address is only logged.
                        LOG.error(mImageAddress);
                    }
                });
    }

    /**
     * Uses the same spinner and cache settings as the network load, but the source is a local Uri,
     * so no auth headers are attached.
     */
    protected void showLocalFile(Uri localFileUriByUrl) {
        Context context = itemView.getContext();
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        progressDrawable.start();
        Glide.with(context)
                .load(localFileUriByUrl)
                .placeholder(progressDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageView);
    }
}
