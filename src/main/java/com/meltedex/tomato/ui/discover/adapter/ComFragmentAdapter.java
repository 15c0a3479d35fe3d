package com.meltedex.tomato.ui.discover.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meltedex.tomato.ui.discover.view.SmartFragment;

import java.util.List;

/**
 * Pages of the home tab; page i has the title at index i.
 */
public class ComFragmentAdapter extends FragmentPagerAdapter {

    private List<SmartFragment> fragments;
    private List<String> titles;

    public ComFragmentAdapter(FragmentManager fm, List<SmartFragment> fragments, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
