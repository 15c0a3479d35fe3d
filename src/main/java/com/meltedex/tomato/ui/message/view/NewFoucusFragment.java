/*
 * Fills TabPagerFragment with two FriendListFragment pages, built with "focus" and "fans", and
 * shows the shared action text, which opens the person-card screen. addPages runs from
 * onCreateView after tvAction has been assigned, so tvAction can be used here.
 */
package com.meltedex.tomato.ui.message.view;

import android.view.View;

import com.meltedex.tomato.ui.guoYuan.view.PersonCardAct;

/**
 * The friends tab: people I follow and my fans, with a way to meet new people (person cards).
 */
public class NewFoucusFragment extends TabPagerFragment {

    @Override
    protected void addPages() {
        addPage(FriendListFragment.newInstance("focus"), "关注");
        addPage(FriendListFragment.newInstance("fans"), "粉丝");
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText("认识新朋友");
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCardAct.startPersonCardAct(getContext());
            }
        });
    }
}
