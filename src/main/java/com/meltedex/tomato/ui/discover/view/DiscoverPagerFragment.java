/*
 * Hosts three page fragments in a ViewPager under a row of tab views, all wrapped by one
 * SmartRefreshLayout. onCreateView asks the subclass for the page order, labels and wires one tab
 * per page, then selects the pending or first page. Selecting a page highlights its tab and turns
 * refresh and load-more on only for SmartFragment pages. A page number requested before the view
 * exists is kept in pendingItem and applied when the view is built.
 */
package com.meltedex.tomato.ui.discover.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.meltedex.tomato.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.meltedex.tomato.ui.luck.LuckPersonFragment;
import com.meltedex.tomato.ui.message.adapter.BaseFragmentPagerAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover tab: people, posts and topics pages under a tab row. Pull and load-more of the
 * shared refresh layout go to the visible page when it is a SmartFragment (the posts page); the
 * other pages refresh themselves.
 */
public abstract class DiscoverPagerFragment extends TFragment implements OnRefreshLoadMoreListener {
    /**
     * Replaced with a new instance every time the view is created, so a reference taken earlier
     * may point to a page no longer in the pager.
     */
    public LuckPersonFragment disPersonFragment;
    private ViewPager viewPager;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * -1 means no page was requested; getPageCurrentItem returns it as it stands before the view
     * exists.
     */
    private int pendingItem = -1;

    /**
     * Adds the pages in this tab's order through addPage.
     */
    protected abstract void addPages(LuckPersonFragment personFragment, DisEventFragment eventFragment,
                                     DisTopticFragment topicFragment);

    protected void addPage(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scr_fragment_discover, container, false);
        viewPager = root.findViewById(R.id.view_pager);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        tabLayout = root.findViewById(R.id.ll_tabs);
        disPersonFragment = new LuckPersonFragment();
        // Cleared first because onCreateView runs again whenever the view is recreated, and adding
        // to the old lists would double every page.
        fragments.clear();
        titles.clear();
        addPages(disPersonFragment, new DisEventFragment(), new DisTopticFragment());
        for (int i = 0; i < titles.size(); i++) {
            // Tabs are not created here: the layout must hold a TextView child for each page, in
            // the same order, matched by index.
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setText(titles.get(i));
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        // Keeps every page alive off-screen, e.g. a limit of 3 for three pages, so swiping back
        // does not recreate a page and reload its data.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // A page requested through setPageCurrentItem before the view existed wins; otherwise the
        // first page opens.
        int first = pendingItem >= 0 ? pendingItem : 0;
        viewPager.setCurrentItem(first);
        // Called directly because setting page 0 on a new pager does not fire onPageSelected, so
        // without it no tab would be highlighted and refresh would keep its default state.
        selectTab(first);
        return root;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
        boolean smart = fragments.get(position) instanceof SmartFragment;
        refreshLayout.setEnableRefresh(smart);
        refreshLayout.setEnableLoadMore(smart);
    }

    public void setPageCurrentItem(int item) {
        // Stored even when out of range or before the view exists, so the next onCreateView
        // applies it; the bounds check guards only the live pager.
        pendingItem = item;
        if (viewPager != null && item >= 0 && item < fragments.size()) {
            viewPager.setCurrentItem(item);
        }
    }

    public int getPageCurrentItem() {
        return viewPager == null ? pendingItem : viewPager.getCurrentItem();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A page that is not a SmartFragment ends the refresh at once, so the spinner never waits
        // for a page that will not finish it.
        Fragment page = fragments.get(viewPager.getCurrentItem());
        if (page instanceof SmartFragment) {
            ((SmartFragment) page).onRefresh(refreshLayout);
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Fragment page = fragments.get(viewPager.getCurrentItem());
        if (page instanceof SmartFragment) {
            ((SmartFragment) page).onLoadMore(refreshLayout);
        } else {
            refreshLayout.finishLoadMore();
        }
    }
}
