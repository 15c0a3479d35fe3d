/*
 * Converts dp to px with the system density, rounding to nearest: 10dp at density 2.75 gives 27.5
 * + 0.5, truncated to 28.
 */
package com.meltedex.tomato.shared;

import android.content.res.Resources;

/**
 * dp to px with the screen's density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
