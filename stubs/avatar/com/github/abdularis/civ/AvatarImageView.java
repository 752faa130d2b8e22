// Stand-in for com.github.abdularis.civ.AvatarImageView (abdularis CircularImageView), which no registry serves:
// a round avatar that shows either its image or the initials of its text on a coloured circle.
package com.github.abdularis.civ;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AvatarImageView extends AppCompatImageView {
    public static final int SHOW_INITIAL = 1;
    public static final int SHOW_IMAGE = 2;

    private static final int[] BACKGROUNDS = {0xFF5C6BC0, 0xFF26A69A, 0xFFEF6C00, 0xFF8E24AA, 0xFF43A047, 0xFFD81B60};

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private String mInitials = "";
    private int mState = SHOW_IMAGE;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library's own XML attributes are never read here, so the avatar shows SHOW_IMAGE with no
     * initials until setState and setText are called.
     */
    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    /** SHOW_INITIAL draws the initials of the text, SHOW_IMAGE the image clipped to a circle. */
    public void setState(int state) {
        mState = state;
        invalidate();
    }

    /** The name the initials come from: the first letters of its first two words. */
    public void setText(String text) {
        String name = text == null ? "" : text.trim();
        StringBuilder initials = new StringBuilder();
        for (String word : name.split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials.appendCodePoint(word.codePointAt(0));
            }
        }
        mInitials = initials.toString().toUpperCase();
        mCirclePaint.setColor(BACKGROUNDS[Math.floorMod(name.hashCode(), BACKGROUNDS.length)]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (mState == SHOW_INITIAL) {
            canvas.drawCircle(cx, cy, radius, mCirclePaint);
            mTextPaint.setTextSize(radius * 0.8f);
            float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mInitials, cx, baseline, mTextPaint);
            return;
        }
        mClip.reset();
        mClip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
