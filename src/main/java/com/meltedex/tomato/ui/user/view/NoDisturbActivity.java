/*
 * Settings screen for do-not-disturb and related switches. The main do-not-disturb switch asks NIM
 * mix push for an all-day quiet window; once the SDK confirms, the state is saved to
 * UserPreferences and to the status bar notification config. The interaction switch reads its
 * state from the server on a worker thread, uploads each change, and reverts when the upload
 * fails. The recommendation, recharge-push and chat-background switches only write local
 * PrefsHelper flags. The recharge row appears only for the rongyao channel with shield set to "1",
 * and that shield value also changes the title.
 */
package com.meltedex.tomato.ui.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.CommonResponse;
import com.meltedex.tomato.bean.response.UserResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知
 * 免打扰设置
 */
public class NoDisturbActivity extends UI implements CompoundButton.OnCheckedChangeListener {
    public static final String EXTRA_CONFIG = "EXTRA_CONFIG";
    public static final String EXTRA_ISCHECKED = "EXTRA_ISCHECKED";
    public static final String EXTRA_START_TIME="EXTRA_START_TIME";
    public static final String EXTRA_END_TIME="EXTRA_END_TIME";
    private static final String EXTRA_TIME = "EXTRA_TIME";
    private static final int TAG_NO_DISTURB = 1;
    public static final int NO_DISTURB_REQ = 0x01;
    private CheckBox no_disturb;
    private CheckBox noDisturb2;
    /**
     * Holds the last do-not-disturb state the SDK accepted; a failed request puts the switch back
     * to this value.
     */
    private boolean ischecked = false;
    private ImageView back_btn;
    private TextView nav_tv_title;
    private CheckBox toggleBg;
    private RelativeLayout chongzhi_manin;
    private TextView chongzhi_line;
    private TextView chongzhi_tips;

    public static void start(Context context) {
        Intent intent = new Intent(context, NoDisturbActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_no_disturb);
        nav_tv_title = (TextView) findViewById(R.id.nav_tv_title);
        
        // With shield set to "1", the title becomes the youth mode settings label.
        if ("1".equals(PrefsHelper.getString("shield"))){
            nav_tv_title.setText("青少年模式设置");
        }
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        no_disturb = (CheckBox) findViewById(R.id.no_disturb);
        //互动消息免打扰
        noDisturb2 = (CheckBox) findViewById(R.id.no_disturb2);

        no_disturb.setOnCheckedChangeListener(this);
        noDisturb2.setOnCheckedChangeListener(this);

        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if(config != null){
            ischecked = config.downTimeToggle;
            Log.i("devlog", "onCreate config : " + ischecked);
        }

        // The switch follows the saved down-time toggle, not the config flag read just above.
        ischecked = UserPreferences.getDownTimeToggle();
        AppLogger.getInstance().log("onCreate ischecked : " + ischecked);
        no_disturb.setChecked(ischecked);

        //互动消息免打扰设置
        JSONObject jsObj = new JSONObject();
        //用户id
        try {
            // Body of the userinfo request: the current user id and mode userinfo.
            jsObj.put("userid", UserSession.getInstance().getUserId());
            jsObj.put("mode", "userinfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // HttpClient.request returns the reply directly, so it runs on this worker thread
                // and only the switch update is posted to the UI thread.
                CommonResponse<UserResponse> commonResponse = HttpClient.getInstance().request(NoDisturbActivity.this, ApiPaths.URL_USERS_GET_SET, jsObj, new CommonResponse<UserResponse>(){
                });
                // ispush stays "1" when the call fails or the status is not "200", so in those
                // cases the switch shows as off.
                String ispush = "1";
                if (commonResponse != null && (commonResponse.getStatus()).equals("200")){
                    UserResponse data = commonResponse.getValues();
                    ispush = data.getUserinfo().getIspush();

                }
                // Copied to an effectively final local so the inner Runnable can capture it.
                String finalIspush = ispush;
                NoDisturbActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The mapping is inverted: ispush "1" leaves interaction do-not-disturb
                        // unchecked, and any other value checks it.
                        if (finalIspush.equals("1")){
                            noDisturb2.setChecked(false);
                        }else{
                            noDisturb2.setChecked(true);
                        }
                    }
                });
            }
        }).start();

        //个性化推荐设置
        CheckBox hide_tuijian = (CheckBox) findViewById(R.id.hide_tuijian);
        if (PrefsHelper.getBoolean("key_private_tuijian", false) == true) {
            hide_tuijian.setChecked(true);//配置是否开启个性化推荐
        } else {
            hide_tuijian.setChecked(false);//配置是否开启个性化推荐
        }
        hide_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped from its own stored value, not read from the box. The box
                // also toggles on each click, so the two stay in step because setChecked above
                // made them start equal.
                if (PrefsHelper.getBoolean("key_private_tuijian", false) == true) {
                    PrefsHelper.setBoolean("key_private_tuijian", false);//配置是否开启个性化推荐
                } else {
                    PrefsHelper.setBoolean("key_private_tuijian", true);//配置是否开启个性化推荐
                }
            }
        });

        //指定渠道
        if ("rongyao".equals(BApplication.channelName)) {
            if(PrefsHelper.getString("shield").equals("1")){
                chongzhi_manin = (RelativeLayout) findViewById(R.id.rongyao_chongzhi_manin);
                chongzhi_line = (TextView) findViewById(R.id.rongyao_chongzhi_line);
                chongzhi_tips = (TextView) findViewById(R.id.rongyao_chongzhi_tips);
                chongzhi_manin.setVisibility(View.VISIBLE);
                chongzhi_line.setVisibility(View.VISIBLE);
                chongzhi_tips.setVisibility(View.VISIBLE);

                //充值个性化推送设置
                CheckBox hide_chongzhi = (CheckBox) findViewById(R.id.hide_chongzhi);
                if (PrefsHelper.getBoolean("key_private_chongzhi", false) == true) {
                    hide_chongzhi.setChecked(true);//开启充值个性化推送
                } else {
                    hide_chongzhi.setChecked(false);//开启充值个性化推送
                }
                hide_chongzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flipped from the stored value the same way as the recommendation flag,
                        // so it relies on the setChecked just above.
                        if (PrefsHelper.getBoolean("key_private_chongzhi", false) == true) {
                            PrefsHelper.setBoolean("key_private_chongzhi", false);//开启充值个性化推送
                        } else {
                            PrefsHelper.setBoolean("key_private_chongzhi", true);//开启充值个性化推送
                        }
                    }
                });
            }
        }


        toggleBg = (CheckBox) findViewById(R.id.toggle_bg);
        // Chat background defaults to on when never set. The listener is attached after
        // setChecked, so restoring the saved state writes nothing back.
        toggleBg.setChecked(PrefsHelper.getBoolean("chat_bg", true));
        toggleBg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        switch(buttonView.getId()) {
            case R.id.toggle_bg:
                PrefsHelper.setBoolean("chat_bg", isChecked);
                // Setting the box to the state it already has fires no further callback, so this
                // does not recurse.
                toggleBg.setChecked(isChecked);
                break;
            case R.id.no_disturb:
                AppLogger.getInstance().log("onCheckedChanged : " + isChecked);
                // Do-not-disturb always covers the whole day, from 00:00 to 23:59.
                setNoDisturbReq(isChecked, "00:00", "23:59");
                break;
            case R.id.no_disturb2:
                String pustatus;
                // Reverse of the switch: checked sends pustatus "0" and unchecked sends "1",
                // matching how ispush is read in onCreate.
                if (isChecked){
                    pustatus = "0";
                }else{
                    pustatus = "1";
                }
                Map<String, String> params = new HashMap<>();
                params.put("pustatus", pustatus);
                HttpClient.getInstance().upload(this, ApiPaths.URL_USERS_UPDATE_SET, params, "", new HttpCallback() {
                    @Override
                    protected void onCache(String data) {

                    }

                    @Override
                    protected void onError(String errorMsg) {
                        ToastUtils.show(NoDisturbActivity.this, "请检查网络");
                        // Revert past this listener: it would resend the old value and, offline, flip the switch forever
                        noDisturb2.setOnCheckedChangeListener(null);
                        noDisturb2.setChecked(!isChecked);
                        noDisturb2.setOnCheckedChangeListener(NoDisturbActivity.this);
                    }

                    @Override
                    protected void onSuccess(String data) {

                    }
                });
                break;
        }
    }

    private void setNoDisturbReq(final boolean isChecked, String start, String end) {
        // Only the SDK's answer decides the outcome. Success records isChecked and saves it;
        // failure restores the last accepted value held in the field; an exception changes
        // nothing.
        NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(isChecked, start, end)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        ischecked = isChecked;
                        saveStatusConfig();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Passes the field rather than the parameter. For example, turning the
                        // switch on from off and failing sets it back to off.
                        resetFail(ischecked);
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    private void resetFail(boolean isChecked) {
        no_disturb.setChecked(isChecked);
    }

    private void saveStatusConfig() {
        // The window written here is the same one sent in setNoDisturbReq. Both the preference and
        // the config are written before the SDK is updated.
        UserPreferences.setDownTimeToggle(ischecked);
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();

        config.downTimeToggle = ischecked;
        config.downTimeBegin = "00:00";
        config.downTimeEnd = "23:59";
        UserPreferences.setStatusConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity before it is torn down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
