/*
 * Callbacks delivering a page of HomePushResponse data, a list of chat strings, or an error.
 */
package com.meltedex.tomato.ui.newhome.view;

import com.meltedex.tomato.bean.response.HomePushResponse;

import java.util.List;

public interface HomePushView {

    void loadPush(int page, HomePushResponse pushResponse);

    void loadChatList(List<String> chatResponse);

    void showError(String error);
}
