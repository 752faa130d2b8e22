// Stand-in for com.github.mikephil.charting.charts.Chart (MPAndroidChart), which no registry serves:
// the common part of the charts: data, the Y animation, legend/description switches, the marker,
// the tapped-value highlight and its listener.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T> extends View {
    protected T mData;
    /** This stand-in draws neither legend nor description: the app switches both off. */
    protected final ComponentBase mLegend = new ComponentBase();
    protected final ComponentBase mDescription = new ComponentBase();
    protected boolean mDrawMarkers = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected IMarker mMarker;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Entry mHighlightedEntry;
    protected Highlight mHighlight;
    /** 0..1: how much of each value is drawn while animateY runs. */
    protected float mPhaseY = 1f;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlightedEntry = null;
        mHighlight = null;
        invalidate();
    }

    public ComponentBase getLegend() {
        return mLegend;
    }

    public ComponentBase getDescription() {
        return mDescription;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
        // Links a MarkerView to this chart by itself, which in the library is left to the caller's
        // own setChartView call.
        if (marker instanceof MarkerView) {
            ((MarkerView) marker).setChartView(this);
        }
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Grows the values from the bottom to their height in the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        mPhaseY = 0f;
        animator.start();
    }

    /** Highlights the entry (null clears the highlight) and tells the listener. */
    protected void highlightValue(Entry entry, int dataSetIndex) {
        if (entry == null || entry == mHighlightedEntry) {
            mHighlightedEntry = null;
            mHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlightedEntry = entry;
            mHighlight = new Highlight(entry.getX(), entry.getY(), dataSetIndex);
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(entry, mHighlight);
            }
        }
        invalidate();
    }

    /** Draws the marker for the highlighted entry at the given point. */
    protected void drawMarker(Canvas canvas, float x, float y) {
        if (mDrawMarkers && mMarker != null && mHighlightedEntry != null) {
            mMarker.refreshContent(mHighlightedEntry, mHighlight);
            mMarker.draw(canvas, x, y);
        }
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
