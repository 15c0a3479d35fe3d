// Stand-in for NERtc's NERtcEx: the local camera preview and its frame callback (no camera here: frames come from deliverLocalFrame).
package com.netease.lava.nertc.sdk;

import com.netease.lava.nertc.sdk.video.NERtcVideoCallback;
import com.netease.lava.nertc.sdk.video.NERtcVideoFrame;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

public class NERtcEx {
    private static final NERtcEx instance = new NERtcEx();

    public static NERtcEx getInstance() {
        return instance;
    }

    private NERtcVideoCallback videoCallback;
    /** The view the local preview is drawn into (null until set). */
    public NERtcVideoView localCanvas;
    public boolean previewing;

    /**
     * textureWithI420 is ignored, so frames carry only the texture, whereas NERtc can also attach
     * I420 data.
     */
    public void setVideoCallback(NERtcVideoCallback callback, boolean textureWithI420) {
        videoCallback = callback;
    }

    /** Starts the local preview; 0 means success. */
    public int startVideoPreview() {
        // This always succeeds here, while NERtc returns an error code, for example when the
        // engine is not initialised.
        previewing = true;
        return 0;
    }

    /** Sets the view the local preview is drawn into; 0 means success. */
    public int setupLocalVideoCanvas(NERtcVideoView view) {
        localCanvas = view;
        return 0;
    }

    /** Stand-in only, the camera's part: hands frame to the video callback while previewing. */
    public boolean deliverLocalFrame(NERtcVideoFrame frame) {
        if (!previewing || videoCallback == null) {
            return false;
        }
        return videoCallback.onVideoCallback(frame);
    }
}
