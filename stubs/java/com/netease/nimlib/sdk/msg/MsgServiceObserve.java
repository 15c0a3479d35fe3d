// Stand-in for the NetEase IM SDK's MsgServiceObserve: incoming-message and conversation-list observers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgServiceObserve {
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** Called with the conversations that changed (new message, unread count). */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
