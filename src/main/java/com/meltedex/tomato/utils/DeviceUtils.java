/*
 * Reads the device's ANDROID_ID setting; getDeviceId returns the same value as getUdid.
 */
package com.meltedex.tomato.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /** The device's ANDROID_ID, "" when there is none. */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null is mapped to "" so callers never get null.
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        return getUdid(context);
    }
}
