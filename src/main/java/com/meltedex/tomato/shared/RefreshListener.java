package com.meltedex.tomato.shared;

/**
 * Pull-to-refresh callbacks of a refresh layout; implement only the ones needed.
 */
public interface RefreshListener {

    default void onRefresh(RefreshController refreshLayout) {
    }

    default void onLoadMore(RefreshController refreshLayout) {
    }

    // Called while the header is pulled or springs back; offset is the current pull distance in px
    default void onHeaderMoving(RefreshHeaderView header, boolean isDragging, float percent, int offset,
                                int headerHeight, int maxDragHeight) {
    }
}
