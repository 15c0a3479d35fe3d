/*
 * Adds nothing to BaseFragmentPagerAdapter; it only narrows the page type to SmartFragment and
 * hands both lists on.
 */
package com.meltedex.tomato.ui.discover.adapter;

import androidx.fragment.app.FragmentManager;

import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.message.adapter.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home tab; page i has the title at index i.
 */
public class ComFragmentAdapter extends BaseFragmentPagerAdapter {

    public ComFragmentAdapter(FragmentManager fm, List<SmartFragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
