/*
 * Tracks vertical scrolling of a RecyclerView and flips a visible/hidden flag, telling its
 * Listener on each flip. While the controls are visible only upward steps (dy < 0) are summed, and
 * while hidden only downward steps; each flip resets the sum. The check runs before the current dy
 * is added, so a change takes effect on the callback after the one that crossed the limit.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.scroll_listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HidingReverseScrollListener extends RecyclerView.OnScrollListener {
    protected Listener listener;
    protected int mScrolledDistance = 0;
    protected boolean mControlsVisible = true;
    protected final int HIDE_THRESHOLD = 20;


    public HidingReverseScrollListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onHiddenDownScroll();

        void onHiddenUpScroll();

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mScrolledDistance != 0) {
            // While visible the sum only gets negative values, which are always below 20, so once
            // any upward step has been added the next callback fires onHiddenUpScroll. For
            // example, dy = -5 makes the sum -5, and the following call hides.
            if (mScrolledDistance < HIDE_THRESHOLD && mControlsVisible) {
                listener.onHiddenUpScroll();
                mControlsVisible = false;
                mScrolledDistance = 0;
            } else if (mScrolledDistance > HIDE_THRESHOLD && !mControlsVisible) {
                listener.onHiddenDownScroll();
                mControlsVisible = true;
                mScrolledDistance = 0;
            }
        }

        if ((mControlsVisible && dy < 0) || (!mControlsVisible && dy > 0)) {
            mScrolledDistance += dy;
        }
    }

}
