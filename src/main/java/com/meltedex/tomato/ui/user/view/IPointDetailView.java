/*
 * View contract for a paged point detail list and its error message.
 */
package com.meltedex.tomato.ui.user.view;

import com.meltedex.tomato.bean.response.PointDetailResponse;

public interface IPointDetailView {
    void loadListData(int page, PointDetailResponse result);

    void showError(String msg);

}
