/*
 * Re-types the list's scroll callbacks so they name this class. setOnScrollListener keeps the
 * caller's listener and registers an adapter that forwards each ListView callback to it, with this
 * list as the view. The adapter goes through XListView, which stores it and passes on what the
 * ListView reports.
 */
package com.meltedex.tomato.wdiget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * Base of the waterfall list: a pull-to-refresh list whose scroll callbacks name this type.
 */
public abstract class PLA_AbsListView extends XListView {

    /**
     * Read by subclasses when the header or footer is pulled; it is set only through
     * setOnScrollListener.
     */
    protected OnScrollListener plaScrollListener;

    public PLA_AbsListView(Context context) {
        super(context);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        plaScrollListener = listener;
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                plaScrollListener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                plaScrollListener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    public interface OnScrollListener {
        /**
         * Same values as AbsListView's scroll-state constants, so scrollState passes through
         * unchanged.
         */
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
