/*
 * Lists what a people list is told after a request: a page of people with the total, an empty
 * page, a not-modified answer, or one of two failures.
 */
package com.meltedex.tomato.ui.discover.view;

import com.meltedex.tomato.bean.response.DisPersonResponse;

import java.util.List;

/**
 * Callbacks a people list gets from PersonListPresenter.
 */
public interface IPersonView {

    void loadListData(List<DisPersonResponse.PersonBean> list, int page, int total);

    void showEmpty(int page);

    void showCache();

    void netError();

    void showNetError();
}
