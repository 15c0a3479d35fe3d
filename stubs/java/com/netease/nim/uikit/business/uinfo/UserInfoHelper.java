// Stand-in for the NetEase IM UIKit's UserInfoHelper: display names of IM accounts.
package com.netease.nim.uikit.business.uinfo;

public class UserInfoHelper {

    /** No user-info provider is registered with the stand-in, so the name is the account itself. */
    public static String getUserDisplayName(String account) {
        return account;
    }
}
