package com.meltedex.tomato.ui.newhome.view;

/**
 * Callbacks for the home header's friend status and daily use counts.
 */
public interface HomeView {

    void loadFriendStatus(String status);

    void loadCount(String status, String result, int count);

    void showError(String error);


}
