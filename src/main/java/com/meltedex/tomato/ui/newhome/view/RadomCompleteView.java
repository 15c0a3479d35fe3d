/*
 * Callbacks for a loaded GiftBean list, a finished upload, and errors.
 */
package com.meltedex.tomato.ui.newhome.view;

import com.meltedex.tomato.ui.user.bean.GiftBean;

import java.util.List;

public interface RadomCompleteView {
    void loadGiftList(List<GiftBean> giftBean);

    void uploadSuccess();

    void showError(String error);
}
