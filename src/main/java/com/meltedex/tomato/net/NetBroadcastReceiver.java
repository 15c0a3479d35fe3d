/*
 * Checks the network state on each connectivity broadcast and shows a toast only when no network
 * is available; a reconnect shows nothing.
 */
package com.meltedex.tomato.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltedex.tomato.utils.AccountUtils;
import com.meltedex.tomato.utils.ToastUtils;

/**
 * Tells the user when the connection is lost (registered for CONNECTIVITY_ACTION).
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AccountUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, "网络连接已断开，请检查网络");
        }
    }
}
