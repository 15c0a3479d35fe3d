// Stand-in for MeiHu's MhDataManager: owns the beauty renderer and keeps the beauty values in memory.
package com.meihu.beauty.utils;

import android.content.Context;

import com.meihu.beautylibrary.manager.MHBeautyManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class MhDataManager {
    private static final MhDataManager instance = new MhDataManager();

    public static MhDataManager getInstance() {
        return instance;
    }

    private MHBeautyManager beautyManager;
    /** The beauty values in use, by effect name (0-100). */
    public final Map<String, Integer> values = new LinkedHashMap<>();
    /** The values as last saved. */
    public final Map<String, Integer> savedValues = new LinkedHashMap<>();

    private MhDataManager() {
        values.put("whiten", 50);
        values.put("smooth", 50);
        values.put("ruddy", 30);
        values.put("bigEye", 0);
        values.put("thinFace", 0);
    }

    public void create(Context context) {
        beautyManager = new MHBeautyManager();
    }

    /** Null until create and after release. */
    public MHBeautyManager getMHBeautyManager() {
        return beautyManager;
    }

    public void saveMeiYanData() {
        savedValues.clear();
        savedValues.putAll(values);
    }

    public void release() {
        beautyManager = null;
    }
}
