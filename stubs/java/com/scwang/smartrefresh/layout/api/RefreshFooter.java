// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshFooter: a footer view told of state changes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {

    View getView();

    void onStateChanged(RefreshState oldState, RefreshState newState);

    // Shows or clears the "no more data" text; returns true when the footer handles it
    boolean setNoMoreData(boolean noMoreData);
}
