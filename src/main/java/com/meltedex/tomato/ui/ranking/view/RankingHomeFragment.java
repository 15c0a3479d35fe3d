/*
 * Fills the TabPagerFragment with three DayFragment pages in tab order; each page gets its own
 * Bundle whose rk_tag tells it which board to show.
 */
package com.meltedex.tomato.ui.ranking.view;

import android.os.Bundle;

import com.meltedex.tomato.ui.message.view.TabPagerFragment;

/**
 * The ranking tab: the day boards, one DayFragment per board ("rk_tag" 1 charm, 2 generosity,
 * 3 goddess).
 */
public class RankingHomeFragment extends TabPagerFragment {

    @Override
    protected void addPages() {
        addPage(board("1"), "魅力榜");
        addPage(board("2"), "土豪榜");
        addPage(board("3"), "女神榜");
    }

    /**
     * A new fragment and Bundle on every call, so the pages never share arguments.
     */
    private DayFragment board(String tag) {
        DayFragment fragment = new DayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rk_tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }
}
