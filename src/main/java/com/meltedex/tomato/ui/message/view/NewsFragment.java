/*
 * Supplies three pages in tab order: the message home, then FriendListFragment for "focus" and for
 * "fans". The action text is left hidden.
 */
package com.meltedex.tomato.ui.message.view;

/**
 * The message tab: 0 messages, 1 people I follow, 2 my fans (MainActivity.runto picks the page).
 */
public class NewsFragment extends TabPagerFragment {

    @Override
    protected void addPages() {
        addPage(new MessageHomeFragment(), "消息");
        addPage(FriendListFragment.newInstance("focus"), "关注");
        addPage(FriendListFragment.newInstance("fans"), "粉丝");
    }
}
