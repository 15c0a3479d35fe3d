/*
 * Callbacks a view implements to receive errors, loading end, success and verification-code
 * results.
 */
package com.meltedex.tomato.ui.login.view;

public interface ILoginView {
    void showError(String error);

    void dismissLoading();

    void showSuccess();

    void showCode();

}
