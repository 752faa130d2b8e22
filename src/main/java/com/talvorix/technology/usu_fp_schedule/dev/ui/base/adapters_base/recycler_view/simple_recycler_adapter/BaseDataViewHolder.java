/*
 * A RecyclerView view holder that only remembers the last item passed to bind, for subclasses to
 * read.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseDataViewHolder<DataType>
        extends RecyclerView.ViewHolder {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected DataType item;

    public BaseDataViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Each call replaces the stored item, because RecyclerView reuses a holder for other
     * positions.
     */
    public void bind(DataType item) {
        this.item = item;
    }
}
