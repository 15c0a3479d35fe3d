/*
 * Receives WeChat's payment result. onCreate and onNewIntent pass the intent to the WeChat API,
 * which calls onResp. onResp hands the result to the static handler set beforehand and then
 * finishes.
 */
package com.meltedex.tomato.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltedex.tomato.shared.PrefsHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this activity with the result of a payment; it hands the result to the screen that
 * started the payment (setEventHandler) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    // The build's own WeChat app id; the server's one (prefs "wxappid", from login) is used first
    public static final String APP_ID = "";

    /**
     * Static so the paying screen can set it before WeChat starts this activity; it keeps that
     * handler until another call replaces it.
     */
    private static IWXAPIEventHandler eventHandler;
    private IWXAPI api;

    public static void setEventHandler(IWXAPIEventHandler handler) {
        eventHandler = handler;
    }

    /** The app id to talk to WeChat with. */
    public static String appId() {
        String wxid = PrefsHelper.getString("wxappid");
        // A non-empty id stored under "wxappid" wins; otherwise the build's constant is used.
        return TextUtils.isEmpty(wxid) ? APP_ID : wxid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest result delivered to the running activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (eventHandler != null) {
            eventHandler.onResp(resp);
        }
        // Finishes even when no handler is set, so the activity never stays open.
        finish();
    }
}
