/*
 * Callbacks through which a presenter hands paged feed data, recommendations, chat lists and
 * per-item action results to the home dynamic screen.
 */
package com.meltedex.tomato.ui.newhome.view;

import com.meltedex.tomato.bean.response.HomeDynamicResponse;
import com.meltedex.tomato.bean.response.RecommendResponse;
import com.meltedex.tomato.ui.discover.bean.DiscoverBean;

import java.util.List;

public interface HomeDynamicView {

    void loadDynamic(int page, HomeDynamicResponse dynamicResponse);

    void loadChatList(List<String> chatList);

    void loadDefault(RecommendResponse recommendResponse);

    void lockError(DiscoverBean discoverBean);

    /**
     * The position names the row the result applies to.
     */
    void lockSuccess(DiscoverBean discoverBean, int position);


    void followSuccess(String follow);

    void likeSuccess(String like, int position);

    void showShare(String id);

    void showError(String error);
}
