/*
 * Each value is also the file name CacheManager uses under its folder, so values must stay unique
 * and usable as file names.
 */
package com.meltedex.tomato.shared;

/**
 * Keys of the lists kept in CacheManager.
 */
public class CacheKeys {

    public static final String SHOP_LIST = "SHOP_LIST";
    public static final String FANS = "FANS";
    public static final String FOCUS = "FOCUS";
    public static final String FEET_LIST = "FEET_LIST";
}
