/*
 * Callbacks for search results, a follow success by row position, and errors.
 */
package com.meltedex.tomato.ui.newhome.view;

import com.meltedex.tomato.bean.response.SearchResponse;

public interface HomeSearchView {

    void loadSearch(SearchResponse searchResponse);
    void followSuccess(int position);

    void showError(String error);
}
