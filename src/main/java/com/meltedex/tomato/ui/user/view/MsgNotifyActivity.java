/*
 * Settings screen with four switches for message alerts: master notifications, folded
 * notifications, ring and vibrate. onCreate fills each switch from UserPreferences and uses
 * isFirst to ignore the first change callback those fills cause. Every later change is written to
 * UserPreferences and sent to the NIM SDK. The master switch toggles SDK notifications and mix
 * push. The other three each edit one field of the saved StatusBarNotificationConfig, save it and
 * apply it to the SDK.
 */
package com.meltedex.tomato.ui.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.AppLogger;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;

/**
 * 消息提醒设置
 *
 */
public class MsgNotifyActivity extends UI implements CompoundButton.OnCheckedChangeListener{

    private ImageView back_btn;
    /**
     * Set only while onCreate restores the saved states, so onCheckedChanged can tell a restore
     * apart from a user tap.
     */
    private boolean isFirst = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, MsgNotifyActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.msg_notify);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        CheckBox notificationToggle = (CheckBox) findViewById(R.id.notify_switch);
        //消息折叠
        CheckBox notificationFolded =  (CheckBox) findViewById(R.id.show_msg);
        CheckBox ring = (CheckBox) findViewById(R.id.voice_switch);
        CheckBox vibrate = (CheckBox) findViewById(R.id.vibrate_switch);

        //初始化选中状态时触发的第一次回调不处理
        isFirst = true;
        // Listeners are attached before setChecked, and setChecked fires them only when the state
        // actually differs from the layout default.
        notificationToggle.setOnCheckedChangeListener(this);
        notificationFolded.setOnCheckedChangeListener(this);
        ring.setOnCheckedChangeListener(this);
        vibrate.setOnCheckedChangeListener(this);

        notificationToggle.setChecked(UserPreferences.getNotificationToggle());
        notificationFolded.setChecked(UserPreferences.getNotificationFoldedToggle());
        ring.setChecked(UserPreferences.getRingToggle());
        vibrate.setChecked(UserPreferences.getVibrateToggle());
        // When no switch changed above, no callback came: the user's first tap must count
        isFirst = false;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Swallows one callback and clears the flag, so only the first change during the restore
        // is skipped.
        if (isFirst){
            isFirst = false;
            return;
        }

        switch (buttonView.getId()) {
            // The master switch changes two things: the local and SDK notification toggle, and
            // whether mix push is enabled.
            case R.id.notify_switch:
                setToggleNotification(isChecked);
                setMessageNotify(isChecked);
                break;
            case R.id.show_msg:
                UserPreferences.setNotificationFoldedToggle(isChecked);
                // The steps run read, change one field, save, apply. This keeps the saved config
                // and the SDK in step, and the next case then reads back what this one saved.
                StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
                config.notificationFolded = isChecked;
                UserPreferences.setStatusConfig(config);
                NIMClient.updateStatusBarNotificationConfig(config);
                break;
            case R.id.voice_switch: {
                UserPreferences.setRingToggle(isChecked);
                // config is the variable declared in the show_msg case; it is reused here because
                // all cases of a switch share one scope.
                config = UserPreferences.getStatusConfig();
                config.ring = isChecked;
                UserPreferences.setStatusConfig(config);
                NIMClient.updateStatusBarNotificationConfig(config);
            }
                break;
            case R.id.vibrate_switch: {
                UserPreferences.setVibrateToggle(isChecked);
                config = UserPreferences.getStatusConfig();
                config.vibrate = isChecked;
                UserPreferences.setStatusConfig(config);
                NIMClient.updateStatusBarNotificationConfig(config);
            }
                break;
            default:
                break;
        }
    }

    private void setMessageNotify(boolean checked) {
        AppLogger.getInstance().log("setMessageNotify checkState : " + checked);
        // The result arrives asynchronously. Only a failure code is logged, and the switch is not
        // turned back.
        NIMClient.getService(MixPushService.class).enable(checked).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                AppLogger.getInstance().log("setMessageNotify code : " + code);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    private void setToggleNotification(boolean checkState) {
        //消息推送设置
        try {
            // The preference is saved before the SDK call, so it stays changed even if
            // toggleNotification throws; the exception is only printed.
            setNotificationToggle(checkState);
            NIMClient.toggleNotification(checkState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setNotificationToggle(boolean on) {
        UserPreferences.setNotificationToggle(on);
    }

}
