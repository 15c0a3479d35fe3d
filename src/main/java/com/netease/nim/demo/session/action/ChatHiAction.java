/*
 * Input-panel action that opens ChatHiActivity for the current session account.
 */
package com.netease.nim.demo.session.action;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.message.view.ChatHiActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;

public class ChatHiAction extends BaseAction {

    public ChatHiAction() {
        super(R.drawable.message_plus_hi_selector, R.string.input_panel_hi);
    }

    @Override
    public void onClick() {
        // Passes the full account, not the form with "bingo" removed that the other actions use.
        ChatHiActivity.startChatHiActivity(getActivity(),getAccount());

    }
}
