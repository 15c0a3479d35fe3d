/*
 * Adds two pull gestures to a ListView, tracked in onTouchEvent. The header's visible height is
 * its TextView's layout height, and the footer's pull is its TextView's bottom padding. Each move
 * grows or shrinks them by the finger's travel divided by 1.8. On release they are compared with
 * 60dp and 50dp to start a refresh or load-more and notify the IXListViewListener. The loading
 * flags then block new pulls until stopRefresh or stopLoadMore.
 */
package com.meltedex.tomato.wdiget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. At the top, pulling down opens a header; let go
 * past its height and the listener's onRefresh runs until stopRefresh(). At the bottom, pulling up
 * (or tapping the footer) runs onLoadMore until stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    // Drag distance is divided by this, so the header follows the finger at a slower pace
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Y of the previous touch event in screen pixels; -1 marks that no gesture is being tracked.
     */
    private float lastY = -1;
    private OnScrollListener scrollListener;
    private IXListViewListener listViewListener;

    private TextView headerContent;
    /**
     * Height the header must pass before release starts a refresh, and the height it stays at
     * while refreshing.
     */
    private final int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;

    private LinearLayout footerView;
    private TextView footerContent;
    /**
     * Footer pull, in pixels, that release must pass to start a load-more.
     */
    private final int pullLoadMoreDelta;
    private boolean enablePullLoad;
    private boolean pullLoading;
    /**
     * Set once the footer has been added, so repeated setAdapter calls add it only once.
     */
    private boolean footerReady;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        pullLoadMoreDelta = (int) (50 * density);
        // Registers this object with ListView itself. The override of setOnScrollListener below
        // only stores the caller's listener, so this registration stays and onScroll passes calls
        // on.
        super.setOnScrollListener(this);

        LinearLayout headerView = new LinearLayout(context);
        headerContent = new TextView(context);
        headerContent.setGravity(Gravity.CENTER);
        headerContent.setText("下拉刷新");
        // Height 0 keeps the header closed until a pull gives it height.
        headerView.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerContent = new TextView(context);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setMinHeight((int) (50 * density));
        footerContent.setText("查看更多");
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.addView(footerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Only the text is hidden; the footer row is still added in setAdapter, and
        // setPullLoadEnable shows the text.
        footerContent.setVisibility(GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, after any header views the caller adds
        if (!footerReady) {
            footerReady = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Enabling also clears a load in progress, so a new pull can start one at once.
            pullLoading = false;
            footerContent.setText("查看更多");
            footerContent.setVisibility(VISIBLE);
        } else {
            footerContent.setVisibility(GONE);
        }
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            headerContent.setText("下拉刷新");
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            // The footer's pull padding was already reset on release, so only the text needs
            // restoring.
            footerContent.setText("查看更多");
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    // Called whenever the header or footer is pulled; subclasses pass it on
    protected void invokeOnScrolling() {
    }

    private int headerVisibleHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Clamped at 0, so pushing an open header upward can at most close it.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The delta adds to the current height; for example, 30px open plus a 20px step gives
        // 50px.
        setHeaderVisibleHeight((int) delta + headerVisibleHeight());
        if (!pullRefreshing) {
            headerContent.setText(headerVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list pinned at its first row while the header changes size.
        setSelection(0);
        invokeOnScrolling();
    }

    private int footerPull() {
        // The pull is kept as bottom padding, so the footer row grows with it.
        return footerContent.getPaddingBottom();
    }

    private void setFooterPull(int pull) {
        footerContent.setPadding(0, 0, 0, Math.max(0, pull));
    }

    private void updateFooterHeight(float delta) {
        setFooterPull(footerPull() + (int) delta);
        if (!pullLoading) {
            footerContent.setText(footerPull() > pullLoadMoreDelta ? "松开载入更多" : "查看更多");
        }
        invokeOnScrolling();
    }

    private void startLoadMore() {
        // A disabled footer or a load already running ignores the request, so a tap and a pull
        // can't start two loads.
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        footerContent.setText("正在加载...");
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private boolean atBottom() {
        // Header and footer rows are counted, so this holds once the footer row is in view.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when the first event seen for a gesture isn't ACTION_DOWN, so the first move
        // measures from a real position.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down; lastY moves each time, so every step adds
                // only its own distance.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the top, the header takes the move if it is already open (in either
                // direction) or the finger moves down. For example, a 90px downward step adds 90 /
                // 1.8 = 50px.
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (headerVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && !pullLoading && atBottom() && (footerPull() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Past headerHeight the header stays open at exactly that height and refreshes;
                // otherwise it closes. With density 2, for example, 121px refreshes and 120px
                // closes.
                if (enablePullRefresh && !pullRefreshing && headerVisibleHeight() > 0) {
                    if (headerVisibleHeight() > headerHeight) {
                        pullRefreshing = true;
                        headerContent.setText("正在加载...");
                        setHeaderVisibleHeight(headerHeight);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                if (footerPull() > 0) {
                    // Read before the padding is reset, since setFooterPull(0) erases the
                    // distance; startLoadMore still checks enablePullLoad.
                    boolean load = footerPull() > pullLoadMoreDelta;
                    setFooterPull(0);
                    if (load) {
                        startLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        // Every event also reaches ListView, so normal scrolling and item clicks keep working
        // alongside the pulls.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
