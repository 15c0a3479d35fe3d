/*
 * Input-panel action that sends a commission-package offer to the chat partner as a custom
 * message. onClick shows the package list only when the local "Isauth" preference is "1";
 * otherwise showAuth sends the user to real-name authentication. Picking a package first checks
 * the partner's locally stored balance. sendEarnMessage then copies the chosen RechargeBean into
 * an EarnAttachment, adds push settings through appendPushConfig and hands the message to the NIM
 * message service.
 */
package com.netease.nim.demo.session.action;

import android.content.Intent;

import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.R;
import com.meltedex.tomato.database.Entity.Userinfo;
import com.meltedex.tomato.ui.message.EarnAttachment;
import com.meltedex.tomato.ui.pay.bean.RechargeBean;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.LocalBroadcaster;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 *
 * 赚礼金消息
 */
public class EarnAction extends BaseAction {

    public EarnAction() {
        super(R.drawable.message_plus_earn_selector, R.string.input_panel_earn);
    }

    @Override
    public void onClick() {

        // A missing "Isauth" preference counts as "0", so only an explicit "1" opens the package
        // list.
        String isAuth = PrefsHelper.getStringOrDefault("Isauth", "0");
        if (isAuth.equals("1")) {//已认证，弹出赚佣金套餐列表

            DialogHelper.showEarnListDialog(getActivity(), new DialogHelper.EarnItemClickListener() {
                @Override
                public void click(RechargeBean payInfo) {

                    //聊天对象余额 >150000 时，提示余额充足
                    String account = getAccount().replace("bingo", "");
                    // The partner record is looked up by the account with "bingo" removed. If it
                    // is absent, a "userinfo" broadcast for that account is sent and the user is
                    // asked to retry, leaving the dialog open.
                    Userinfo userinfo = DatabaseManager.getInstance().findUser(account);
                    if (userinfo == null) {
                        LocalBroadcaster.getInstance(getActivity()).send("userinfo", account);

                        ToastUtils.show(getActivity(), "请稍后再试试");
                        return;
                    }
                    // A balance string that fails to parse leaves 0, which is below the limit, so
                    // the offer is still sent.
                    float user_money = 0;
                    try {
                        String str_money = userinfo.getMoney();
                        user_money = Float.parseFloat(str_money);

                    } catch (NumberFormatException e) {
                    }

                    // Only a balance strictly above 150000 stops the send; exactly 150000 still
                    // sends.
                    if (user_money > 150000) {
                        ToastUtils.show(getActivity(), "对方金币足够哟！");
                        return;
                    }

                    sendEarnMessage(payInfo);
                    // The list dialog is closed only after a send; the early returns above keep it
                    // open.
                    DialogHelper.dismissDialog();
                }
            });
        } else {
            showAuth();
        }
    }

    /**
     * Offers authentication: confirm opens RealAuthActivity, and cancel closes the dialog.
     */
    public void showAuth() {
        DialogHelper.showDialogPrivilegedOrPay(getActivity(), "还没认证哦",  "取消", "去认证",
                new DialogHelper.DialogItemClickListener() {
                    @Override
                    public void confirm(int code) {
                        Intent intent = new Intent(getActivity(), RealAuthActivity.class);
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void cancel(int code) {
                        DialogHelper.dismissDialog();
                    }
                });
    }

    /**
     * ***************************************** 消息收发 *************************************************
     */

    private void appendPushConfig(IMMessage message) {
        // Push content and payload are set only when a custom provider is registered; without one
        // the message keeps the SDK's default push settings.
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    /**
     * 发送消息
     */
    public void sendEarnMessage(RechargeBean payInfo) {

        //发送自定义消息
        EarnAttachment attachment = new EarnAttachment();
        // Every package field is copied one to one, so the receiving side can rebuild the same
        // package from the attachment.
        attachment.setAppid(payInfo.getAppid());
        attachment.setCash(payInfo.getCash());
        attachment.setChooseid(payInfo.getChooseid());
        attachment.setCountdown(payInfo.getCountdown());
        attachment.setDesc(payInfo.getDesc());
        attachment.setGrade(payInfo.getGrade());
        attachment.setIco(payInfo.getIco());
        attachment.setLabel(payInfo.getLabel());
        attachment.setMoney(payInfo.getMoney());
        attachment.setPaymark(payInfo.getPaymark());
        attachment.setPaytype(payInfo.getPaytype());
        attachment.setPorid(payInfo.getPorid());
        attachment.setRatio(payInfo.getRatio());
        attachment.setSmatch(payInfo.getSmatch());
        attachment.setSubtitle(payInfo.getSubtitle());
        attachment.setTags(payInfo.getTags());
        attachment.setTitle(payInfo.getTitle());
        attachment.setTmatch(payInfo.getTmatch());

        String content = "赚佣金";
        // Addressed to the full session account as a point-to-point message, with "赚佣金" as its
        // text content.
        IMMessage msg = MessageBuilder.createCustomMessage(getAccount(), SessionTypeEnum.P2P, content, attachment);
        appendPushConfig(msg);
        // The false argument sends the message as a new message rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
    }

}
