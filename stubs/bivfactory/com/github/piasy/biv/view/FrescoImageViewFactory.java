/*
 * Stand-in for com.github.piasy:FrescoImageViewFactory (BigImageViewer's Fresco view factory), which no
 * served registry holds and which would bring all of Fresco. Still images stay with the core factory's
 * SubsamplingScaleImageView; animated images (GIF, animated WebP) are shown in a plain ImageView that
 * Glide (served, already in the app) decodes and plays, where Fresco would use a SimpleDraweeView.
 */
package com.github.piasy.biv.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class FrescoImageViewFactory extends ImageViewFactory {

    @Override
    protected View createAnimatedImageView(Context context, int imageType, int initScaleType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(BigImageView.scaleType(initScaleType));
        return imageView;
    }

    @Override
    public void loadAnimatedContent(View view, int imageType, File imageFile) {
        if (view instanceof ImageView) {
            Glide.with(view).load(imageFile).into((ImageView) view);
        }
    }

    @Override
    public void loadThumbnailContent(View view, Uri thumbnail) {
        // Thumbnails also load through Glide here, where the library's Fresco factory sets them on
        // its SimpleDraweeView.
        if (view instanceof ImageView) {
            Glide.with(view).load(thumbnail).into((ImageView) view);
        }
    }
}
