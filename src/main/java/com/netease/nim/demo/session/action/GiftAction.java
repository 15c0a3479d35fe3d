/*
 * Input-panel action that opens the gift-sending screen for the chat partner, filled from the
 * partner's record in the local database.
 */
package com.netease.nim.demo.session.action;

import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.R;
import com.meltedex.tomato.database.Entity.Userinfo;
import com.meltedex.tomato.ui.user.view.info.SendGiftActivity;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.shared.LocalBroadcaster;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.uikit.business.session.actions.BaseAction;

/**
 * 礼物消息
 */
public class GiftAction extends BaseAction {

    public GiftAction() {
        super(R.drawable.message_plus_gift_selector, R.string.input_panel_gift);
    }

    @Override
    public void onClick() {
        final String account = getAccount().replace("bingo", "");

        // The lookup uses the account with "bingo" removed. A missing record triggers a "userinfo"
        // broadcast for that account and a retry toast instead of opening the screen.
        Userinfo userinfo = DatabaseManager.getInstance().findUser(account);
        if (userinfo == null) {
            LocalBroadcaster.getInstance(getActivity()).send("userinfo", account);
            ToastUtils.show(getActivity(), "请稍后再试试");
            return;
        }

        // The stored icon passes through decodeText before it is used as the avatar.
        String avatar = UserSession.getInstance().decodeText(userinfo.getIcon());
        SendGiftActivity.startSendGiftAct(getActivity(), "2", account,
                userinfo.getNickname(),userinfo.getSex(), avatar, "1", "");
    }
}
