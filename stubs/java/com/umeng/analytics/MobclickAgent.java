// Stand-in for Umeng analytics' MobclickAgent: the served SDK's classes (class version 51 without stack map
// frames) fail the JVM's bytecode verifier; this one keeps the page visits in memory on this device.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    // Pages started and not ended yet, and every visit as "start name" / "end name"
    private static final List<String> openPages = new ArrayList<>();
    private static final List<String> visits = new ArrayList<>();

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static synchronized void onPageStart(String page) {
        openPages.add(page);
        visits.add("start " + page);
    }

    public static synchronized void onPageEnd(String page) {
        openPages.remove(page);
        visits.add("end " + page);
    }

    // The process ends: pages still open are closed
    public static synchronized void onKillProcess(Context context) {
        for (String page : new ArrayList<>(openPages)) {
            onPageEnd(page);
        }
    }
}
