// Stand-in for the NetEase IM SDK's MixPushService: third-party push switch and do-not-disturb period.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

public interface MixPushService {
    InvocationFuture<Void> enable(boolean enable);

    InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String endTime);

    boolean isPushNoDisturbConfigExist();

    /** A copy of the current period; changing it changes nothing stored. */
    NoDisturbConfig getPushNoDisturbConfig();
}
