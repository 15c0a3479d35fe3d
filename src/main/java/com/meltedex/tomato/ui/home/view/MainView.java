/*
 * Callback contract that MainPresenter drives when each main-screen request succeeds; loginError
 * is the only one that reports a failure.
 */
package com.meltedex.tomato.ui.home.view;

import com.meltedex.tomato.bean.response.HelloResponse;
import com.meltedex.tomato.bean.response.NoticeBean;

import java.util.List;

/**
 * Callbacks MainActivity gets from MainPresenter.
 */
public interface MainView {

    // The session is no longer valid (IM login refused)
    void loginError();

    void showNotice(NoticeBean noticeBean);

    void showHello(HelloResponse result);

    void sendHelloSuccess();

    // counts = how many hellos were sent today
    void getHelloCount(String counts);

    /**
     * The greeting phrase values; empty when the answer did not parse.
     */
    void loadChatList(List<String> chatList);
}
