/*
 * Changes only setSelection(int). The three constructors pass straight to AppCompatSpinner, so the
 * view can be built in code or from layout XML.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that also reports a choice of the item already selected, so picking the same entry again
 * still reaches the listener.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        // The check must run before super.setSelection, because afterwards the position always
        // equals the selection. The spinner itself reports a changed position, so the extra call
        // is made only when the position was already selected; for example, selecting 2 while 2 is
        // shown.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
