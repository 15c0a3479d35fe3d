/*
 * Screen callbacks for a video page with its total, errors, and cache notices.
 */
package com.meltedex.tomato.ui.recommend.presenter;

import com.meltedex.tomato.ui.guoYuan.bean.ManVideo;

import java.util.List;

public interface IRecomVideoView {
    void loadListData(int page, List<ManVideo> list, int total);

    void showError(String msg);

    void showCache();
}
