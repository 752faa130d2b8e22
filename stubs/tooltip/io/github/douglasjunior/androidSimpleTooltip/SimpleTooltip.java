// Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip (Android Simple Tooltip), which no
// registry serves: a text bubble with an arrow, shown above (Gravity.TOP) or below (other gravities) its anchor
// view in a popup; a touch anywhere closes it.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder mBuilder;
    private PopupWindow mPopup;

    private SimpleTooltip(Builder builder) {
        mBuilder = builder;
    }

    public void show() {
        final Context context = mBuilder.mContext;
        // Only Gravity.TOP puts the bubble above the anchor, and every other value puts it below.
        // The library also places START and END tooltips beside the anchor and CENTER tooltips
        // over it, so this stub never does either.
        final boolean above = mBuilder.mGravity == Gravity.TOP;
        final float density = context.getResources().getDisplayMetrics().density;

        TextView text = new TextView(context);
        text.setText(mBuilder.mText);
        text.setTextColor(mBuilder.mTextColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (8 * density);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(mBuilder.mBackgroundColor);
        bubble.setCornerRadius(6 * density);
        text.setBackground(bubble);

        ArrowView arrow = new ArrowView(context, mBuilder.mArrowColor, above);
        int arrowSize = (int) (10 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize * 2, arrowSize);
        if (above) {
            content.addView(text);
            content.addView(arrow, arrowParams);
        } else {
            content.addView(arrow, arrowParams);
            content.addView(text);
        }
        content.setOnClickListener(v -> dismiss());

        mPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
        mPopup.setClippingEnabled(true);
        // Here animated only fades the popup in and out with the platform toast style. In the
        // library it keeps the bubble moving back and forth toward the anchor for as long as it is
        // shown.
        if (mBuilder.mAnimated) {
            mPopup.setAnimationStyle(android.R.style.Animation_Toast);
        }

        final View anchor = mBuilder.mAnchorView;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        content.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + anchor.getWidth() / 2 - content.getMeasuredWidth() / 2;
        x = Math.max(0, Math.min(x, screenWidth - content.getMeasuredWidth()));
        int y = above ? location[1] - content.getMeasuredHeight() : location[1] + anchor.getHeight();
        mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    /** The triangle that points from the bubble to the anchor. */
    private static class ArrowView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final boolean mPointsDown;

        ArrowView(Context context, int color, boolean pointsDown) {
            super(context);
            mPaint.setColor(color);
            mPointsDown = pointsDown;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            if (mPointsDown) {
                mPath.moveTo(0, 0);
                mPath.lineTo(getWidth(), 0);
                mPath.lineTo(getWidth() / 2f, getHeight());
            } else {
                mPath.moveTo(0, getHeight());
                mPath.lineTo(getWidth(), getHeight());
                mPath.lineTo(getWidth() / 2f, 0);
            }
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        private View mAnchorView;
        private CharSequence mText = "";
        private int mGravity = Gravity.BOTTOM;
        private boolean mAnimated;
        private int mTextColor = Color.WHITE;
        private int mBackgroundColor = Color.DKGRAY;
        private int mArrowColor = Color.DKGRAY;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder anchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder gravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            mAnimated = animated;
            return this;
        }

        /** The tooltip never dims the screen behind it, as a transparent overlay does not. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder textColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            mArrowColor = arrowColor;
            return this;
        }

        /**
         * The library's build() throws IllegalArgumentException when no context or anchor view was
         * given. This stub checks neither, so a missing anchor only fails in show(), with a
         * NullPointerException at getLocationOnScreen.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
