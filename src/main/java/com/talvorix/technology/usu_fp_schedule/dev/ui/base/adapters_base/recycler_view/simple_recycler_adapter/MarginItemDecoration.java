/*
 * Gives every row mMargin pixels on the left, right and bottom, and adds the top margin for
 * adapter position 0 only.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given margin around every item of a list; the first item also gets it on top, so
 * neighbouring items are one margin apart.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {
    protected int mMargin;

    public MarginItemDecoration(int marginPx) {
        mMargin = marginPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With a margin of 16 px, the first item gets 16 on top and 16 below, and each later item
        // gets only 16 below, so rows sit 16 apart, not 32. A view being removed has position
        // NO_POSITION (-1) and gets no top margin.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mMargin;
        }
        outRect.left = mMargin;
        outRect.right = mMargin;
        outRect.bottom = mMargin;
    }
}
