/*
 * Narrows BaseRecyclerAdapter to holders and listeners that also handle a swipe-action click; it
 * adds no behaviour of its own, so items, diffing and binding work as in the parent.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.swiped_recycler_adapter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

public abstract class BaseSwipedAdapter<DataType extends IModel,
        ItemListener extends ISwipedRecyclerListener<DataType>,
        Holder extends BaseSwipedViewHolder<DataType, ItemListener>>
        extends BaseRecyclerAdapter<DataType, ItemListener, Holder> {

    public BaseSwipedAdapter(ItemListener listener) {
        super(listener);
    }
}
