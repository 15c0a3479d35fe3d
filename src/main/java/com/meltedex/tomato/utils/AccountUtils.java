/*
 * Small account and device helpers: ending the login session, sending the user back to the login
 * screen, debouncing clicks, checking connectivity and reading the live activity list. jumpToLogin
 * clears the session first, so the login screen always starts without stored credentials.
 * lastClickTime is one static value shared by every caller of isFastClick.
 */
package com.meltedex.tomato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltedex.tomato.shared.AppManager;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.login.view.LoginActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.List;

public class AccountUtils {

    /**
     * Zero until the first isFastClick, so that first call reports a slow click.
     */
    private static long lastClickTime;

    /** Forgets the login: the server token, the user id and the IM token. */
    public static void clearSession(Context context) {
        PrefsHelper.getPrefs().edit()
                .remove("Token")
                .remove("userid")
                .remove("im_token")
                .apply();
    }

    /**
     * Logs out and opens the login screen as the only screen; after another client kicked this
     * one out of the IM, the login screen tells so (KICK_OUT).
     */
    public static void jumpToLogin(Context context) {
        clearSession(context);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK removes every other screen
        // of the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("KICK_OUT", NIMClient.getService(AuthService.class).getKickedClientType() != 0);
        context.startActivity(intent);
    }

    /** True for a second click within 500 ms of the last one. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        // Updated even when the click is fast, so clicks 400 ms apart keep counting as fast, since
        // each one restarts the 500 ms window.
        lastClickTime = now;
        return fast;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** The activities that are alive, oldest first. */
    public static List<Activity> getActivityStack() {
        return AppManager.getInstance().getActivities();
    }
}
