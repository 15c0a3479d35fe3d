/*
 * A list with XListView's pull-to-refresh and load-more that also reports each header or footer
 * pull to a scroll listener implementing OnXScrollListener. Other listeners get only the usual
 * scroll callbacks.
 */
package com.meltedex.tomato.wdiget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh waterfall list, in its plainest working form: one column of the adapter's
 * items, with the same pull-to-refresh and load-more as XListView.
 */
public class MultiColumnPullToRefreshListView extends PLA_AbsListView {

    public MultiColumnPullToRefreshListView(Context context) {
        super(context);
    }

    public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void invokeOnScrolling() {
        // The listener stored by PLA_AbsListView is checked at every pull, so a listener set later
        // is picked up, and a null or plain listener is skipped.
        if (plaScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) plaScrollListener).onXScrolling(this);
        }
    }

    public interface IXListViewListener extends XListView.IXListViewListener {
    }

    public interface OnXScrollListener extends PLA_AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }
}
