/*
 * A styled view holder: bind(item, style) records a style and then binds the item, and bind sends
 * clicks and long clicks to the listener in the same way as BaseViewHolder. It declares its own
 * LOG, item and listener fields, which hide the inherited ones. The constructor and bind here
 * therefore read and write these copies and not the ones in BaseViewHolder.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseStyledViewHolder<DataType, ItemListener extends IRecyclerListener>
        extends BaseViewHolder<DataType, ItemListener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected DataType item;
    protected ItemListener listener;
    /**
     * The style from the last bind(item, style) call, and 0 until such a call is made.
     */
    protected int style;

    public BaseStyledViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public BaseStyledViewHolder(@NonNull View itemView, ItemListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void bind(DataType item) {
        this.item = item;
        itemView.setOnClickListener(view -> {
            if (listener == null)
                LOG.error("listener is null !");
            else
                listener.onItemClick(item);
        });
        itemView.setOnLongClickListener(view -> {
            if (listener == null)
                LOG.error("listener is null !");
            else
                listener.onItemLongClick(item);
            // Returning true marks the long press as handled.
            return true;
        });
    }

    /**
     * The style is stored before bind(item) runs, so code in bind(item) sees the new style.
     */
    public void bind(DataType item, int style) {
        this.style = style;
        bind(item);
    }
}
