// Stand-in for the NetEase IM UIKit's HeadImageView: the round avatar of an IM account.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

public class HeadImageView extends CircleImageView {

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the avatar of account. No user-info provider is registered with the stand-in, so no
     * account has an avatar picture and the default picture (the layout's src) stays.
     */
    public void loadBuddyAvatar(String account) {
    }
}
