/*
 * Shows one image in the file slider. After the shared bind, it asks the storage helper whether
 * the file's path already has a local copy: if so, Glide loads that copy, and otherwise Glide
 * fetches the address over the network with api-key and x-auth-token request headers. Both routes
 * put a spinning circular placeholder into the image view until Glide finishes, and let Glide keep
 * both source and transformed results in its disk cache.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.image;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.base.FileItemHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageHolder extends FileItemHolder {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public ImageHolder(View itemView, IFileListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bind(IFileListener.IFile item) {
        LOG.info("");

        super.bind(item);

        if (isNeedShowFileName) {
            showFileNameView();
        }

        String filePath = item.getFilePath();

        // The same path string serves both as the lookup key for the local copy and, when none
        // exists, as the network address.
        if (fileStorageHelper.hasFileInLocalStorage(filePath)) {
            showLocalFile(fileStorageHelper.getLocalFileUriByUrl(filePath));
        } else {
            loadImageFromNetwork(filePath);
        }
    }

    protected void loadImageFromNetwork(String mImageAddress) {

        String api_key = URLSingleDb.getApiKey();
        // Key and token are read on every call, so a token that has changed since the last bind is
        // used by the next one.
        String authToken = UserDataRepo.getInstance().getUserToken();

        // Glide attaches these two headers to its request for the address, so the server receives
        // both credentials on each image fetch.
        GlideUrl glideUrl =
                new GlideUrl(mImageAddress, new LazyHeaders.Builder()
                        .addHeader("api-key", api_key)
                        .addHeader("x-auth-token", authToken)
                        .build());

        Context context = itemView.getContext();

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        // The drawable animates only after start(); without this call the placeholder would be a
        // still ring.
        circularProgressDrawable.start();

        Glide.with(context)
                .load(glideUrl)
                .placeholder(circularProgressDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageView);
    }

    protected void showLocalFile(Uri localUri) {
        Context context = itemView.getContext();

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        Glide.with(context)
                .load(localUri.getPath())
                .placeholder(circularProgressDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageView);
    }
}
