/*
 * Input-panel action that places an audio or video call to the current chat partner after a chain
 * of checks. onClick first requires a network connection. startAudioVideoCall then compares
 * preference-stored data about the partner (user id, sex, per-call status and rate) with the
 * session account and the local user, and dispatches to voiceChat or videoChat by channel type.
 * Those two methods either call at once through AVChatKit, show a toast, or open a pay dialog,
 * depending on the channel code, the "shield" preference, the local "sex" preference and coin
 * balances.
 */
package com.netease.nim.demo.session.action;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

/**
 * 音视频通话
 */
public class AVChatAction extends BaseAction {

    /**
     * Channel type value compared against ChannelType.AUDIO and VIDEO; any other value passes the
     * checks in startAudioVideoCall but reaches neither voiceChat nor videoChat, so nothing is
     * called.
     */
    public int avChatType;

    public AVChatAction(int avChatType) {
        // The audio value selects the audio icon and label; every other value falls to the video
        // pair.
        super(avChatType == ChannelType.AUDIO.getValue() ? R.drawable.message_plus_audio_chat_selector : R.drawable.message_plus_video_chat_selector,
                avChatType == ChannelType.AUDIO.getValue() ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        this.avChatType = avChatType;
    }

    @Override
    public void onClick() {
        if (NetworkUtil.isNetAvailable(getActivity())) {
            startAudioVideoCall(avChatType);
        } else {
            ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.network_is_not_available));
        }
    }

    /**
     * 启动音视频通话
     */
    public void startAudioVideoCall(final int avChatType) {
        AppLogger.getInstance().log("voiceChat : startAudioVideoCall  0");
        // The stored partner id must equal the session account with "bingo" removed, so the status
        // and rate values read below are only used when they were stored for this same partner.
        String beUserid = PrefsHelper.getString("chatuser_userid");
        final String chatuser = getAccount().replace("bingo", "");
        if (!beUserid.equals(chatuser)) {
            ToastUtils.show(getActivity(), "请稍后再试试");

            return;
        }

        String mOwnerSex = PrefsHelper.getString("sex");
        String mBeSex = PrefsHelper.getString("chatuser_sex");
        // The call is refused whenever the local sex preference equals the partner's.
        if (mOwnerSex.equals(mBeSex)) {
            ToastUtils.show(getActivity(), "抱歉，同性不允许音视频通话");
            return;
        }

        // Missing preferences default to status "0", which does not block, and to rates 5 for
        // audio and 10 for video.
        String audio_status = PrefsHelper.getStringOrDefault("chatuser_audio_status", "0");
        String audio_rate = PrefsHelper.getStringOrDefault("chatuser_audio_rate", "5");
        String video_status = PrefsHelper.getStringOrDefault("chatuser_video_status", "0");
        String video_rate = PrefsHelper.getStringOrDefault("chatuser_video_rate", "10");


        // Status "1" blocks only the matching call type, and the toast says the partner has that
        // call type switched off.
        if (avChatType == ChannelType.AUDIO.getValue()) {
            if (audio_status.equals("1")) {
                ToastUtils.show(getActivity(), "对方【语音通话】暂不方便，赠礼物可通知开启");
                return;
            }
        } else if (avChatType == ChannelType.VIDEO.getValue()) {
            if (video_status.equals("1")) {
                ToastUtils.show(getActivity(), "对方【视频通话】暂不方便，赠礼物可通知开启");
                return;
            }
        }

        AppLogger.getInstance().log("startAudioVideoCall  1");

        if (avChatType == ChannelType.AUDIO.getValue()) {
            voiceChat(audio_rate);
        } else if (avChatType == ChannelType.VIDEO.getValue()) {
            videoChat(video_rate);
        }

    }

    /**
     * Decides whether an audio call starts; audioRate is the partner's chatuser_audio_rate string.
     */
    private void voiceChat(String audioRate) {
        // 渠道 2005/2006 开启屏蔽时直接呼叫，不做金币判断
        if (BApplication.channelCode == 2005
                || BApplication.channelCode == 2006) {
            // On channel 2005 or 2006, a "shield" preference of "1" skips every balance check and
            // calls straight away; any other value falls through to the checks below.
            if ("1".equals(PrefsHelper.getString("shield"))) {
                AVChatKit.outgoingCall(getActivity(), getAccount(),
                        UserInfoHelper.getUserDisplayName(getAccount()), avChatType);
                return;
            }
        }

        // When the local sex preference is "1", the partner's stored balance must be strictly
        // greater than the "Vorates" preference; on failure the caller only gets a toast, with no
        // pay dialog.
        if (PrefsHelper.getString("sex").equals("1")) {
            float mMoney = Float.parseFloat(PrefsHelper.getString("chatuser_money"));
            float mRate = Float.parseFloat(PrefsHelper.getString("Vorates"));
            if (mMoney > mRate) {
                AVChatKit.outgoingCall(getActivity(), getAccount(),
                        UserInfoHelper.getUserDisplayName(getAccount()), avChatType);
            } else {
                ToastUtils.show(getActivity(), "对方金币不足，去【赚佣金】发推荐套餐充币");
            }
        } else {
            // Otherwise the caller's own session balance pays. A rate of 0 means free, and a rate
            // that fails to parse keeps 5. Example: balance 5 and rate 5 give 5 > 5 false, so the
            // pay dialog opens asking for 5.
            float mMoney = Float.parseFloat(UserSession.getInstance().getMoney());
            int mRate = 5;
            //防止转换异常  为5
            try {
                mRate = Integer.parseInt(audioRate);
            } catch (NumberFormatException e) {
            }

            if (mRate == 0) {//免费聊天
                AVChatKit.outgoingCall(getActivity(), getAccount(),
                        UserInfoHelper.getUserDisplayName(getAccount()), avChatType);
            } else {
                if (mMoney > mRate) {
                    AVChatKit.outgoingCall(getActivity(), getAccount(),
                            UserInfoHelper.getUserDisplayName(getAccount()), avChatType);
                } else {
                    // paySuccess does nothing here, so after paying the user must tap the action
                    // again to start the call.
                    DialogHelper.showPayDialog(getActivity(), mRate, "抱歉！您的金币不足需要充值金币才能与对方语音聊天哦！",
                            new DialogHelper.DialogPayListener() {
                                @Override
                                public void payShowExg(String msg) {
                                    ToastUtils.show(getActivity(), msg);
                                }

                                @Override
                                public void paySuccess() {
                                }
                            });
                }
            }
        }
    }

    /**
     * Same flow as voiceChat, but id holds the partner's chatuser_video_rate and the
     * partner-balance branch compares against the "Virates" preference.
     */
    private void videoChat(String id) {
        // 渠道 2005/2006 开启屏蔽时直接呼叫，不做金币判断
        if (BApplication.channelCode == 2005
                || BApplication.channelCode == 2006) {
            if ("1".equals(PrefsHelper.getString("shield"))) {
                AVChatKit.outgoingCall(getActivity(), getAccount(),
                        UserInfoHelper.getUserDisplayName(getAccount()), avChatType);
                return;
            }
        }

        if (PrefsHelper.getString("sex").equals("1")) {
            float mMoney = Float.parseFloat(PrefsHelper.getString("chatuser_money"));
            float mRate = Float.parseFloat(PrefsHelper.getString("Virates"));

            if (mMoney > mRate) {
                AVChatKit.outgoingCall(getActivity(), getAccount(),
                        UserInfoHelper.getUserDisplayName(getAccount()), avChatType);
            } else {
                ToastUtils.show(getActivity(), "对方金币不足，去【赚佣金】发推荐套餐充币");
            }
        } else {
            float mMoney = Float.parseFloat(UserSession.getInstance().getMoney());
            int mRate = 10;

            try {
                mRate = Integer.parseInt(id);
            } catch (NumberFormatException e) {
            }

            if (mRate == 0) {//免费聊天
                AVChatKit.outgoingCall(getActivity(), getAccount(),
                        UserInfoHelper.getUserDisplayName(getAccount()), avChatType);
            } else {
                // The rate is nonzero here, and the balance must exceed twice the rate, so the
                // dialog asks for rate * 2. Example: rate 10 and balance 25 give 2.5 and the call
                // starts; balance 20 gives exactly 2 and opens the dialog for 20.
                if ((mMoney / mRate) > 2) {
                    AVChatKit.outgoingCall(getActivity(), getAccount(),
                            UserInfoHelper.getUserDisplayName(getAccount()), avChatType);
                } else {
                    DialogHelper.showPayDialog(getActivity(), mRate * 2,
                            "抱歉！您的金币不足需要充值金币才能与对方视频聊天哦！",
                            new DialogHelper.DialogPayListener() {
                                @Override
                                public void payShowExg(String msg) {
                                    ToastUtils.show(getActivity(), msg);
                                }

                                @Override
                                public void paySuccess() {
                                }
                            });
                }

            }
        }
    }

}
