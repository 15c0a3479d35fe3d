package com.meltedex.tomato.ui.shopping.view;

import com.meltedex.tomato.ui.shopping.bean.ShoppingMainBean;

/**
 * Callbacks the mall home gets from ShoppingMainPresenter.
 */
public interface ShoppingMainView {

    void showMain(ShoppingMainBean shoppingMainBean);

    void showError(String msg);
}
