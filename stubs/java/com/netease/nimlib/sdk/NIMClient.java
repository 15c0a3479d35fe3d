// Stand-in for the NetEase IM SDK's NIMClient: the entry to the in-memory IM of this device (com.netease.nimlib.LocalIM).
package com.netease.nimlib.sdk;

import com.netease.nimlib.LocalIM;
import com.netease.nimlib.LocalMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NIMClient {

    public static <T> T getService(Class<T> clazz) {
        return LocalIM.service(clazz);
    }

    public static StatusCode getStatus() {
        return LocalIM.status;
    }

    public static void toggleNotification(boolean on) {
        LocalIM.notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        LocalIM.notificationConfig = config;
    }

    // ---- Stand-in only: what the IM server would do to this device ----

    /** A text message from fromAccount arrives in the P2P conversation with fromAccount. */
    public static IMMessage receiveTextMessage(String fromAccount, String text) {
        LocalMessage message = new LocalMessage(fromAccount, SessionTypeEnum.P2P, MsgTypeEnum.text, text, null);
        LocalIM.receive(message);
        return message;
    }

    /** Another client of the same account logs in: this device is kicked out. */
    public static void kickOut(int clientType) {
        LocalIM.kickedClientType = clientType;
        LocalIM.account = null;
        LocalIM.changeStatus(StatusCode.KICKOUT);
    }

    /** The connection changes to code (e.g. NET_BROKEN); the online-status observers hear of it. */
    public static void changeStatus(StatusCode code) {
        LocalIM.changeStatus(code);
    }
}
