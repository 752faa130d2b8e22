/*
 * Adjusts a chat-bubble text view on its first draw after each text change, so the text's end
 * leaves room on the right. A single line gets 60dp of right padding. If the last line is too
 * long, it is broken at a space onto an extra line. Otherwise the text is kept as is. In every
 * case the view is widened by 150 pixels and the text is set again. mAllText doubles as a done
 * flag: while it is non-null, onDraw skips the pass, and setEnableChatPadding and onTextChanged
 * clear it so that the next draw reruns the pass.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.views.text_view_chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.display_converter.DisplayConverter;

public class TextViewChat extends TextView {

    /**
     * Turns the whole adjustment pass on or off; it comes from index 0 of R.styleable.TextViewChat
     * and defaults to true.
     */
    protected boolean isEnableChatPadding = true;

    public TextViewChat(Context context) {
        super(context);
        init(null);
    }

    public TextViewChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewChat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public TextViewChat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    protected AttributeSet mAttrs;
    protected void init(AttributeSet attrs) {
        mAttrs = attrs;
        if (attrs == null) return;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewChat);
        this.setEnableChatPadding(a.getBoolean(0, true));
        a.recycle();
    }

    protected Spannable mAllText = null;
    protected int mAllLineCount = 0;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEnableChatPadding) return;

        // The pass runs once per text, because setText and setWidth below cause redraws that would
        // otherwise add width and lines on every frame.
        if (mAllText != null) return;
        mAllText = new SpannableString(getText());
        mAllLineCount = getLineCount();

        int partFirstIndex = getLayout().getLineStart(0);
        // getLineVisibleEnd excludes trailing whitespace, so the lengths measured here count only
        // visible characters.
        int partLastIndex = getLayout().getLineStart(mAllLineCount - 1);
        int partLastEnd = getLayout().getLineVisibleEnd(mAllLineCount - 1);


        int maxPartLength = 0;
        for (int i = 0; i < mAllLineCount; i++) {
            int lineStart = getLayout().getLineStart(i);
            int lineLength = getLayout().getLineVisibleEnd(i) - lineStart;
            if (lineLength > maxPartLength) {
                maxPartLength = lineLength;
            }
        }
        // The threshold is the longest visible line minus 7. For example, a 30-character longest
        // line gives 23, and a 25-character last line then exceeds it and gets split.
        maxPartLength -= 7;

        Spannable wordToSpan;
        // A single line keeps its text and gets 8dp padding on the left, top and bottom, and 60dp
        // on the right.
        if (mAllLineCount <= 1) {
            this.setPadding(
                    (int) DisplayConverter.convertDpToPixel(8, getContext()),
                    (int) DisplayConverter.convertDpToPixel(8, getContext()),
                    (int) DisplayConverter.convertDpToPixel(60, getContext()),
                    (int) DisplayConverter.convertDpToPixel(8, getContext())
            );

            wordToSpan = new SpannableString(mAllText);
        } else if(partLastEnd - partLastIndex > maxPartLength) {


            int spaceIndex = getSpaceIndex(
                    mAllText.toString(),
                    partLastIndex,
                    partLastEnd,
                    maxPartLength
            );

            // Keeps everything from the first line up to the space, then a newline, then the rest
            // up to the last visible end. Whitespace after partLastEnd is dropped, and the space
            // starts the new line.
            String newStr = mAllText.subSequence(partFirstIndex, spaceIndex) + "\n" + mAllText.subSequence(spaceIndex, partLastEnd);

            wordToSpan = new SpannableString(newStr);

            this.setLines(mAllLineCount + 1);
            mAllLineCount += 1;
        } else {
            wordToSpan = mAllText;
        }
        // This is stored before setText so that onTextChanged sees equal text and keeps the done
        // flag set.
        mAllText = wordToSpan;
        this.setWidth(getWidth() + 150);
        this.setText(wordToSpan);
    }

    protected int getSpaceIndex(String allText, int partLastIndex, int partLastEnd, int maxPartLength) {
        // Scans back from 7 characters before the last line's end to the line's start and returns
        // the first space found. For a last line spanning 100..125, it checks 118 down to 100;
        // with no space, it falls back to partLastIndex + maxPartLength.
        for (int i = partLastEnd - 7; i >= partLastIndex; i--) {
            if (allText.charAt(i) == ' ') return i;
        }
        return partLastIndex + maxPartLength;
    }

    public boolean isEnableChatPadding() {
        return isEnableChatPadding;
    }

    public void setEnableChatPadding(boolean enableChatPadding) {
        this.isEnableChatPadding = enableChatPadding;
        // A cleared cache makes the next onDraw run the pass again with the new setting.
        mAllText = null;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Compares string contents, so text set by onDraw itself leaves the cache in place.
        if (mAllText != null && !mAllText.toString().equals(String.valueOf(text))) {
            mAllText = null;
        }
    }
}
