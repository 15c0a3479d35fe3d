// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener: the refresh and
// load-more callbacks, and the header's moves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Holds only onHeaderMoving; the library's interface has more callbacks.
 */
public interface OnMultiPurposeListener extends OnRefreshLoadMoreListener {

    // Called while the header is pulled or springs back; offset is the current pull distance in px
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight,
                        int maxDragHeight);
}
