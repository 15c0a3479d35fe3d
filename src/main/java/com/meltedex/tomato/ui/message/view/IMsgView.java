/*
 * Callbacks for a paged FoucusBean list: a loaded page with its total, empty, cached or failed
 * loads, and an alias set at a position.
 */
package com.meltedex.tomato.ui.message.view;

import com.meltedex.tomato.ui.message.bean.FoucusBean;

import java.util.List;

/**
 * Callbacks the follow and fans lists get from FoucusPresenter and FansPresenter.
 */
public interface IMsgView {

    void loadListData(int page, List<FoucusBean> list, int total);

    void showEmpty();

    void showCache();

    void showNetError();

    void showError(String msg);

    void setAlisaSuccess(int position);
}
