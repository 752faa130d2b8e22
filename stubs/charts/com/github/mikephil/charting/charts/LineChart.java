// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart), which no registry serves:
// draws its series as a line (optionally filled, with circles) over a Y axis with labels and grid lines;
// a tap highlights the nearest value, tells the listener and shows the marker there.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class LineChart extends Chart<LineData> {
    /** This stand-in draws no X axis labels: the app switches the X axis off. */
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /** This stand-in draws the left axis only: the app switches the right one off. */
    private final YAxis mAxisRight = new YAxis();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final Path mPath = new Path();
    private GestureDetector mGestures;
    private float mLeft, mTop, mRight, mBottom, mMinX, mMaxX, mMinY, mMaxY;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(1.5f));
        mFillPaint.setStyle(Paint.Style.FILL);
        mGridPaint.setColor(Color.LTGRAY);
        mGridPaint.setStrokeWidth(dp(0.5f));
        mAxisPaint.setTextSize(dp(10f));
        mGestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX());
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** This stand-in never zooms, so the switch has nothing to change. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHighlightPerTapEnabled || mData == null || mData.getDataSet() == null) {
            return super.onTouchEvent(event);
        }
        // Only taps reach the gesture detector, so this stub never drags or zooms, unlike the
        // library's LineChart, which also pans and pinch-zooms.
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void onTap(float touchX) {
        LineDataSet set = mData.getDataSet();
        if (!set.isHighlightEnabled() || set.getEntryCount() == 0) {
            return;
        }
        Entry nearest = null;
        for (Entry e : set.getEntries()) {
            if (nearest == null || Math.abs(toPixelX(e.getX()) - touchX) < Math.abs(toPixelX(nearest.getX()) - touchX)) {
                nearest = e;
            }
        }
        highlightValue(nearest, 0);
    }

    private float toPixelX(float x) {
        return mMaxX == mMinX ? (mLeft + mRight) / 2f : mLeft + (x - mMinX) / (mMaxX - mMinX) * (mRight - mLeft);
    }

    private float toPixelY(float y) {
        float shown = mMinY + (y - mMinY) * mPhaseY;
        return mMaxY == mMinY ? mBottom : mBottom - (shown - mMinY) / (mMaxY - mMinY) * (mBottom - mTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null || mData.getDataSet().getEntryCount() == 0) {
            return;
        }
        LineDataSet set = mData.getDataSet();
        List<Entry> entries = set.getEntries();
        mMinX = Float.MAX_VALUE;
        mMaxX = -Float.MAX_VALUE;
        float dataMinY = Float.MAX_VALUE, dataMaxY = -Float.MAX_VALUE;
        for (Entry e : entries) {
            mMinX = Math.min(mMinX, e.getX());
            mMaxX = Math.max(mMaxX, e.getX());
            dataMinY = Math.min(dataMinY, e.getY());
            dataMaxY = Math.max(dataMaxY, e.getY());
        }
        // With no fixed bounds this stub's axis spans the data exactly, and equal values all sit
        // on the bottom edge; the library's YAxis adds 10% space above and below and widens an
        // empty range by 1 each way.
        mMinY = mAxisLeft.getAxisMinimum(dataMinY);
        mMaxY = mAxisLeft.getAxisMaximum(dataMaxY);

        int labelCount = mAxisLeft.getLabelCount();
        String[] labels = new String[labelCount];
        float labelWidth = 0f;
        for (int i = 0; i < labelCount; i++) {
            // Labels here are spaced evenly from minimum to maximum, while the library rounds the
            // step to a readable interval unless the label count is forced.
            labels[i] = mAxisLeft.getFormattedLabel(mMinY + (mMaxY - mMinY) * i / (labelCount - 1));
            labelWidth = Math.max(labelWidth, mAxisPaint.measureText(labels[i]));
        }
        float margin = dp(8f);
        float textHeight = mAxisPaint.descent() - mAxisPaint.ascent();
        mLeft = getPaddingLeft() + margin + (mAxisLeft.isEnabled() ? labelWidth + margin : 0f);
        mRight = getWidth() - getPaddingRight() - margin;
        mTop = getPaddingTop() + textHeight;
        mBottom = getHeight() - getPaddingBottom() - textHeight;

        if (mAxisLeft.isEnabled()) {
            mAxisPaint.setColor(mAxisLeft.getTextColor());
            for (int i = 0; i < labelCount; i++) {
                float y = mBottom - (mBottom - mTop) * i / (labelCount - 1);
                canvas.drawLine(mLeft, y, mRight, y, mGridPaint);
                canvas.drawText(labels[i], getPaddingLeft() + margin, y - (mAxisPaint.ascent() + mAxisPaint.descent()) / 2f, mAxisPaint);
            }
        }

        canvas.save();
        canvas.clipRect(mLeft, mTop, mRight, mBottom);
        mPath.reset();
        for (int i = 0; i < entries.size(); i++) {
            float x = toPixelX(entries.get(i).getX());
            float y = toPixelY(entries.get(i).getY());
            if (i == 0) {
                mPath.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float prevX = toPixelX(entries.get(i - 1).getX());
                float prevY = toPixelY(entries.get(i - 1).getY());
                // The library's horizontal Bézier ignores the cubic intensity and puts both
                // control points halfway between the two points.
                float level = (x - prevX) * set.getCubicIntensity();
                mPath.cubicTo(prevX + level, prevY, x - level, y, x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(mPath);
            fill.lineTo(toPixelX(entries.get(entries.size() - 1).getX()), mBottom);
            fill.lineTo(toPixelX(entries.get(0).getX()), mBottom);
            fill.close();
            // This stub fills in the line's first colour at alpha 85, while the library uses a
            // separate fill colour.
            mFillPaint.setColor(set.getColor(0));
            mFillPaint.setAlpha(85);
            canvas.drawPath(fill, mFillPaint);
        }
        mLinePaint.setColor(set.getColor(0));
        canvas.drawPath(mPath, mLinePaint);
        canvas.restore();

        if (set.isDrawCirclesEnabled()) {
            mCirclePaint.setColor(set.getCircleColor());
            for (Entry e : entries) {
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), dp(4f), mCirclePaint);
            }
        }
        if (set.getValueTextSize() > 0f) {
            mAxisPaint.setTextSize(dp(set.getValueTextSize()));
            mAxisPaint.setColor(set.getColor(0));
            for (Entry e : entries) {
                String text = ValueFormatter.DEFAULT.getFormattedValue(e.getY());
                canvas.drawText(text, toPixelX(e.getX()) - mAxisPaint.measureText(text) / 2f, toPixelY(e.getY()) - dp(6f), mAxisPaint);
            }
            mAxisPaint.setTextSize(dp(10f));
        }
        if (mHighlightedEntry != null) {
            float hx = toPixelX(mHighlightedEntry.getX());
            float hy = toPixelY(mHighlightedEntry.getY());
            if (set.isDrawHighlightIndicatorsEnabled()) {
                // This stub draws only the vertical highlight line, with the line's own paint; the
                // library also draws a horizontal one and uses a separate highlight colour.
                canvas.drawLine(hx, mTop, hx, mBottom, mLinePaint);
            }
            drawMarker(canvas, hx, hy);
        }
    }
}
