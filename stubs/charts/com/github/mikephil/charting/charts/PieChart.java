// Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart), which no registry serves:
// draws the slices of its data clockwise from the top, with a hole in the middle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieChart extends Chart<PieData> {
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /** In percent of the radius. */
    private float mHoleRadius = 50f;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHolePaint.setColor(Color.WHITE);
        mGapPaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(Color.WHITE);
    }

    public void setHoleColor(int color) {
        mHolePaint.setColor(color);
        invalidate();
    }

    /** The hole's radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
        invalidate();
    }

    /** This stand-in never turns the pie by touch, so the switch has nothing to change. */
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (PieEntry e : set.getEntries()) {
            total += Math.abs(e.getValue());
        }
        if (total <= 0f) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = 270f;
        float[] sweeps = new float[set.getEntryCount()];
        for (int i = 0; i < sweeps.length; i++) {
            sweeps[i] = Math.abs(set.getEntries().get(i).getValue()) / total * 360f * mPhaseY;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, angle, sweeps[i], true, mSlicePaint);
            angle += sweeps[i];
        }
        if (set.getSliceSpace() > 0f && sweeps.length > 1) {
            // This stub paints each slice border in the hole colour over the slices, while the
            // library cuts the gap out of the slices so the background shows through.
            mGapPaint.setColor(mHolePaint.getColor());
            mGapPaint.setStrokeWidth(dp(set.getSliceSpace()));
            angle = 270f;
            for (float sweep : sweeps) {
                double rad = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(rad), cy + radius * (float) Math.sin(rad), mGapPaint);
                angle += sweep;
            }
        }
        float holeRadius = radius * mHoleRadius / 100f;
        if (holeRadius > 0f) {
            // This stub draws only the hole; the library also draws a translucent ring around it,
            // at 55% of the radius by default.
            canvas.drawCircle(cx, cy, holeRadius, mHolePaint);
        }
        if (set.getValueTextSize() > 0f) {
            mValuePaint.setTextSize(dp(set.getValueTextSize()));
            float labelRadius = (radius + holeRadius) / 2f;
            angle = 270f;
            for (int i = 0; i < sweeps.length; i++) {
                double rad = Math.toRadians(angle + sweeps[i] / 2f);
                String text = ValueFormatter.DEFAULT.getFormattedValue(set.getEntries().get(i).getValue());
                canvas.drawText(text, cx + labelRadius * (float) Math.cos(rad), cy + labelRadius * (float) Math.sin(rad), mValuePaint);
                angle += sweeps[i];
            }
        }
    }
}
