/*
 * Base list holder for file items that sizes its image to a square-independent height in dp before
 * binding. bind(item, itemSize) converts itemSize from dp to pixels, writes it as the image's
 * layout height, and then delegates to the plain bind, which subclasses extend.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemHolder extends BaseViewHolder<IFileListener.IFile, IFileListener> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected ImageView imageView;

    public ItemHolder(View rootView, IFileListener listener) {
        super(rootView, listener);
        imageView = rootView.findViewById(R.id.messageImageView);
    }

    /**
     * Example: itemSize 101 at density 1.5 gives 151.5, and the int cast truncates it to 151 px.
     * The height is set on the existing layout params, so the view must already have them from its
     * layout.
     */
    public void bind(IFileListener.IFile item, int itemSize) {
        int itemPixelSize = (int) convertDpToPx(itemView.getContext(), itemSize);
        imageView.getLayoutParams().height = itemPixelSize;
        bind(item);
    }

    protected float convertDpToPx(Context context, float dp){
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void bind(IFileListener.IFile item) {
        LOG.info("");
        super.bind(item);
    }
}
