/*
 * Shows up to four adapter items as a stacked deck and lets the user drag the top one away.
 * onLayout rebuilds the children from the adapter whenever the data or size changes, scaling and
 * lowering the cards beneath. Touch handling tracks a drag on the top card and reports progress
 * through onScroll, and release either flies the card off or snaps it back. A fly-out relies on
 * the listener to remove item 0 from the adapter, so the rebuild shows the next item on top. The
 * flying flag blocks new drags until the animation ends.
 */
package com.meltedex.tomato.wdiget.cardView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A stack of cards from an adapter, item 0 on top. The top card follows the finger; let go past a
 * quarter of the width it flies out to that side, the listener removes it from the adapter
 * (removeFirstObjectInAdapter) and hears which side it left by. A tap on the top card reports an
 * item click.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    private static final int MAX_VISIBLE = 4;
    /**
     * When the adapter holds this many items or fewer, each rebuild calls onAdapterAboutToEmpty,
     * so the listener can load more.
     */
    private static final int MIN_ADAPTER_STACK = 6;
    /**
     * Rotation in degrees when the card is dragged a full view width sideways.
     */
    private static final float MAX_ROTATION = 15f;

    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    /**
     * Set by the observer, by setAdapter and after a fly-out; it makes the next layout pass
     * recreate the cards.
     */
    private boolean dataChanged;
    private View topCard;

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True when the gesture began on the top card while no fly-out was running; only then are
     * moves and taps handled.
     */
    private boolean touchOnTop;
    private boolean dragging;
    /**
     * Set for the whole fly-out animation so a new touch can't grab the card that is leaving.
     */
    private boolean flying;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any adapter change triggers a full rebuild on the next layout pass.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is detached so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        dataChanged = true;
        requestLayout();
    }

    public void setFlingListener(onFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    // ---- layout ----

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Cards are recreated only on data or size changes; otherwise the existing children are
        // just laid out again.
        if (dataChanged || changed) {
            dataChanged = false;
            removeAllViewsInLayout();
            // Lowest card first, so the top card (item 0) is the last child and drawn over the rest
            float density = getResources().getDisplayMetrics().density;
            // E.g. with 10 items, i runs 3, 2, 1, 0, so item 3 is added first at the bottom.
            for (int i = Math.min(count, MAX_VISIBLE) - 1; i >= 0; i--) {
                // No convertView is passed, so the adapter builds fresh cards on every rebuild.
                View card = adapter.getView(i, null, this);
                LayoutParams lp = card.getLayoutParams();
                // layoutCard casts to MarginLayoutParams, so other params are converted here and
                // missing ones default to match parent.
                if (!(lp instanceof MarginLayoutParams)) {
                    lp = lp == null ? generateDefaultLayoutParams() : new MarginLayoutParams(lp);
                }
                addViewInLayout(card, -1, lp, true);
                // Each card lower in the deck is 4% smaller and 10dp further down: item 3 gets
                // scale 0.88 and a 30dp drop, and item 0 stays full size.
                card.setScaleX(1 - 0.04f * i);
                card.setScaleY(1 - 0.04f * i);
                card.setTranslationY(10 * density * i);
            }
            topCard = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
            // Fires on every rebuild while the count is at or below the minimum, including 0.
            if (flingListener != null && count <= MIN_ADAPTER_STACK) {
                flingListener.onAdapterAboutToEmpty(count);
            }
        }
        // Runs on every layout pass, so cards are re-measured even without a rebuild.
        for (int i = 0; i < getChildCount(); i++) {
            layoutCard(getChildAt(i));
        }
    }

    private void layoutCard(View card) {
        MarginLayoutParams lp = (MarginLayoutParams) card.getLayoutParams();
        int horizontal = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin;
        int vertical = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin;
        // Measured against the full view size minus padding and margins, so match parent fills the
        // space inside them.
        card.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), horizontal, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), vertical, lp.height));
        // Centred horizontally inside padding and margins and aligned to the top. E.g. width 400,
        // horizontal 40 and card width 300 put the left edge at paddingLeft + leftMargin + 30.
        int cardLeft = getPaddingLeft() + lp.leftMargin
                + (getWidth() - horizontal - card.getMeasuredWidth()) / 2;
        int cardTop = getPaddingTop() + lp.topMargin;
        card.layout(cardLeft, cardTop, cardLeft + card.getMeasuredWidth(), cardTop + card.getMeasuredHeight());
    }

    // ---- dragging the top card ----

    private boolean onTopCard(float x, float y) {
        // Uses layout bounds, not the dragged position, so translation doesn't move the hit area.
        return topCard != null && x >= topCard.getLeft() && x < topCard.getRight()
                && y >= topCard.getTop() && y < topCard.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A touch during a fly-out or outside the top card never starts a drag.
                touchOnTop = !flying && onTopCard(downX, downY);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture from the card's children only once the finger passes the slop,
                // so taps still reach views inside the card. The parent is then told not to steal
                // the gesture.
                if (touchOnTop && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; returning touchOnTop claims the gesture
                // only on the top card.
                downX = ev.getX();
                downY = ev.getY();
                touchOnTop = !flying && onTopCard(downX, downY);
                dragging = false;
                return touchOnTop;
            case MotionEvent.ACTION_MOVE:
                if (!touchOnTop) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // After an intercept, dragging is already true, so the card follows from the first
                // move delivered here.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    topCard.setTranslationX(dx);
                    topCard.setTranslationY(dy);
                    // E.g. width 400 and dx 200 rotate the card 7.5 degrees clockwise.
                    topCard.setRotation(MAX_ROTATION * dx / getWidth());
                    reportScroll(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!touchOnTop) {
                    return false;
                }
                if (dragging) {
                    release(ev.getX() - downX, ev.getY() - downY);
                } else if (itemClickListener != null && adapter != null && adapter.getCount() > 0) {
                    itemClickListener.onItemClicked(ev, topCard, adapter.getItem(0));
                }
                dragging = false;
                touchOnTop = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag snaps the card back, since 0 is inside the threshold.
                    release(0, 0);
                }
                dragging = false;
                touchOnTop = false;
                return true;
            default:
                return touchOnTop;
        }
    }

    // Progress runs -1 (left) .. 1 (right) and -1 (up) .. 1 (down), 1 at the exit threshold
    private void reportScroll(float dx, float dy) {
        if (flingListener != null) {
            // E.g. width 400 gives threshold 100: dx 50 reports 0.5 and dx -250 clamps to -1. The
            // y value uses the same width-based threshold.
            float threshold = getWidth() / 4f;
            float progressX = Math.max(-1, Math.min(1, dx / threshold));
            float progressY = Math.max(-1, Math.min(1, dy / threshold));
            flingListener.onScroll(progressX, progressY);
        }
    }

    private void release(float dx, float dy) {
        final View card = topCard;
        float threshold = getWidth() / 4f;
        // Only horizontal distance decides the exit: the card must pass a quarter of the width,
        // e.g. more than 100 on a view 400 wide.
        if (Math.abs(dx) > threshold && adapter != null && adapter.getCount() > 0) {
            final boolean toLeft = dx < 0;
            // Read before the animation, since item 0 is about to be removed.
            final Object dataObject = adapter.getItem(0);
            flying = true;
            // Sends the card a full view width plus its own width past the edge, so it leaves the
            // screen from any drag position. The vertical offset is doubled.
            float exitX = toLeft ? -getWidth() - card.getWidth() : getWidth() + card.getWidth();
            card.animate().translationX(exitX).translationY(dy * 2).setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before the callbacks, so the rebuild they lead to accepts
                            // touches again.
                            flying = false;
                            if (flingListener != null) {
                                // Must drop item 0; otherwise the rebuild below puts the same item
                                // back on top.
                                flingListener.removeFirstObjectInAdapter();
                                if (toLeft) {
                                    flingListener.onLeftCardExit(dataObject);
                                } else {
                                    flingListener.onRightCardExit(dataObject);
                                }
                            }
                            // Forces the rebuild even if the adapter didn't notify, which also
                            // replaces the flown card.
                            dataChanged = true;
                            requestLayout();
                        }
                    });
        } else {
            // Snaps back, and the listener hears onScroll(0, 0) so any indicators reset.
            card.animate().translationX(0).translationY(0).rotation(0).setDuration(200);
            if (flingListener != null) {
                flingListener.onScroll(0, 0);
            }
        }
    }

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        /**
         * Gets the adapter count at each rebuild where it is at or below MIN_ADAPTER_STACK.
         */
        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * Values come from reportScroll, each clamped to -1..1.
         */
        void onScroll(float scrollProgressPercent, float scrollProgressPercentY);
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View view, Object dataObject);
    }
}
