/*
 * Lists the outcomes EventListPresenter reports: a page of posts with the total, an empty page, a
 * not-modified answer, two kinds of failure, and the result of an unlock.
 */
package com.meltedex.tomato.ui.discover.view;

import com.meltedex.tomato.ui.discover.bean.DiscoverBean;

import java.util.List;

/**
 * Callbacks a post list gets from EventListPresenter.
 */
public interface IEventView {

    void loadListData(List<DiscoverBean> list, int page, int total);

    void showCache();

    void netError();

    void showNetError();

    void showEmpty(int page);

    void lockError(DiscoverBean bean);

    void lockSuccess(DiscoverBean bean, int position);
}
