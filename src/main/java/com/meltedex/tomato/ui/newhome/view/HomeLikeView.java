/*
 * Callbacks delivering paged HomeLikeResponse data, an ability string, or an error to a view.
 */
package com.meltedex.tomato.ui.newhome.view;

import com.meltedex.tomato.bean.response.HomeLikeResponse;

public interface HomeLikeView {

    void loadData(int page,HomeLikeResponse likeResponse);

    void loadAbility(String ability);

    void showError(String error);
}
