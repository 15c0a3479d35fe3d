// Stand-in for NERtc's NERtcVideoView: the view a video stream is drawn into (a plain black view here).
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class NERtcVideoView extends View {

    public NERtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Frees the drawing surface; the view shows nothing after this. */
    public void release() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
