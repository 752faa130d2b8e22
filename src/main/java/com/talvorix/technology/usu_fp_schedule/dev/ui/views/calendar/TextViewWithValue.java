/*
 * Text view that drops the font's extra top and bottom padding and pins its text to the top.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.views.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TextViewWithValue extends TextView {
    public TextViewWithValue(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.setIncludeFontPadding(false);
        // ORs TOP into the existing gravity so horizontal alignment set in XML stays.
        this.setGravity(this.getGravity() | Gravity.TOP);
    }
}
