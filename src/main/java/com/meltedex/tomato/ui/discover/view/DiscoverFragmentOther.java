/*
 * Orders the same three pages with posts first, so index 0 is the posts list and the default page;
 * the tab labels follow this call's order.
 */
package com.meltedex.tomato.ui.discover.view;

import com.meltedex.tomato.ui.luck.LuckPersonFragment;

/**
 * The discover tab with the posts first: 0 posts, 1 topics, 2 people (MainActivity maps
 * DiscoverFragmentMain2's page numbers onto these by subtracting one).
 */
public class DiscoverFragmentOther extends DiscoverPagerFragment {

    @Override
    protected void addPages(LuckPersonFragment personFragment, DisEventFragment eventFragment,
                            DisTopticFragment topicFragment) {
        addPage(eventFragment, "动态");
        addPage(topicFragment, "话题");
        addPage(personFragment, "附近");
    }
}
