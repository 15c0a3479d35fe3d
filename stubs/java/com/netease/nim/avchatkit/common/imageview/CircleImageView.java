// Stand-in for the NetEase AVChatKit's CircleImageView: the same as the IM UIKit's CircleImageView.
package com.netease.nim.avchatkit.common.imageview;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends com.netease.nim.uikit.common.ui.imageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
