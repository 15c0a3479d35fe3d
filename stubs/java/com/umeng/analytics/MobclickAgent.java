// Stand-in for Umeng analytics' MobclickAgent: the served class (common 9.5.6) has no stack map frames, so the JVM refuses to load it; this one keeps the page visits in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    /** Pages started and not ended yet, oldest first. */
    private static final List<String> openPages = new ArrayList<>();

    public static synchronized void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static synchronized void onPageStart(String page) {
        openPages.add(page);
    }

    public static synchronized void onPageEnd(String page) {
        openPages.remove(page);
    }

    /** The app is about to end: nothing stays open. */
    public static synchronized void onKillProcess(Context context) {
        openPages.clear();
    }
}
