/*
 * Shows a web page in an in-app WebView, with the title and address taken from the two intent
 * extras that start() packs. onCreate loads the address exactly as given. onNewIntent runs when an
 * already running instance receives a new intent; it adds the saved login token and a signed sid
 * to the address before loading it. When a title is present, initView applies extra WebView
 * settings. Link taps inside the page are never followed by the WebView itself but are handed to
 * StringUtils.openUrl, and a WebChromeClient drives the progress bar.
 */
package com.meltedex.tomato.ui.user.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.utils.AccountUtils;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.SignUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.common.activity.UI;

/**
 * Help...Activity
 * 帮助等网页页面
 */
public class HelpActivity extends UI implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;
    private String title = "";
    private ImageView back_btn;
    private TextView tv_title;
    /**
     * Both title and target start empty, but they are reassigned from getStringExtra, which
     * returns null when an extra is missing; that is why every use is null-checked first.
     */
    private String target = "";

    /**
     * These extra keys must match the ones read back in onCreate and onNewIntent.
     */
    public static void start(Context context, String title,String target) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("target", target);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent calls below read the new extras rather than
        // those from the first launch.
        this.setIntent(intent);
        title = getIntent().getStringExtra("title");
        target = getIntent().getStringExtra("target");

        if(title != null && !("".equals(title))){
            tv_title.setText(title);
        }

        if(target != null && !("".equals(target))){
            // When offline, nothing is loaded and the page that was already shown stays.
            if (!AccountUtils.isNetworkAvailable(this)) {
                return;
            }
            // An address that contains the text token anywhere is loaded unchanged.
            if (target.contains("token")){
            }else {
                // Without a saved token the address is also loaded unchanged.
                if (!StringUtils.isEmpty(PrefsHelper.getString("Token"))){
                    // The sid is SignUtils.sign over the user id, login phone, the word Android,
                    // the version name, the channel code and the app name, joined by #, with the
                    // saved token as the key.
                    String sid = SignUtils.sign(UserSession.getInstance().getUserId()+"#"+UserSession.getInstance().getLoginPhone()+"#"+"Android"+"#"+AppUtils.getVersionName(this)+"#"+BApplication.channelCode+"#"+ BApplication.appName,PrefsHelper.getString("Token"));
                    // The separator depends on whether a query already exists: page?a=1 becomes
                    // page?a=1&token=T&sid=S, while page becomes page?token=T&sid=S.
                    target = target+(target.contains("?") ? "&" : "?")+"token="+ PrefsHelper.getString("Token")+"&sid="+sid;
                }
            }
            webView.loadUrl(target);
        }
    }

    @JavascriptInterface
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.prog);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);// 打开js
        title = getIntent().getStringExtra("title");
        target = getIntent().getStringExtra("target");

        // initView runs only when a non-empty title came with the intent.
        if (title != null && !"".equals(title)) {
            tv_title.setText(title);
            initView();

        }

        if(target != null && !("".equals(target))){
            if (!AccountUtils.isNetworkAvailable(this)) {
                return;
            }
            // The first launch loads the address exactly as given, with no token or sid added.
            webView.loadUrl(target);
        }


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following any link itself; every tapped
                // address is logged and then passed to StringUtils.openUrl instead.
                AppLogger.getInstance().log("showBanner  url : " + url);
                StringUtils.openUrl(HelpActivity.this, url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {//载入进度改变而触发
                // At 100 the bar is hidden; any lower value shows it and sets it to that
                // percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Turns on focus, both scroll bars, JavaScript, built-in zoom controls and zoom support,
        // and makes UTF-8 the default text encoding.
        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //设置支持js
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true); //设置可缩放
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link tap in this client sends a broadcast carrying index 2 and indexItem 1. It
                // then closes every P2PMessageActivity found in AccountUtils' activity stack and
                // closes this screen; the tapped address itself is not loaded.
                Intent intent = new Intent("com.and.go.show");
                intent.putExtra("index", 2);
                intent.putExtra("indexItem", 1);
                sendBroadcast(intent);

                for(Activity activity : AccountUtils.getActivityStack()){
                    if (activity instanceof P2PMessageActivity) {
                        activity.finish();
                    }
                }
                finish();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it just closes the page.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
