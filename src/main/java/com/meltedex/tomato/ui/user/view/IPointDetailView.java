package com.meltedex.tomato.ui.user.view;

import com.meltedex.tomato.bean.response.PointDetailResponse;

public interface IPointDetailView {
    void loadListData(int id, PointDetailResponse result);

    void showError(String msg);

}
