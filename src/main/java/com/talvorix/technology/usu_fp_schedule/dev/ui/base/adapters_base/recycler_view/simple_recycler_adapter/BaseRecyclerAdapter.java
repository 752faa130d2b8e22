/*
 * Adapter for IModel items shown by BaseViewHolder subclasses: onBindViewHolder hands each holder
 * its item, setNewItems swaps the list and reports only the differences, and updateItem is left to
 * subclasses.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<DataType extends IModel, ItemListener extends IRecyclerListener<DataType>, Holder extends BaseViewHolder<DataType, ItemListener>>
        extends AbstractRecyclerAdapter<DataType, ItemListener, Holder> {

    public BaseRecyclerAdapter(ItemListener listener){
        super(listener);
    }

    public void setNewItems(List<DataType> items) {
        // The diff has to be computed while mItems still holds the old items, because the list is
        // cleared two lines below; the copy protects the case where items is mItems itself.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BaseDiffUtilCallback(mItems, items));
        List<DataType> newItems = new ArrayList<>(items);
        mItems.clear();
        mItems.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(mItems.get(position));
    }

    public abstract void updateItem(DataType locationItem);
}
