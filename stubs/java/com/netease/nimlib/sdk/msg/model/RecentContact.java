// Stand-in for the NetEase IM SDK's RecentContact: one entry of the conversation list.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {
    String getContactId();

    SessionTypeEnum getSessionType();

    /** The text of the last message of the conversation. */
    String getContent();

    MsgTypeEnum getMsgType();

    int getUnreadCount();

    long getTime();
}
