/*
 * A view holder that keeps BaseViewHolder's click and long-click wiring and adds a click handler
 * on one child view, found by swipeActionViewId, which reports the item through
 * onSwipeActionClick.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.swiped_recycler_adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseSwipedViewHolder<DataType, ItemListener extends ISwipedRecyclerListener>
        extends BaseViewHolder<DataType, ItemListener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    /**
     * Only the three-argument constructor sets this; the others leave it at 0.
     */
    protected int swipeActionViewId;

    public BaseSwipedViewHolder(@NonNull View itemView, int swipeActionViewId, ItemListener listener) {
        super(itemView, listener);
        this.swipeActionViewId = swipeActionViewId;
    }


    protected BaseSwipedViewHolder(@NonNull View itemView, ItemListener listener) {
        super(itemView, listener);
    }

    protected BaseSwipedViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(DataType item) {
        // Keeps the parent's item storage and its click and long-click wiring.
        super.bind(item);
        View swipeActionView = itemView.findViewById(swipeActionViewId);
        // If the layout has no view with that id, the row gets no swipe-action handler and nothing
        // is logged.
        if (swipeActionView != null) {
            swipeActionView.setOnClickListener(view -> {
                if (listener == null)
                    LOG.error("listener is null !");
                else
                    listener.onSwipeActionClick(item);
            });
        }
    }
}
