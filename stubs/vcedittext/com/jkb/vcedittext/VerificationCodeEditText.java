// Stand-in for com.jkb.vcedittext.VerificationCodeEditText (VerificationCodeView), which no registry serves:
// an EditText for a code of a fixed number of figures, drawn as one cell per figure with a line under each;
// the cell that takes the next figure is underlined in the text colour.
package com.jkb.vcedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class VerificationCodeEditText extends AppCompatEditText {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFigures;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // The figure count, margins and line colours the library reads from the layout's custom
        // attributes are ignored here. The field always starts at four figures until setFigures is
        // called, and lines take the text and hint colours rather than settable ones.
        setFigures(4);
    }

    /** The number of figures: the field takes no more. */
    public void setFigures(int figures) {
        mFigures = figures;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Figures are typed and erased at the end only.
        CharSequence text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        float left = getPaddingLeft();
        float cell = (getWidth() - left - getPaddingRight()) / (float) mFigures;
        float lineY = getHeight() - getPaddingBottom() - mLinePaint.getStrokeWidth();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2f;
        for (int i = 0; i < mFigures; i++) {
            float cellLeft = left + i * cell;
            mLinePaint.setColor(i == length && isFocused() ? getCurrentTextColor() : getCurrentHintTextColor());
            canvas.drawLine(cellLeft + cell * 0.15f, lineY, cellLeft + cell * 0.85f, lineY, mLinePaint);
            if (i < length) {
                canvas.drawText(text, i, i + 1, cellLeft + cell / 2f, baseline, textPaint);
            }
        }
    }
}
