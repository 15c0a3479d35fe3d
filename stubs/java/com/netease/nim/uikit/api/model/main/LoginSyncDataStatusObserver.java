// Stand-in for the NetEase IM UIKit's LoginSyncDataStatusObserver: whether the data sync after login is done.
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.LocalIM;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class LoginSyncDataStatusObserver {
    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    /**
     * True when no login is under way (the in-memory IM has nothing to sync); otherwise false, and
     * observer is called once the login has finished.
     */
    public boolean observeSyncDataCompletedEvent(final Observer<Void> observer) {
        if (LocalIM.status != StatusCode.LOGINING) {
            return true;
        }
        LocalIM.loginFinishedListeners.add(new Runnable() {
            @Override
            public void run() {
                observer.onEvent(null);
            }
        });
        return false;
    }

    /** Drops the observers still waiting for a login to finish. */
    public void reset() {
        LocalIM.loginFinishedListeners.clear();
    }
}
