// Stand-in for the NetEase IM UIKit's NimUIKitImpl: holds the UIKit's registered providers.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;

public class NimUIKitImpl {
    private static CustomPushContentProvider customPushContentProvider;

    /** Null while the app has registered none. */
    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }
}
