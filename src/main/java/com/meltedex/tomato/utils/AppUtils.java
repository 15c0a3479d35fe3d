/*
 * Reads the app's label and version name from the package manager, and the channel kept on
 * BApplication.
 */
package com.meltedex.tomato.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meltedex.tomato.BApplication;

public class AppUtils {

    /** The app's label. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing versionName or an unknown package gives "" instead of null, so callers can
            // concatenate the result directly.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getChannel(Context context) {
        // The context is not read; the value comes from the static field.
        return BApplication.channel;
    }
}
