/*
 * Turns RecyclerView scroll callbacks into two direction events for a Listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.scroll_listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the direction of every scroll step: negative dy as up, positive dy as down.
 */
public class SimpleScrollListener extends RecyclerView.OnScrollListener {
    protected Listener listener;

    public SimpleScrollListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onUpScroll();

        void onDownScroll();
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A dy of 0, such as the call RecyclerView makes after a layout, triggers neither event.
        // The listener is called once per scroll step, so a single gesture can fire it many times.
        if (dy < 0) {
            listener.onUpScroll();
        } else if (dy > 0) {
            listener.onDownScroll();
        }
    }
}
