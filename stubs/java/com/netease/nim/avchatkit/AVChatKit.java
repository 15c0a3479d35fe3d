// Stand-in for the NetEase AVChatKit: places audio/video calls; here each call attempt is recorded in memory and, as the app's call kit does, kept as an outgoing call record.
package com.netease.nim.avchatkit;

import android.content.Context;

import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.database.Entity.CallRecord;
import com.meltedex.tomato.database.Entity.Userinfo;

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
        // No call screen is opened and nothing is dialled, unlike AVChatKit. The attempt is only
        // recorded.
        OutgoingCall call = new OutgoingCall(account, displayName, callType, System.currentTimeMillis());
        outgoingCalls.add(call);
        // No call is connected here, so the record has no length
        CallRecord record = new CallRecord();
        record.setUserid(account.replace("bingo", ""));
        Userinfo user = DatabaseManager.getInstance().findUser(record.getUserid());
        record.setNickname(user == null ? displayName : user.getNickname());
        record.setIcon(user == null ? "" : user.getIcon());
        record.setType(String.valueOf(callType));
        record.setTime(call.time);
        record.setStatus(false);
        DatabaseManager.getInstance().saveCallRecord(record);
    }
}
