/*
 * Converts dp to whole pixels; adding 0.5 before truncating rounds, so 3dp at density 1.5 gives
 * 4.5 + 0.5 = 5px.
 */
package com.meltedex.tomato.wdiget.recyleBanner.ViewPager;

import android.content.Context;

/**
 * dp to px for the given context's screen density.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
