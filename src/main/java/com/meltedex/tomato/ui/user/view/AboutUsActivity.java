package com.meltedex.tomato.ui.user.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.database.Entity.Notice;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.LogoutDialog;
import com.lzy.okgo.OkGo;
import com.netease.nim.uikit.common.activity.UI;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutUsActivity extends UI implements View.OnClickListener{

    private ImageView back_btn;
    private TextView txt_version,  copyright;
    private RelativeLayout rl_update, rlReadme, rlReadme2, rlLogout;
    private ImageView iv_icon;
    private int versionCode = 0;
    private String versionName = "";
    private WebView webView;
    private TextView navTvTitle, tvEmail;
    private LogoutDialog logoutDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_about_us);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        txt_version  = (TextView)findViewById(R.id.txt_version);
        copyright = (TextView) findViewById(R.id.copyright);

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        copyright.setText("Copyright©" + format.format(new Date()));

        rl_update = (RelativeLayout)findViewById(R.id.rl_update);
        rl_update.setOnClickListener(this);

        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();

        iv_icon = (ImageView)findViewById(R.id.img_1);
        iv_icon.setOnClickListener(this);

        getAppVersionInfo();

        navTvTitle = findViewById(R.id.nav_tv_title);
        tvEmail = findViewById(R.id.tv_email);
        // Channel code 2000 retitles the screen to a contact-us heading and reveals the email
        // line; other channels keep the layout's defaults.
        if (BApplication.channelCode == 2000) {
            navTvTitle.setText("联系我们");
            tvEmail.setVisibility(View.VISIBLE);
        }

        rlReadme = findViewById(R.id.rl_readme);
        rlReadme.setVisibility(View.VISIBLE);
        rlReadme.setOnClickListener(this);
        rlReadme2 = findViewById(R.id.rl_readme2);
        rlReadme2.setVisibility(View.VISIBLE);
        rlReadme2.setOnClickListener(this);
        rlLogout = findViewById(R.id.rl_logout);
        rlLogout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_logout: {
                // A new dialog is built on every tap, and the field keeps the latest one so the
                // request callbacks and onDestroy can dismiss it.
                logoutDialog = new LogoutDialog(this);
                logoutDialog.setOnItemClick(new LogoutDialog.OnItemClick() {
                    @Override
                    public void logout() {
                        // The request carries no body. On either outcome the dialog is dismissed
                        // after the toast, and error text from the callback is shown as it comes.
                        HttpClient.getInstance().post(AboutUsActivity.this, ApiPaths.URL_USERS_LOGOUT_SET, null, new HttpCallback(){

                            @Override
                            protected void onError(String response) {
                                ToastUtils.show(AboutUsActivity.this, response);
                                logoutDialog.dismiss();
                            }

                            @Override
                            protected void onSuccess(String response) {
                                ToastUtils.show(AboutUsActivity.this, "申请成功，等待客服处理");
                                logoutDialog.dismiss();
                            }

                            @Override
                            protected void onCache(String response) {

                            }
                        });
                    }
                });
                logoutDialog.show();
            }
            break;
            case R.id.rl_readme: {
                // Both conditions must hold: channel name meizu and a stored shield value of "1".
                // The extra tells ReadMeActivity which document to show: true for this privacy row
                // and false for the user agreement row.
                if (BApplication.channelName.equals("meizu") && PrefsHelper.getString("shield").equals("1")) {
                    Intent intent = new Intent(this, ReadMeActivity.class);
                    intent.putExtra("private", true);
                    startActivity(intent);
                } else {
                    // The web URL is the stored host, or the built-in default when none is saved,
                    // plus the privacy path, the app name and the channel code as a query
                    // parameter.
                    HelpActivity.start(this, "隐私协议", PrefsHelper.getStringOrDefault("host", "https://app.sample.example") + "/privacyxy/" + BApplication.appName + "/?channeid=" + BApplication.channelCode);
                }
            }
            break;
            case R.id.rl_readme2: {
                if (BApplication.channelName.equals("meizu") && PrefsHelper.getString("shield").equals("1")) {
                    Intent intent = new Intent(this, ReadMeActivity.class);
                    intent.putExtra("private", false);
                    startActivity(intent);
                } else {
                    // Uses the same host rule as the privacy link, but the user-agreement path
                    // ends after the app name with no channel parameter.
                    HelpActivity.start(this, "用户协议", PrefsHelper.getStringOrDefault("host", "https://app.sample.example") + "/registexy/" + BApplication.appName + "/");
                }


            }
            break;
            case R.id.back_btn: {
                finish();
            }
            break;
            case R.id.rl_update: {
                getUpgradeInfo();
            }
            break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reads this package's own PackageInfo. The name-not-found case is only printed, which leaves
     * versionCode at 0 and the label unset. A versionName of 1.2.0 is shown as V1.2.0.
     */
    public void getAppVersionInfo() {

        //获取软件版本号，对应AndroidManifest.xml下android:versionCode
        PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = ("V" + packageInfo.versionName);
			txt_version.setText(versionName);
			AppLogger.getInstance().log("-- versionCode : "  + versionCode + "  --  versionName : "  + versionName );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }

    public void getUpgradeInfo() {//获取升级通知

        // Nothing is fetched from the server here; only the notice last saved locally is checked.
        // A notice whose title is not the upgrade title leaves the tap without effect.
        Notice notice = DatabaseManager.getInstance().findNotice();
        if (notice != null && notice.getTitle().equals("升级通知")) {
            upgradeApp(notice);
        }

    }

    @Override
    protected void onDestroy() {

        // Cancels OkGo requests tagged with this activity and closes a still-open logout dialog,
        // so neither outlives the window.
        OkGo.getInstance().cancelTag(this);
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        super.onDestroy();
    }


    private void upgradeApp(Notice notice) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(notice.getTitle());
        builder.setMessage(notice.getMessgae());
        builder.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String appPackageName = "com.meltedex.tomato",//软件包名
                            googlePlayActivityName = "";//应用商店包名，为空时不指定
                    if (TextUtils.isEmpty(appPackageName)) {
                        return;
                    }

                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);

                    if (!TextUtils.isEmpty(googlePlayActivityName)) {
                        marketIntent.setPackage(googlePlayActivityName);
                    }

                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// If no app can handle the market URI, startActivity throws and the catch
					// below swallows it, so the tap then does nothing.
					startActivity(marketIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
