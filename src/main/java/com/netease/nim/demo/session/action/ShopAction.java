/*
 * Input-panel action that opens the shopping screen through an app URL scheme.
 */
package com.netease.nim.demo.session.action;

import com.meltedex.tomato.R;
import com.meltedex.tomato.utils.StringUtils;
import com.netease.nim.uikit.business.session.actions.BaseAction;

/**
 *
 * 购物消息
 */
public class ShopAction extends BaseAction {

    public ShopAction() {
        super(R.drawable.message_plus_shop_selector, R.string.input_panel_shop);
    }

    @Override
    public void onClick() {
        StringUtils.openUrl(getActivity(), "bingo://ui_shoping");
       // Closes the current chat activity after the URL has been handed off.
       getActivity().finish();

    }
}
