/*
 * A view holder that stores its item and, on every bind, sends clicks and long clicks on the row
 * to the listener given at construction; with the one-argument constructor the listener stays
 * null, so clicks only log an error.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseViewHolder<DataType, ItemListener extends IRecyclerListener>
        extends RecyclerView.ViewHolder {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected DataType item;
    protected ItemListener listener;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public BaseViewHolder(@NonNull View itemView, ItemListener listener) {
        super(itemView);
        this.listener = listener;
    }

    public void bind(DataType item) {
        this.item = item;
        // Handlers are set again on each bind because holders are reused; the lambdas capture the
        // bind argument, so a click reports the item bound last.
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
            // Returning true marks the long press as handled, even when only an error was logged.
            return true;
        });
    }
}
