// Stand-in for NERtc's NERtcVideoCallback: sees (and may replace) each local camera frame before it is shown.
package com.netease.lava.nertc.sdk.video;

public interface NERtcVideoCallback {
    boolean onVideoCallback(NERtcVideoFrame videoFrame);
}
