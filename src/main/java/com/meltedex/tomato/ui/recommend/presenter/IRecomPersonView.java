/*
 * Screen callbacks for paged person-card results, request errors, and cached-response notices.
 */
package com.meltedex.tomato.ui.recommend.presenter;

import com.meltedex.tomato.bean.response.CardPersonResponse;

public interface IRecomPersonView {

    void loadProducts(int page, CardPersonResponse response);
    void showError(String msg);
    void showCache();
}
