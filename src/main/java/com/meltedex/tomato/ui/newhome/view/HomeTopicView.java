package com.meltedex.tomato.ui.newhome.view;

import com.meltedex.tomato.bean.response.TopicResponse;

/**
 * Callbacks for the home topic screen. Data is keyed by the page asked for.
 */
public interface HomeTopicView {

    void loadData(int page, TopicResponse response);

    void showError(String msg);
}
