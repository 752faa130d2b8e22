/*
 * Base holder for one file in a message: it binds an IFilesMessage.File through BaseViewHolder and
 * can first size its image to a height given in dp.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.IChatFilesMessageListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemHolder extends BaseViewHolder<IFilesMessage.File, IChatFilesMessageListener> {
    Logger LOG = LoggerFactory.getLogger(getClass());
    protected ImageView imageView;

    public ItemHolder(View itemView, IChatFilesMessageListener listener) {
        super(itemView, listener);
        imageView = itemView.findViewById(R.id.messageImageView);
    }

    /**
     * The dp height is converted to pixels and written into the image's existing layout params
     * before the base bind. At density 2.0, itemSize 120 gives 240 px; the int cast drops
     * fractions, so 33 dp at density 1.5 gives 49.
     */
    public void bind(IFilesMessage.File item, int itemSize) {
        int size = (int) convertDpToPx(itemView.getContext(),itemSize);
        imageView.getLayoutParams().height = size;
        bind(item);

    }
    protected float convertDpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void bind(IFilesMessage.File item) {
        LOG.info("");
        super.bind(item);

    }
}
