// Stand-in for the NetEase IM UIKit's StorageType: the app's storage folders and the space each needs.
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_VIDEO("video", 200L * 1024 * 1024),
    TYPE_TEMP("temp", 10L * 1024 * 1024);

    final String folder;
    final long neededBytes;

    StorageType(String folder, long neededBytes) {
        this.folder = folder;
        this.neededBytes = neededBytes;
    }
}
