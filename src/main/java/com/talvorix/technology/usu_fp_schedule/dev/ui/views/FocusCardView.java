/*
 * Material card that switches to a highlighted stroke while focused and back to its earlier stroke
 * afterwards. When the card is inflated, the focus color and width come from its XML attributes;
 * the one-argument constructor keeps the built-in blue and 2 px.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;
import com.talvorix.technology.usu_fp_schedule.R;

public class FocusCardView extends MaterialCardView {

    protected int strokeColor = Color.GRAY;
    protected float strokeWidth = 1.0f;
    protected int strokeColorFocus = Color.BLUE;
    protected float strokeWidthFocus = 2.0f;

    public FocusCardView(Context context) {
        super(context);
    }

    public FocusCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getAttributes(context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FocusCardView, 0, 0));
    }

    public FocusCardView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        getAttributes(context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FocusCardView, defStyle, 0));
    }

    /**
     * Reads index 0 as the focus color and index 1 as the focus width, with the strokeWidthFocus
     * dimension resource as the width fallback, and recycles the array even if a read throws.
     */
    protected void getAttributes(TypedArray typedArray) {
        if (typedArray == null) return;

        Resources res = getContext().getResources();
        try {
            strokeColorFocus = typedArray.getColor(0, strokeColorFocus);
            strokeWidthFocus = typedArray.getDimensionPixelSize(1, res.getDimensionPixelSize(R.dimen.strokeWidthFocus));
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Calls must alternate. True saves the current stroke before overwriting it, so two true calls
     * in a row save the focus stroke and a later false can no longer restore the original.
     */
    public void setFocus(boolean hasFocus) {
        if (hasFocus) {
            strokeColor = getStrokeColor();
            strokeWidth = getStrokeWidth();
            setStrokeColor(strokeColorFocus);
            setStrokeWidth((int) strokeWidthFocus);
        } else {
            setStrokeColor(strokeColor);
            setStrokeWidth((int) strokeWidth);
        }
    }
}
