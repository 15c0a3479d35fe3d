/*
 * Lets a refresh pull start only on mostly vertical drags, and can check scrolling on a chosen
 * inner view. onInterceptTouchEvent records the down point and marks the gesture horizontal once
 * it moves past the touch slop more sideways than vertically. From then until the next down it
 * declines to intercept. canChildScrollUp decides whether a pull may start.
 */
package com.meltedex.tomato.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that starts a pull only on vertical drags (horizontal drags stay with the
 * children) and asks the given child, not its direct child, whether the content can still scroll up.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean horizontalDrag;
    private View scrollUpChild;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollUpChild(View view) {
        scrollUpChild = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollUpChild != null) {
            // -1 asks whether the view can still scroll towards its top; if it can, the pull is
            // left to the content.
            return scrollUpChild.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    // Sticky for the rest of the gesture, so a later vertical move can't start a
                    // refresh.
                    return false;
                }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // E.g. with slop 16, a move of 20 sideways and 10 down marks the gesture
                // horizontal. A move of 10 sideways stays undecided, and the parent may still take
                // it as a pull.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
