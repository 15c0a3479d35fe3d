/*
 * Loads pages of person cards through RecommendPersonPresenter.loadDate, giving it its own prefs
 * key for the last-modified stamp and clearing that stamp before every request. The superclass
 * gets null as its first constructor argument and the IGuoYView as its view.
 */
package com.meltedex.tomato.ui.guoYuan.presenter;

import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.guoYuan.view.IGuoYView;
import com.meltedex.tomato.ui.recommend.presenter.RecommendPersonPresenter;

/**
 * RecommendPersonPresenter under the name PersonCardAct uses.
 */
public class GuoyuanPresenter extends RecommendPersonPresenter {
    private static final String KEY_LAST_MODIFIED = "last_modified_person_card";

    public GuoyuanPresenter(IGuoYView view) {
        super(null, view);
    }

    public void loadProducts(int page) {
        // The cards are not cached, so every page is asked for afresh
        PrefsHelper.setString(KEY_LAST_MODIFIED, "");
        loadDate(page, KEY_LAST_MODIFIED);
    }
}
