/*
 * DiffUtil reads the two lists through these methods: item identity comes from equals or
 * generateModelId, and content comes from equals alone.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two lists of models: the same item is an equal object or one with the same model id
 * (the default id differs on every call, so such models match only when equal); the contents are
 * the same only when the objects are equal.
 */
public class BaseDiffUtilCallback<T extends IModel> extends DiffUtil.Callback {

    protected List<T> mOldItems;
    protected List<T> mNewItems;

    public BaseDiffUtilCallback(List<T> oldItems, List<T> newItems) {
        mOldItems = oldItems;
        mNewItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return mOldItems.size();
    }

    @Override
    public int getNewListSize() {
        return mNewItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = mOldItems.get(oldItemPosition);
        T newItem = mNewItems.get(newItemPosition);
        // Two null entries count as the same item; a null never matches a model.
        if (oldItem == null || newItem == null) {
            return oldItem == newItem;
        }
        if (oldItem.equals(newItem)) {
            return true;
        }
        // generateModelId is called on both items on every check, and a null id never matches. Ids
        // "lesson_5" and "lesson_5" match even if other fields changed, and DiffUtil then asks
        // areContentsTheSame.
        String oldId = oldItem.generateModelId();
        return oldId != null && oldId.equals(newItem.generateModelId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = mOldItems.get(oldItemPosition);
        // A null old item never has the same content, so DiffUtil rebinds that row.
        return oldItem != null && oldItem.equals(mNewItems.get(newItemPosition));
    }
}
