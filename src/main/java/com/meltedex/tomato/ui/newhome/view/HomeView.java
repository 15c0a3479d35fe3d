package com.meltedex.tomato.ui.newhome.view;

/**
 * Callbacks for the home header's friend status and online counts.
 */
public interface HomeView {

    void loadFriendStatus(String data);

    void loadCount(String male, String female, int onlineUser);

    void showError(String error);


}
