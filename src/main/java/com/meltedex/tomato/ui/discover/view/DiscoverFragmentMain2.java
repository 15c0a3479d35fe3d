/*
 * Sets the discover tab's page order to people, posts, topics, so index 1 is the posts list and
 * index 0 opens by default unless setPageCurrentItem chose another page.
 */
package com.meltedex.tomato.ui.discover.view;

import com.meltedex.tomato.ui.luck.LuckPersonFragment;

/**
 * The discover tab of the main screen: 0 people, 1 posts, 2 topics (MainActivity shows the publish
 * bar when the posts page is re-tapped).
 */
public class DiscoverFragmentMain2 extends DiscoverPagerFragment {

    @Override
    protected void addPages(LuckPersonFragment personFragment, DisEventFragment eventFragment,
                            DisTopticFragment topicFragment) {
        addPage(personFragment, "附近");
        addPage(eventFragment, "动态");
        addPage(topicFragment, "话题");
    }
}
