/*
 * Extends the recommend-person view contract with listData for a GmanInfo result, and makes
 * showCache a no-op so implementers need not write one.
 */
package com.meltedex.tomato.ui.guoYuan.view;

import com.meltedex.tomato.ui.guoYuan.bean.GmanInfo;
import com.meltedex.tomato.ui.recommend.presenter.IRecomPersonView;

/**
 * IRecomPersonView under the name PersonCardAct uses; GuoyuanPresenter is RecommendPersonPresenter.
 */
public interface IGuoYView extends IRecomPersonView {

    void listData(GmanInfo gmanInfo);

    // The person cards keep no cache, so a "not modified" answer shows nothing new
    @Override
    default void showCache() {
    }
}
