/*
 * Callbacks that RankingPresenter uses to report a parsed ranking page, an error message, a cache
 * hit or a network failure.
 */
package com.meltedex.tomato.ui.ranking.view;

import com.meltedex.tomato.ui.ranking.bean.RankingListBean;

public interface IrankingView {
    //错误信息展示
    void showError(String msg);

    //正常请求获取到的数据
    void loadListData(int page, RankingListBean rankingListBean);

    //读取缓存数据后
    void showCache();
    //网络异常情况下
    void showNetError();

}
