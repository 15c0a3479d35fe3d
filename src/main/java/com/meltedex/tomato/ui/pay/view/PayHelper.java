/*
 * pay posts a package id and payment way to the server and, on reply, branches on the way: WeChat
 * parameters go to wxPay, anything else goes to aliPay as an order string. Each payment app
 * reports back by its own route, Alipay as a result map on a worker thread and WeChat through the
 * handler set on WXPayEntryActivity, and both end in paid on success or a toast otherwise. Between
 * calls, only the handler left on WXPayEntryActivity carries over.
 */
package com.meltedex.tomato.ui.pay.view;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PayResult;
import com.meltedex.tomato.shared.LocalBroadcaster;
import com.meltedex.tomato.ui.pay.bean.PayInfoBean;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pays a recharge or privilege package with Alipay ("alipay") or WeChat ("weixin"), like
 * CommitOrderActivity pays an order: the server makes the order, the payment app pays it. A paid
 * package refreshes the profile (balance, VIP level) through "update_info".
 */
class PayHelper {

    /**
     * Any method other than "weixin" is treated as Alipay, both here and in the reply branch
     * below.
     */
    static void pay(final Activity activity, String porid, final String method) {
        JSONObject args = new JSONObject();
        try {
            args.put("porid", porid);
            args.put("method", method);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(activity, ApiPaths.URL_PAY_RECHARGE, args, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // For WeChat the reply's Result is itself JSON text; an empty or missing
                    // Result makes Gson return null, wxPay then throws on the null bean, and the
                    // catch shows the failure toast.
                    if ("weixin".equals(method)) {
                        wxPay(activity, new Gson().fromJson(object.optString("Result"), PayInfoBean.class));
                    } else {
                        // For Alipay the order string comes from the reply's Sign after
                        // StringUtils.decode; a JSON error in either branch lands in the same
                        // catch.
                        aliPay(activity, StringUtils.decode(object.optString("Sign")));
                    }
                } catch (Exception e) {
                    ToastUtils.show(activity, "支付失败");
                }
            }

            @Override
            protected void onError(String msg) {
                ToastUtils.show(activity, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    private static void aliPay(final Activity activity, final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and only the
        // result handling returns to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result;
                try {
                    result = new PayTask(activity).payV2(orderInfo, true);
                } catch (Exception e) {
                    // A throwing payV2 yields an empty map, which still goes through PayResult;
                    // unless its status then reads 9000 or 8000, the user sees the failure toast.
                    result = new HashMap<>();
                }
                final PayResult payResult = new PayResult(result);
                payResult.parseResult();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String status = payResult.getResultStatus();
                        // 9000 is Alipay's success status and 8000 means the result is still being
                        // confirmed, so only 9000 counts as paid.
                        if (TextUtils.equals(status, "9000")) {
                            paid(activity);
                        } else if (TextUtils.equals(status, "8000")) {
                            ToastUtils.show(activity, "支付结果确认中");
                        } else {
                            ToastUtils.show(activity, "支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    private static void wxPay(final Activity activity, PayInfoBean bean) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, WXPayEntryActivity.appId());
        wxApi.registerApp(WXPayEntryActivity.appId());
        // Set before sendReq so it is in place when WeChat answers; onResp clears it first, so one
        // handler answers one payment.
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                WXPayEntryActivity.setEventHandler(null);
                // 0 is WeChat's success code and -2 its user-cancel code; every other code is
                // reported as failure.
                if (resp.errCode == 0) {
                    paid(activity);
                } else if (resp.errCode == -2) {
                    ToastUtils.show(activity, "取消支付");
                } else {
                    ToastUtils.show(activity, "支付失败");
                }
            }
        });
        PayReq request = new PayReq();
        request.appId = WXPayEntryActivity.appId();
        request.nonceStr = bean.getNonce_str();
        // The fixed package value WeChat app payments require; the other fields come from the
        // server's prepay reply.
        request.packageValue = "Sign=WXPay";
        request.partnerId = bean.getMch_id();
        request.prepayId = bean.getPrepay_id();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getSign();
        // sendReq returns false when the request could not be handed to WeChat, and no reply will
        // come, so the handler is cleared at once.
        if (!wxApi.sendReq(request)) {
            WXPayEntryActivity.setEventHandler(null);
            ToastUtils.show(activity, "支付失败");
        }
    }

    private static void paid(Activity activity) {
        ToastUtils.show(activity, "支付成功");
        // Receivers of "update_info" are expected to reload the profile; this method sends it only
        // after a confirmed success.
        LocalBroadcaster.getInstance(activity).send("update_info");
    }
}
