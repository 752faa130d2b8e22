/*
 * Keeps a RecyclerView adapter's item list and item listener; subclasses create and bind the
 * holders and use mItems and itemListener directly.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRecyclerAdapter<DataType, ItemListener, Holder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<Holder> {

    protected ArrayList<DataType> mItems = new ArrayList<>();
    protected ItemListener itemListener;

    public AbstractRecyclerAdapter(ItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        // Gives 0 if a subclass sets mItems to null.
        return mItems == null ? 0 : mItems.size();
    }

    public void setItems(List<DataType> items) {
        // Copying first keeps setItems(getItems()) from emptying itself, since clear would also
        // wipe the list being read; no change notification is sent here.
        List<DataType> newItems = new ArrayList<>(items);
        mItems.clear();
        mItems.addAll(newItems);
    }

    public List<DataType> getItems() {
        return mItems;
    }

    public void setListener(ItemListener listener){
        this.itemListener = listener;
    }
}
