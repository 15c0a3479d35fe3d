/*
 * Defines what a page under a shared refresh layout must do: the two abstract callbacks load and
 * then end the layout's refresh or load-more. goTop and loadData are optional hooks a host may
 * call on any page.
 */
package com.meltedex.tomato.ui.discover.view;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * A page inside a host's shared pull-to-refresh layout: the host hands its refresh layout to the
 * visible page, which loads and then finishes the refresh or load-more.
 */
public abstract class SmartFragment extends Fragment {

    public abstract void onRefresh(RefreshLayout refreshLayout);

    public abstract void onLoadMore(RefreshLayout refreshLayout);

    // Scrolls the page back to its top; pages without a list keep this no-op
    public void goTop() {
    }

    // (Re)loads the page's data; pages that load on their own keep this no-op
    public void loadData() {
    }
}
