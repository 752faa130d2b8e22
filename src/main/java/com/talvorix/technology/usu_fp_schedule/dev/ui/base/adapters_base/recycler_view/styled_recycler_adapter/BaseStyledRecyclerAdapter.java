/*
 * The same adapter as BaseRecyclerAdapter with an extra integer style id that callers set and
 * read; setNewItems repeats the parent's steps: compute the diff, then swap the list, then
 * dispatch.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseDiffUtilCallback;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStyledRecyclerAdapter<DataType extends IModel, ItemListener extends IRecyclerListener<DataType>,
        Holder extends BaseViewHolder<DataType, ItemListener>>
        extends BaseRecyclerAdapter<DataType, ItemListener, Holder> {

    /**
     * Starts at 0; in this class only getStyleId reads it.
     */
    protected int styleId;

    public BaseStyledRecyclerAdapter(ItemListener listener) {
        super(listener);
    }

    public void setNewItems(List<DataType> items) {
        // As in the parent, the diff runs against the old mItems before it is cleared, and items
        // is copied in case it is mItems itself.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BaseDiffUtilCallback(mItems, items));
        List<DataType> newItems = new ArrayList<>(items);
        mItems.clear();
        mItems.addAll(newItems);
        // Dispatching after the swap means RecyclerView rebinds from the new contents.
        diffResult.dispatchUpdatesTo(this);
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    /**
     * Left to subclasses; this class never calls it.
     */
    public abstract void updateItem(DataType locationItem);
}
