/*
 * Builds a ViewPager of child fragments under a fixed row of TextView tabs that comes from the
 * layout. Subclasses register their pages in addPages, which runs on every onCreateView after both
 * lists are cleared, so rebuilding the view creates fresh pages instead of adding duplicates. Tabs
 * beyond the page count are hidden. selectTab keeps tab clicks and pager swipes in step. A page
 * asked for before the view exists is remembered and applied when the view is built.
 */
package com.meltedex.tomato.ui.message.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.message.adapter.BaseFragmentPagerAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-screen tab made of pages under a row of up to three tab titles.
 */
public abstract class TabPagerFragment extends TFragment {
    protected TextView tvAction;
    private ViewPager viewPager;
    private LinearLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * The page last asked for through setPageCurrentItem, 0 by default; it is applied on the next
     * onCreateView.
     */
    private int pendingItem;

    protected abstract void addPages();

    protected void addPage(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.scr_fragment_tab_pager, container, false);
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.ll_tabs);
        tvAction = root.findViewById(R.id.tv_action);
        fragments.clear();
        titles.clear();
        addPages();
        // Walks the tab views in the layout, not the pages: with three tab views and two pages,
        // the third tab is hidden and gets no listener.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            if (i >= titles.size()) {
                tab.setVisibility(View.GONE);
                continue;
            }
            tab.setText(titles.get(i));
            // Copied into a final local so that each listener keeps its own index.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        // Keeps every page alive off screen, so switching tabs never recreates a list.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // ViewPager does not fire onPageSelected when asked for the page it already shows, so
        // selectTab is called directly to mark the first tab.
        viewPager.setCurrentItem(pendingItem);
        selectTab(pendingItem);
        return root;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    public void setPageCurrentItem(int item) {
        if (item < 0) {
            return;
        }
        // Stored even when out of range, so a later rebuild can still use it; the pager moves only
        // when it exists and the index has a page.
        pendingItem = item;
        if (viewPager != null && item < fragments.size()) {
            viewPager.setCurrentItem(item);
        }
    }
}
