package com.meltedex.tomato.shared;

/**
 * Older name of DensityUtil2.dp2px.
 */
public class DensityUtil {

    public static int dip2px(int dp) {
        return DensityUtil2.dp2px(dp);
    }
}
