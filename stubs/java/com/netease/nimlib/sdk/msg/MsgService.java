// Stand-in for the NetEase IM SDK's MsgService: sending, conversations and unread counts of the in-memory IM.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** Passed to setChattingAccount when no conversation is on screen. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    /** Stores the message in its conversation; fails with code 1000 while not logged in. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    int getTotalUnreadCount();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    /** The conversation on screen: its incoming messages are read at once. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** The messages of one conversation, oldest first (stand-in only: the SDK pages them). */
    List<IMMessage> queryMessageListBlock(String account, SessionTypeEnum sessionType);

    /** Removes the conversation from the list; its messages stay. */
    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    /** Removes the server-side copy of the conversation entry; this device keeps no server copy. */
    InvocationFuture<Void> deleteRoamingRecentContact(String account, SessionTypeEnum sessionType);
}
