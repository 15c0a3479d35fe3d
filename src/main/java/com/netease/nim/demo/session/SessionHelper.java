/*
 * Opens one-to-one IM chats through the UIKit, after registering a shared customization that lists
 * the chat panel's actions. The customization lives in a static field, which also marks that
 * registration is done.
 */
package com.netease.nim.demo.session;

import android.content.Context;

import com.meltedex.tomato.shared.LocalBroadcaster;
import com.netease.nim.demo.session.action.AVChatAction;
import com.netease.nim.demo.session.action.ChatHiAction;
import com.netease.nim.demo.session.action.EarnAction;
import com.netease.nim.demo.session.action.GiftAction;
import com.netease.nim.demo.session.action.ShopAction;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

import java.util.ArrayList;

/**
 * Opens P2P chats, with the app's input-panel actions registered with the UIKit.
 */
public class SessionHelper {

    private static SessionCustomization p2pCustomization;

    /** Registers the chat input-panel actions for every P2P chat; later calls do nothing. */
    public static void init() {
        if (p2pCustomization != null) {
            return;
        }
        // List order is the order the actions are given to the UIKit; audio and video calls use
        // the same action class with different channel types.
        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new AVChatAction(ChannelType.AUDIO.getValue()));
        actions.add(new AVChatAction(ChannelType.VIDEO.getValue()));
        actions.add(new GiftAction());
        actions.add(new EarnAction());
        actions.add(new ChatHiAction());
        actions.add(new ShopAction());
        p2pCustomization = new SessionCustomization();
        p2pCustomization.actions = actions;
        NimUIKit.setCommonP2PSessionCustomization(p2pCustomization);
    }

    /** Opens the chat; MainActivity fetches the peer's profile ("userinfo"), which the chat's actions read. */
    public static void startP2PSession(Context context, String account) {
        // Makes sure the actions are registered even if init wasn't called earlier.
        init();
        // Sent before the chat opens; the payload is the account with every occurrence of that
        // substring removed.
        LocalBroadcaster.getInstance(context).send("userinfo", account.replace("bingo", ""));
        NimUIKit.startP2PSession(context, account);
    }
}
