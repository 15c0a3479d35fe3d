/*
 * Resolves both the File and its path string through BApplication.appContext, which must be set
 * before either is called.
 */
package com.meltedex.tomato.utils;

import com.meltedex.tomato.BApplication;

import java.io.File;

/**
 * The app's cache dir (for pictures and recordings made before upload).
 */
public class CacheDirUtils {

    public static File getCacheDir() {
        return BApplication.appContext.getCacheDir();
    }

    public static String getDirPath() {
        return getCacheDir().getPath();
    }
}
