// Stand-in for the NetEase AVChatKit: places audio/video calls; here each call attempt is only recorded in memory.
package com.netease.nim.avchatkit;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AVChatKit {

    /** One call attempt. */
    public static class OutgoingCall {
        public final String account;
        public final String displayName;
        /** A ChannelType value: 1 audio, 2 video. */
        public final int callType;
        public final long time;

        OutgoingCall(String account, String displayName, int callType, long time) {
            this.account = account;
            this.displayName = displayName;
            this.callType = callType;
            this.time = time;
        }
    }

    /** The calls placed on this device, oldest first (stand-in only: read by tests). */
    public static final List<OutgoingCall> outgoingCalls = new ArrayList<>();

    public static void outgoingCall(Context context, String account, String displayName, int callType) {
        outgoingCalls.add(new OutgoingCall(account, displayName, callType, System.currentTimeMillis()));
    }
}
