// Stand-in for the NetEase IM SDK's StatusBarNotificationConfig: how new messages are notified.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
    public boolean notificationFolded = true;
    public boolean downTimeToggle = false;
    public String downTimeBegin = "22:00";
    public String downTimeEnd = "08:00";
}
