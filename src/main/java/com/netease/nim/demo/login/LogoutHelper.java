/*
 * Logs out of the IM SDK, then resets the UIKit's login-sync observer so observers registered for
 * the old login don't carry over.
 */
package com.netease.nim.demo.login;

import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * Leaves the IM: logs out and drops the observers still waiting for the login's data sync.
 */
public class LogoutHelper {

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        LoginSyncDataStatusObserver.getInstance().reset();
    }
}
