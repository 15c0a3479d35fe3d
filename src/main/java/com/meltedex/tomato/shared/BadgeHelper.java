/*
 * Finds the app's launcher activity and sends one broadcast naming its package, its class and the
 * count.
 */
package com.meltedex.tomato.shared;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the unread count on the launcher icon with the common badge broadcast; launchers that don't
 * know it ignore it.
 */
public class BadgeHelper {

    public static void updateBadge(Context context, int count) {
        // Null when the app has no launcher activity; the badge is then skipped without error.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // A count of 0 is sent as is; whether it clears the badge is up to the launcher.
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
