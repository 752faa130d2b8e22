package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.scroll_listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hides and shows controls according to how far the list scrolls. It casts the layout manager to
 * LinearLayoutManager, so it needs that layout type. At the top of the list (first visible
 * position 0) it always shows. Anywhere else it hides after more than 40 px of downward scrolling
 * and shows again after more than 40 px of upward scrolling.
 */
public class HidingScrollListener extends RecyclerView.OnScrollListener {
    protected Listener listener;
    protected int mScrolledDistance = 0;
    protected boolean mControlsVisible = true;
    protected final int HIDE_THRESHOLD = 40;


    public HidingScrollListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onHide();

        void onShow();

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // At the top the hidden state is cleared at once, but mScrolledDistance is not reset on
        // this path.
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            if (!mControlsVisible) {
                listener.onShow();
                mControlsVisible = true;
            }
        } else {
            // Example: visible, with dy = 25 twice. The first call adds 25, the second sees 25
            // (not above 40) and adds 25 more to make 50, and the third call hides and resets to
            // 0.
            if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
                listener.onHide();
                mControlsVisible = false;
                mScrolledDistance = 0;
            } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
                listener.onShow();
                mControlsVisible = true;
                mScrolledDistance = 0;
            }
        }

        // Only movement toward the opposite state is counted, so scrolling back and forth inside
        // one state does not build toward a flip.
        if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
            mScrolledDistance += dy;
        }
    }


}
