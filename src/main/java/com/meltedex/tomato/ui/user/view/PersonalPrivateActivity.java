/*
 * Privacy settings screen. The gift-wall switch is the only one sent to the server: a click
 * uploads gifthide, and on success stores gift_hide locally and sets the switch to match. The
 * location and shizhang switches only flip PrefsHelper booleans, each restored from the same key
 * when the screen opens. The class also provides a check on the stored Isvip value and a dialog
 * that leads to OpenSpecialRightAct.
 */
package com.meltedex.tomato.ui.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.pay.view.OpenSpecialRightAct;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.netease.nim.uikit.common.activity.UI;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐私设置
 */
public class PersonalPrivateActivity extends UI {
    private ImageView back_btn;
    private Context mContext;
    private CheckBox hide_gift_wall;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalPrivateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_personal_private);
        // Kept for the dialog and the start call in showOpenPrivilege.
        mContext = this;

        //返回
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hide_gift_wall = (CheckBox) findViewById(R.id.hide_gift_wall);//礼物墙是否隐藏
        CheckBox hide_location = (CheckBox) findViewById(R.id.hide_location);//开启位置
        CheckBox hide_shizhang = (CheckBox) findViewById(R.id.hide_shizhang);//开启市长
        CheckBox hide_event = (CheckBox) findViewById(R.id.hide_event);//开启活动

        if (PrefsHelper.getBoolean("key_private_location", false) == true) {
            hide_location.setChecked(true);//开启位置
        } else {
            hide_location.setChecked(false);//开启位置
        }
        // gift_hide holds "1" for hidden and any other value for shown; hideGiftWall writes it
        // only after the server accepts a change.
        if (PrefsHelper.getString("gift_hide").equals("1")){
            hide_gift_wall.setChecked(true);
        }else{
            hide_gift_wall.setChecked(false);
        }
        if (PrefsHelper.getBoolean("key_private_shizhang", false) == true) {
            hide_shizhang.setChecked(true);//开启市长
        } else {
            hide_shizhang.setChecked(false);//开启市长
        }

        hide_gift_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked already shows
                // the state the user asked for.
                boolean hideGift = hide_gift_wall.isChecked();
                hideGiftWall(hideGift);
            }
        });

        hide_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped from the stored value rather than read from the box; the two agree
                // because the box was set from the same key above.
                if (PrefsHelper.getBoolean("key_private_location", false) == true) {
                    PrefsHelper.setBoolean("key_private_location", false);
                } else {
                    PrefsHelper.setBoolean("key_private_location", true);
                }
            }
        });
        hide_shizhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsHelper.getBoolean("key_private_shizhang", false) == true) {
                    PrefsHelper.setBoolean("key_private_shizhang", false);
                } else {
                    PrefsHelper.setBoolean("key_private_shizhang", true);
                }
            }
        });
    }


    /**
     * 隐藏礼物墙
     */
    private void hideGiftWall(boolean hideGift) {
        Map<String, String> params = new HashMap<>();
        if (hideGift) {
            //0:不隐藏 1：隐藏
            params.put("gifthide", "1");
        } else {
            //0:不隐藏 1：隐藏
            params.put("gifthide", "0");
        }
        // Sent to the same update endpoint that NoDisturbActivity uses for pustatus, with only
        // gifthide in the body.
        HttpClient.getInstance().upload(this, ApiPaths.URL_USERS_UPDATE_SET, params, "", new HttpCallback() {
            @Override
            protected void onSuccess(String data) {
                ToastUtils.show(PersonalPrivateActivity.this, "更新成功");
                //记录礼物墙
                if (hideGift) {
                    // Only a successful upload updates gift_hide, so the stored value follows what
                    // the server accepted.
                    PrefsHelper.setString("gift_hide", "1");
                    hide_gift_wall.setChecked(true);
                } else {
                    PrefsHelper.setString("gift_hide", "0");
                    hide_gift_wall.setChecked(false);
                }
            }

            @Override
            protected void onCache(String data) {

            }

            @Override
            protected void onError(String errMsg) {
                // On error only the message is shown; gift_hide keeps its old value.
                ToastUtils.show(PersonalPrivateActivity.this, errMsg);
            }
        });
    }

    public Boolean showPermision() {
        // A missing Isvip counts as "0". Only "3" and "4" return false; for example, "0" or "1"
        // return true.
        String isvip = PrefsHelper.getStringOrDefault("Isvip", "0");
        if ("4".equals(isvip) || "3".equals(isvip)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 开通特权
     */
    public void showOpenPrivilege(String str) {
        String btext = getResources().getString(R.string.now_open_vip);
        // Confirm opens OpenSpecialRightAct with "2" and "3"; cancel only closes the dialog
        // through DialogHelper.
        DialogHelper.showDialogPrivileged(mContext, str, btext, new DialogHelper.DialogItemClickListener() {
            @Override
            public void confirm(int position) {
                OpenSpecialRightAct.start(mContext, "2", "3");
            }

            @Override
            public void cancel(int position) {
                DialogHelper.dismissDialog();
            }
        });
    }
}
