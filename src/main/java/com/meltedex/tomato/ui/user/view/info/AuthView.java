/*
 * Screen callbacks for loading, errors, success and the code countdown.
 */
package com.meltedex.tomato.ui.user.view.info;

public interface AuthView {
    void showLoading();
    void dismissLoading();
    void showError(String error);
    void showSuccess();
    void showCode();
}
