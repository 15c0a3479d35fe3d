package com.meltedex.tomato.ui.newhome.view;

import com.meltedex.tomato.bean.response.TopicResponse;

/**
 * Callbacks for the home topic screen. Data is keyed by a position.
 */
public interface HomeTopicView {

    void loadData(int position, TopicResponse response);

    void showError(String msg);
}
