// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (SwipeRevealLayout), which no registry serves:
// a row of two children, the action view first and the main view last, on top. Swiping the main view sideways
// reveals the action view lying under it at the side its layout_gravity names (the end side unless it names
// start/left); released past half way it opens, otherwise it closes.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeRevealLayout extends FrameLayout {
    /** Tells ViewBinderHelper when the row settles open or closed. */
    interface StateListener {
        void onStateChanged(boolean opened);
    }

    private final ViewDragHelper mDragHelper;
    private boolean mOpened;
    private StateListener mStateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mainView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return revealWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int start = closedLeft();
                int end = openedLeft();
                return Math.max(Math.min(start, end), Math.min(Math.max(start, end), left));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                float opening = Math.signum(openedLeft() - closedLeft());
                // Here any sideways fling toward the open side opens the row, and any fling the
                // other way closes it, even past half way; the library ignores flings slower than
                // its minimum fling velocity.
                boolean open = xvel * opening > 0
                        || (xvel == 0 && Math.abs(child.getLeft() - closedLeft()) > revealWidth() / 2);
                mDragHelper.settleCapturedViewAt(open ? openedLeft() : closedLeft(), child.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE && mainView() != null) {
                    setOpenedState(mainView().getLeft() != closedLeft());
                }
            }
        });
    }

    private View mainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View actionView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int revealWidth() {
        View action = actionView();
        return action == null ? 0 : action.getWidth();
    }

    private boolean revealsAtStart() {
        View action = actionView();
        if (action == null) {
            return false;
        }
        // The side comes from the action view's layout_gravity here, unlike the library, which
        // reads it from its own app:dragEdge attribute.
        int gravity = Gravity.getAbsoluteGravity(((LayoutParams) action.getLayoutParams()).gravity,
                getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity == Gravity.LEFT;
    }

    private int closedLeft() {
        return getPaddingLeft();
    }

    private int openedLeft() {
        return closedLeft() + (revealsAtStart() ? revealWidth() : -revealWidth());
    }

    void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    private void setOpenedState(boolean opened) {
        if (mOpened != opened) {
            mOpened = opened;
            if (mStateListener != null) {
                mStateListener.onStateChanged(opened);
            }
        }
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    private void moveTo(boolean open, boolean animation) {
        View main = mainView();
        if (main == null) {
            return;
        }
        int left = open ? openedLeft() : closedLeft();
        if (animation && isLaidOut()) {
            mDragHelper.smoothSlideViewTo(main, left, main.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            mDragHelper.abort();
            main.offsetLeftAndRight(left - main.getLeft());
            setOpenedState(open);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View main = mainView();
        if (main != null && mOpened) {
            main.offsetLeftAndRight(openedLeft() - main.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = mDragHelper.shouldInterceptTouchEvent(event);
        if (intercept) {
            // The parent is stopped from intercepting as soon as the drag helper takes the
            // gesture, unlike the library, which waits for a minimum drag distance first.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
