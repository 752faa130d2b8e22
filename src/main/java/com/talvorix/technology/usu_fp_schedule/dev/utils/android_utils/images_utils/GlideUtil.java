/*
 * Wraps Glide so that every remote image request carries the Api-key and X-Auth-Token headers
 * built in createGlideUrl. setPhotoAvatar starts the avatar in initials mode and switches to image
 * mode only when Glide delivers a picture. setSupportAvatar loads a bundled icon, and setPhoto
 * fills a plain ImageView with a placeholder fallback. Each entry point catches exceptions thrown
 * while starting a load and logs them instead of passing them on.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads avatars and photos from the file server with the app's headers. An avatar with no picture
 * (no link, or a failed load) shows the initials of the name. A user's avatar keeps its link when
 * it changes or is removed, so avatars are fetched afresh, past Glide's caches.
 */
public class GlideUtil {

    static Logger LOG = LoggerFactory.getLogger(GlideUtil.class);

    /**
     * States passed to AvatarImageView.setState: initials or picture.
     */
    public static final int SHOW_INITIAL = 1;
    public static final int SHOW_IMAGE = 2;

    public static GlideUrl createGlideUrl(String url) {
        // The API key and user token are read each time a URL is built, so a token set later
        // applies to every load started after it.
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Api-key", URLSingleDb.getApiKey())
                .addHeader("X-Auth-Token", UserDataRepo.getInstance().getUserToken())
                .build());
    }

    public static void setPhotoAvatar(AvatarImageView avatarView, String url, String name) {
        setPhotoAvatar(avatarView.getContext(), avatarView, url, name);
    }

    public static void setPhotoAvatar(Context context, final AvatarImageView avatarView, String url, String name) {
        LOG.info("");
        try {
            // Initials are set first so they show at once and stay if no picture arrives. A null
            // name gives empty initials.
            avatarView.setText(name == null ? "" : name);
            avatarView.setState(SHOW_INITIAL);
            if (url == null || url.isEmpty()) {
                // Clearing cancels any earlier load still running for this view, so a late result
                // from a previous link cannot cover the initials.
                Glide.with(avatarView).clear(avatarView);
                return;
            }
            // A null context falls back to the view's own context. Memory and disk caching are
            // both off, so each call downloads the picture again, and the result is cropped to a
            // circle.
            Glide.with(context != null ? context : avatarView.getContext())
                    .load(createGlideUrl(url))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions.circleCropTransform())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false from both callbacks leaves Glide's own handling in
                            // place; the listener only switches the avatar's state.
                            avatarView.setState(SHOW_INITIAL);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            avatarView.setState(SHOW_IMAGE);
                            return false;
                        }
                    })
                    .into(avatarView);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * The support service's avatar is the app icon.
     */
    public static void setSupportAvatar(Context context, AvatarImageView avatarView) {
        LOG.info("");
        try {
            Glide.with(context)
                    .load(R.mipmap.ic_launcher)
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatarView);
            // The state is set right after the load is started, without waiting for the result as
            // setPhotoAvatar does.
            avatarView.setState(SHOW_IMAGE);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * The placeholder shows while loading, when there is no link and when the load fails.
     */
    public static void setPhoto(Context context, ImageView imageView, String url, int placeholderResId) {
        LOG.info("");
        try {
            if (url == null || url.isEmpty()) {
                // Clearing first stops a load still running for a recycled view from replacing the
                // placeholder set next.
                Glide.with(context).clear(imageView);
                imageView.setImageResource(placeholderResId);
                return;
            }
            // Unlike avatars, these photos use full disk caching, so a link loaded before can be
            // served from the cache on later calls.
            Glide.with(context)
                    .load(createGlideUrl(url))
                    .placeholder(placeholderResId)
                    .error(placeholderResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }
}
