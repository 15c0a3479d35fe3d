// Stand-in for the NetEase IM UIKit's StringUtil: string helpers.
package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

public class StringUtil {

    /** A random UUID in its 36-character form. */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }
}
