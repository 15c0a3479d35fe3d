package com.meltedex.tomato.shared;

import android.view.ViewGroup;

/**
 * The app's view of a pull-to-refresh layout (implemented by SmartRefreshLayout), handed to
 * RefreshListener callbacks and on to the pages that load the data.
 */
public interface RefreshController {

    RefreshController finishRefresh();

    RefreshController finishRefresh(int delayed);

    RefreshController finishLoadMore();

    RefreshController finishLoadMore(int delayed);

    RefreshController setNoMoreData(boolean noMoreData);

    // Clears the "no more data" state so that loading more works again
    RefreshController resetNoMoreData(boolean reset);

    RefreshController setLoadMoreEnabled(boolean enabled);

    ViewGroup getLayout();
}
