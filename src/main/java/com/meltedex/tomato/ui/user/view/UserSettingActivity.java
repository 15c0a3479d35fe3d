/*
 * Builds the personal settings screen, where every row is bound to this activity and handled in
 * onClick, which opens another screen, shows a dialog or starts an action. onCreate reads the
 * package version into fields, then initView binds the rows and adjusts some of them from a stored
 * preference, the session's sex value and the channel code. Logging out first posts a request and
 * shows the confirm dialog only from that request's success callback. Clearing the cache goes
 * through its own confirm dialog. onDestroy cancels requests tagged with the activity and closes
 * any dialog still showing.
 */
package com.meltedex.tomato.ui.user.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.utils.AccountUtils;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.SignUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.wdiget.dialog.SeSettingDialog;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.netease.nim.demo.login.LogoutHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

//个人设置
public class UserSettingActivity extends UI implements View.OnClickListener {

    private ImageView back_btn;
    /**
     * Same object as this activity, set in onCreate, and used as the Context for the cache and the
     * cache-clear dialog.
     */
    private Context context;
    /**
     * Obtained in onCreate, before any click can arrive; the cache-clear confirm button calls
     * clear on it.
     */
    private CacheManager cache;
    /**
     * Created anew each time the logout request succeeds, and kept in a field so onDestroy can
     * dismiss it.
     */
    private CustomAlertDialog alertDialog;
    /**
     * Both are filled by getAppVersionInfo. They keep 0 and the empty default if the package
     * lookup fails, and in this class they are only written to the log.
     */
    private int versionCode = 0;
    private String versionName = "";
    private RelativeLayout face_men;
    private TextView purse_txt;
    /**
     * Cache-clear confirm dialog. Each showDialog call replaces it, and onClick checks it so a
     * second one is not opened while one is showing.
     */
    private Dialog outDialog;
    private TextView beauty_line;
    private LinearLayout zifeiSetting;
    private RelativeLayout rlPhoto;
    private RelativeLayout rlVideo;
    private TextView addressTxt;
    private RelativeLayout rlHelp;//使用帮助
    private RelativeLayout rlSdklist;
    private RelativeLayout rlInfolist;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_user_setting);
        // cache must be set here because the confirm handler built in showDialog calls clear on
        // it.
        cache = CacheManager.getInstance(context);
        getAppVersionInfo();
        initView();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        findViewById(R.id.rl_msg).setOnClickListener(this);
        findViewById(R.id.rl_never).setOnClickListener(this);
        findViewById(R.id.rl_cache).setOnClickListener(this);
        findViewById(R.id.rl_private).setOnClickListener(this);
        findViewById(R.id.rl_blake).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_out).setOnClickListener(this);
        findViewById(R.id.face_men).setOnClickListener(this);
        purse_txt = (TextView) findViewById(R.id.purse_txt);
        // The label text changes only when the stored "shield" preference is exactly "1". Because
        // the literal comes first in the equals call, a null preference simply does not match.
        if ("1".equals(PrefsHelper.getString("shield"))) {
            purse_txt.setText("青少年模式");
        }
        beauty_line = (TextView) findViewById(R.id.beauty_line);

        zifeiSetting = (LinearLayout) findViewById(R.id.zifei_setting);
        rlPhoto = (RelativeLayout) findViewById(R.id.rl_photo);
        rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        rlPhoto.setOnClickListener(this);
        rlVideo.setOnClickListener(this);

        // The block is visible only when the session's sex value is "1". Every other value hides
        // it with GONE, so it takes no space in the layout.
        if (UserSession.getInstance().getSex().equals("1")) {
            zifeiSetting.setVisibility(View.VISIBLE);
        } else {
            zifeiSetting.setVisibility(View.GONE);
        }

        addressTxt = (TextView) findViewById(R.id.address_txt);

        // Only channel code 2000 replaces this label's text; every other channel keeps the text
        // from the layout.
        if (BApplication.channelCode == 2000) {
            addressTxt.setText("联系我们");
        }

        rlHelp = (RelativeLayout) findViewById(R.id.rl_help);
        rlHelp.setOnClickListener(this);

        rlSdklist = (RelativeLayout) findViewById(R.id.rl_sdklist);
        rlSdklist.setOnClickListener(this);

        rlInfolist = (RelativeLayout) findViewById(R.id.rl_infolist);
        rlInfolist.setOnClickListener(this);
    }

    /**
     * 获取当前的版本信息
     */
    public void getAppVersionInfo() {
        // Looks up this app's own package with no flags and stores versionName with a leading "V".
        // A NameNotFoundException is only printed, which leaves both defaults in place.
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = "V" + packageInfo.versionName;
            AppLogger.getInstance().log("-- versionCode : " + versionCode + "  --  versionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each view registered in initView lands here, keyed by its id; any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.face_men:
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                };
                String appName = AppUtils.getAppName(this);
                PermissionUtils.PermissionRationale permissionRationale = new PermissionUtils.PermissionRationale("相机存储与拍摄权限", "提示", appName + "需要使用相机存储权限与拍摄权限，以便正常使用美颜设置与保存功能。", "取消", "设置");
                // Storage and camera permissions are requested together. FaceActivity opens only
                // from permissionGranted, and on denial this code does nothing further.
                PermissionUtils.request(UserSettingActivity.this, new PermissionCallback() {

                    @Override
                    public void permissionGranted(@NonNull String[] permissionsName) {
                        //美颜设置
                        FaceActivity.start(UserSettingActivity.this);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissionsName) {
                    }
                }, permissions, true, permissionRationale);

                break;
            case R.id.rl_photo:
                // Both rows open the same SeSettingDialog class and differ only in the key string
                // passed to it.
                new SeSettingDialog(UserSettingActivity.this, "sephoto").show();
                break;
            case R.id.rl_video:
                new SeSettingDialog(UserSettingActivity.this, "sevideo").show();
                break;
            case R.id.rl_msg:
                //消息通知
                MsgNotifyActivity.start(this);
                break;
            case R.id.rl_never:
                //免打扰
                NoDisturbActivity.start(this);
                break;
            case R.id.rl_cache:
                // Prevents stacking: a new confirm dialog is built only when none exists yet or
                // the previous one is no longer showing.
                if (outDialog == null || !outDialog.isShowing()) {
                    showDialog();
                }
                break;
            case R.id.rl_private:
                PersonalPrivateActivity.start(UserSettingActivity.this);
                break;
            case R.id.rl_blake:
                //黑名单
                BlackListActivity.start(UserSettingActivity.this);
                break;
            case R.id.rl_about:
                //关于我们
                AboutUsActivity.start(UserSettingActivity.this);
                break;
            case R.id.rl_help:
                //使用帮助
                String extra = UserSession.getInstance().getUserId() + "#" + UserSession.getInstance().getLoginPhone() + "#Android#" + AppUtils.getAppVersion(this) + "#" + BApplication.channelCode + "#" + BApplication.appName;
                String sid = SignUtils.sign(extra, PrefsHelper.getString("Token"));
                // The page address is the stored "host" preference, or the built-in default when
                // none is stored, followed by "/setting/" and the token and sid as query
                // parameters.
                String helpurl = PrefsHelper.getStringOrDefault("host", "https://app.service.example") + "/setting/"
                        + "?token=" + PrefsHelper.getString("Token") + "&sid=" + sid;
                HelpActivity.start(UserSettingActivity.this, "权限设置", helpurl);
                break;

            case R.id.rl_sdklist:
                //SDK共享清单
                HelpActivity.start(UserSettingActivity.this, "SDK共享清单", PrefsHelper.getStringOrDefault("host", "https://app.service.example") + "/privacyxy/" + BApplication.appName + "/#sdklist");
                break;
            case R.id.rl_infolist:
                //信息收集清单
                HelpActivity.start(UserSettingActivity.this, "信息收集清单", PrefsHelper.getStringOrDefault("host", "https://app.service.example") + "/privacyxy/" + BApplication.appName + "/#infolist");
                break;

            case R.id.rl_out:
                logout();
                break;
            default:
                break;
        }
    }

    //退出登录
    private void logout() {
        // The body carries the stored user id and the fixed category "userinfo". A JSONException
        // while building it is only printed, and the post is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", PrefsHelper.getString("userid"));
            jsonObject.put("category", "userinfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The confirm dialog appears only after this request succeeds. A failed request shows
        // its error instead; onCache does nothing.
        HttpClient.getInstance().post(this, ApiPaths.URL_USERS_GET_SET, jsonObject, new HttpCallback() {
            @Override
            protected void onCache(String result) {

            }

            @Override
            protected void onSuccess(String result) {
                // The success body is not read. The dialog offers a single item, and only choosing
                // that item calls LogoutHelper.logout and then AccountUtils.jumpToLogin.
                alertDialog = new CustomAlertDialog(UserSettingActivity.this);
                alertDialog.setTitle("退出登录吗？");
                alertDialog.addItem("退出", new CustomAlertDialog.onSeparateItemClickListener() {

                    @Override
                    public void onClick() {
                        LogoutHelper.logout();
                        AccountUtils.jumpToLogin(UserSettingActivity.this);
                    }
                });
                alertDialog.show();
            }

            @Override
            protected void onError(String errorMsg) {
                // The callback's message is toasted, no dialog appears, and LogoutHelper is never
                // reached.
                ToastUtils.show(UserSettingActivity.this, errorMsg);
            }
        });
    }

    public void showDialog() {
        // A finishing activity's window is going away, so in that case no dialog is built at all.
        if (isFinishing()) {
            return;
        }
        // A fresh dialog with the MyDialog style is inflated on every call, and the previous
        // instance in outDialog is simply replaced.
        outDialog = new Dialog(context, R.style.MyDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_do_make_sure, null);
        outDialog.setContentView(inflate);
        TextView btn_cancle = (TextView) inflate.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.cancel();
            }
        });
        TextView btn_ok = (TextView) inflate.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then PrefsHelper.clearLastModified and cache.clear run.
                // No confirmation is shown afterwards.
                outDialog.cancel();
                PrefsHelper.clearLastModified();
                cache.clear();
            }
        });
        // Neither an outside touch nor the back key closes it, so the two buttons are the only way
        // out.
        outDialog.setCanceledOnTouchOutside(false);
        outDialog.setCancelable(false);
        outDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity before the dialogs are closed and the
        // base class tears down.
        OkGo.getInstance().cancelTag(this);
        // Dismissing here keeps the logout and cache-clear dialogs from outliving their window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (outDialog != null && outDialog.isShowing()) {
            outDialog.dismiss();
        }
        super.onDestroy();
    }
}
