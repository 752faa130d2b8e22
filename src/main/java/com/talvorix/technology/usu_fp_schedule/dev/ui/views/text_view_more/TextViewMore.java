/*
 * Collapses long text: when have-more is on and the text fills at least mMaxLinesMore lines,
 * onDraw cuts it to that many lines, ending in "..." plus a faded suffix. mAllText keeps the full
 * text and its line count, and mOldSettedText keeps the cut text. setText and onTextChanged reset
 * mAllText only for text that is neither of these, so the cut does not lose the original. The
 * first click clears isHaveMore, so the next draw shows the full text. Later clicks go to the
 * caller's listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.views.text_view_more;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvorix.technology.usu_fp_schedule.R;

public class TextViewMore extends TextView {

    /**
     * Set from XML and cleared by the first click, or by onDraw when the text does not need
     * cutting.
     */
    protected boolean isHaveMore = false;
    protected int mMaxLinesMore = 3;
    protected Spannable mAllText = null;
    protected int mAllLineCount = 0;
    /**
     * This is the default suffix; setSuffix replaces it only with a non-null value.
     */
    protected String mSuffix = "Ще";
    protected Spannable mOldSettedText;

    public TextViewMore(Context context) {
        super(context);
        init(null);
    }

    public TextViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public TextViewMore(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    protected AttributeSet mAttrs;
    protected void init(AttributeSet attrs) {
        mAttrs = attrs;
        if (attrs == null) return;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewMore);
        // Indices 0, 1 and 2 of R.styleable.TextViewMore are have-more (default false), the line
        // limit (default 3) and the suffix.
        this.setHaveMore(a.getBoolean(0, false));
        this.setMaxLinesMore(a.getInt(1, 3));
        this.setSuffix(a.getString(2));
        a.recycle();

        // The intercepting listener is installed only when XML enables have-more; calling
        // setHaveMore(true) later does not install it.
        if (isHaveMore) {
            TextViewMore.super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHaveMore) {
                        isHaveMore = false;
                    } else {
                        // After the text has expanded, this click swaps in the stored caller
                        // listener and forwards the click to it.
                        TextViewMore.super.setOnClickListener(mListener);
                        if (mListener != null) mListener.onClick(v);
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The full text and line count are captured once per new text, before any cutting.
        if (mAllText == null) {
            mAllText = new SpannableString(getText());
            mAllLineCount = getLineCount();
        }

        Spannable wordToSpan = mAllText;

        int line = getLineCount() > mMaxLinesMore
            ? mMaxLinesMore
            : getLineCount()
        ;

        // Leaves room for the three dots plus the suffix; the default two-character suffix gives
        // 5.
        int symbolsIncrease = 3 + mSuffix.length();
        if (isHaveMore && line >= mMaxLinesMore && wordToSpan.length() > symbolsIncrease) {
            int partFirstIndex = getLayout().getLineStart(0);
            int partLastIndex = getLayout().getLineStart(line - 1);
            int partLastEnd = getLayout().getLineVisibleEnd(line - 1);
            int partLength = partLastEnd - partLastIndex;

            int backgroundColor = getCurrentTextColor();

            // A last line shorter than the room needed has only its own length cut.
            if (partLength < symbolsIncrease) {
                symbolsIncrease = partLength;
            }

            // For example, a last kept line ending at 120 with room 5 keeps text from the first
            // line's start up to 115, then appends "..." and the suffix.
            int haveMoreTextFromIndex = partLastEnd - symbolsIncrease;
            String newStr = wordToSpan.subSequence(partFirstIndex, haveMoreTextFromIndex) + "..." + mSuffix;
            wordToSpan = new SpannableString(newStr);
            this.setLines(line);

            // ANDs every ARGB byte of the text color with 0xAA, which lowers alpha and channels;
            // only the suffix gets this span.
            wordToSpan.setSpan(
                    new ForegroundColorSpan(backgroundColor & 0xAAFFFFFF),
                    wordToSpan.length() - mSuffix.length(),
                    wordToSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Stored before setting, so the setText override and onTextChanged recognise this text
            // and keep mAllText.
            mOldSettedText = wordToSpan;
            super.setText(wordToSpan);
        } else {
            // With nothing to cut, have-more is switched off and the full text and line count are
            // restored. mAllText matches itself, so the cache survives.
            setHaveMore(false);
            setText(mAllText);
            setLines(mAllLineCount);
        }
    }
    public boolean isHaveMore() {
        // Returns the XML attribute read again from mAttrs, not the current field value.
        TypedArray a = getContext().obtainStyledAttributes(mAttrs, R.styleable.TextViewMore);
        boolean result = a.getBoolean(0, false);
        a.recycle();
        return result;
    }

    public void setHaveMore(boolean isHaveMore) {
        this.isHaveMore = isHaveMore;
    }

    public int getMaxLinesMore() {
        return mMaxLinesMore;
    }

    public void setMaxLinesMore(int mMaxLinesMore) {
        this.mMaxLinesMore = mMaxLinesMore;
    }

    public void setSuffix(String suffix) {
        if (suffix != null) {
            this.mSuffix = suffix;
        }
    }

    public String getSuffix() {
        return mSuffix;
    }

    protected OnClickListener mListener;
    @Override
    public void setOnClickListener(OnClickListener l) {
        mListener = l;
        // While have-more is on, the caller's listener is held back until the internal listener
        // installs it.
        if (!isHaveMore) super.setOnClickListener(l);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Null or foreign text clears the cache, so the next onDraw captures it as the new full
        // text.
        if (text == null || (!text.equals(mAllText) && !text.equals(mOldSettedText))) {
            mAllText = null;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!text.equals(mAllText) && !text.equals(mOldSettedText)) {
            mAllText = null;
        }
    }
}
