/*
 * Lets a presenter drive the profile-editing screen: loading dialog, error and network-error
 * messages, a loaded UserResponse, and a version check.
 */
package com.meltedex.tomato.ui.user.view.info;

import com.meltedex.tomato.bean.response.UserResponse;

/**
 * Callbacks EditPersonalAct gets from InfoPresenter.
 */
public interface IUserInfoView {

    void showLoadDialog();

    void dismissLoadDialog();

    void showError(String msg);

    void showNetError();

    void loadUserInfo(UserResponse userResponse);

    void checkNewVersions();
}
