// Stand-in for the NetEase AVChatKit's UI base activity: the same as the IM UIKit's UI.
package com.netease.nim.avchatkit.common.activity;

public abstract class UI extends com.netease.nim.uikit.common.activity.UI {
}
