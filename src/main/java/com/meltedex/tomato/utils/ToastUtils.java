/*
 * Shows a message as a Toast on the given context; show and showLong differ only in duration.
 */
package com.meltedex.tomato.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts (showLong is long).
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
