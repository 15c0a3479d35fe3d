/*
 * Lists the topic list's outcomes: a page with its total, an empty page, a not-modified answer, or
 * an error with its message.
 */
package com.meltedex.tomato.ui.discover.view;

import com.meltedex.tomato.ui.discover.bean.TopicInfo;

import java.util.List;

/**
 * Callbacks the topic list gets from TopicPresenter.
 */
public interface ITopicView {

    void loadListData(List<TopicInfo> list, int page, int total);

    void showEmpty(int page);

    void showCache();

    void showError(String msg);
}
