/*
 * View contract for a paged footprint list: page data, error message, or cached content.
 */
package com.meltedex.tomato.ui.user.view;

import com.meltedex.tomato.bean.response.FeetResponse;

/**
 * 足迹
 */
public interface IFeetView {
    void loadListData(int page, FeetResponse result);

    void showError(String msg);

    void showCache();

}
