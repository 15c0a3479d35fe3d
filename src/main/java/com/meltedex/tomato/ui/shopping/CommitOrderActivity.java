/*
 * Confirms and pays for a single product order. startCommitOrder packs the product details into
 * intent extras, and onCreate reads them back, fills the views and computes the total; the address
 * dialog and the payment rows fill the name, phone, address and pay fields that the commit button
 * later reads. Committing posts the order to URL_PAY_SHOPPAY. The reply becomes either a WeChat
 * PayReq sent from a worker thread, with the result arriving through the handler installed on
 * WXPayEntryActivity, or an Alipay order string run by PayTask on a worker thread and relayed to
 * mHandler. Either success opens PaySuccessActivity and finishes.
 */
package com.meltedex.tomato.ui.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.pay.bean.PayInfoBean;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.wxapi.WXPayEntryActivity;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.PayResult;
import com.meltedex.tomato.shared.PrefsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 确认订单页面
 */

public class CommitOrderActivity extends Activity implements View.OnClickListener {

    private ImageView ivBack;

    private RelativeLayout rlAddress;
    private TextView tvAddress;

    private ImageView ivProduct;
    private TextView tvProductName;
    private TextView tvDesc;
    private TextView tvPrice;
    private TextView tvOldPrice;
    private TextView tvProductNum;

    private RelativeLayout rlAlipay;
    private ImageView ivAliSelect;
    private RelativeLayout rlWechat;
    private ImageView ivWechatSelect;

    private TextView tvAllPrice, tvFare;
    private EditText etMsg;
    private TextView tvCommit;

    private String proUrl;
    private String proname;
    private String proprice;
    private String prooldprice;
    private String model;
    private String num;
    private String express;
    private String proid;
    /**
     * pay is only used locally: on commit "2" routes to getAliPayInfo and "3" to getWXInfo, and
     * the two payment rows in onClick are its only writers; each request carries its own method
     * string instead.
     */
    private String pay = "2";//2支付宝，3微信

    /**
     * The receiver details are filled only by the address dialog callback and stay null until the
     * user completes it; commit refuses to proceed while name or phone is empty.
     */
    private String name;
    private String phone;
    private String addr1;
    private String addr2;
    /**
     * Set at commit time from the note field just before the request is built, so both payment
     * requests send the latest text.
     */
    private String message;

    /**
     * Message.what value that tags the Alipay result posted from the worker thread, so mHandler
     * acts only on its own messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created in onCreate with the chosen WeChat app id; SetwxPay registers the same id and sends
     * the PayReq through this instance.
     */
    private IWXAPI wxApi;

    /**
     * 下单
     *
     * @param context
     * @param proid      商品id
     * @param proUrl     商品地址
     * @param proName    商品名字
     * @param price      商品价格
     * @param originCost 商品原价
     * @param model      商品规格
     * @param amount     商品数量
     * @param fare       运费
     */
    public static void startCommitOrder(Context context, String proid, String proUrl, String proName,
                                        String price, String originCost, String model, String amount, String fare) {

        // The extra keys here must match the ones onCreate reads; the product id is stored under
        // "productid", not "proid". Every value is a string, so amount and price must be numeric
        // text for the total computed in onCreate.
        Intent intent = new Intent(context, CommitOrderActivity.class);
        intent.putExtra("productid", proid);
        intent.putExtra("proUrl", proUrl);
        intent.putExtra("proname", proName);
        intent.putExtra("proprice", price);
        intent.putExtra("prooldprice", originCost);
        intent.putExtra("model", model);
        intent.putExtra("num", amount);
        intent.putExtra("express", fare);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order);

        // The WeChat app id comes from the "wxappid" preference when set, otherwise from
        // WXPayEntryActivity.APP_ID; SetwxPay repeats the same choice for registerApp and for the
        // PayReq, so all three use one id.
        String wxid = PrefsHelper.getString("wxappid");
        if (TextUtils.isEmpty(wxid)) {
            wxApi = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.APP_ID);
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, wxid);
        }

        // 获取传过来的数据
        proid = getIntent().getStringExtra("productid");
        proUrl = getIntent().getStringExtra("proUrl");
        proname = getIntent().getStringExtra("proname");
        proprice = getIntent().getStringExtra("proprice");
        prooldprice = getIntent().getStringExtra("prooldprice");
        model = getIntent().getStringExtra("model");
        num = getIntent().getStringExtra("num");
        express = getIntent().getStringExtra("express");

        // findView must run before any view is filled below, since it assigns every view field and
        // wires the click listeners.
        findView();

        //加载图片
        ImageLoader.getInstance().displayImage(proUrl, ivProduct);
        // 商品名称、商品规格、原价、商品数量
        tvProductName.setText(proname);
        tvDesc.setText("规格： " + model);
        tvPrice.setText(StringUtils.formatPrice("¥" + proprice, 10, 18));
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线
        tvOldPrice.setText("¥" + prooldprice);
        tvProductNum.setText("X" + num);
        // 运费
        if (express.equals("0") || express.equals("包邮")) {
            tvFare.setText("包邮");
        } else {
            tvFare.setText(express + "元");
        }

        // 商品总价= 商品数量*商品单价加运费
        float money = 0;
        // Only the fare parse is guarded: a non-numeric fare such as "包邮" counts as 0, while num
        // and proprice must parse or onCreate throws. Example: fare "10", num "2", price "9.9"
        // gives 2 × 9.9 + 10 = 29.8, shown as "29.8元".
        try {
            money = Float.parseFloat(express);
        } catch (NumberFormatException e) {
            money = 0;
        }
        float pro = Integer.parseInt(num) * Float.parseFloat(proprice);
        float allPrice = money + pro;
        tvAllPrice.setText(allPrice + "元");
    }

    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ivProduct = (ImageView) findViewById(R.id.iv_product);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvOldPrice = (TextView) findViewById(R.id.tv_old_price);
        tvProductNum = (TextView) findViewById(R.id.tv_product_num);
        rlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        ivAliSelect = (ImageView) findViewById(R.id.iv_ali_select);
        rlWechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        ivWechatSelect = (ImageView) findViewById(R.id.iv_wechat_select);
        tvAllPrice = (TextView) findViewById(R.id.tv_all_price);
        tvFare = (TextView) findViewById(R.id.tv_fare);
        etMsg = (EditText) findViewById(R.id.et_msg);
        tvCommit = (TextView) findViewById(R.id.tv_commit);

        ivBack.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_address:
                // Passes the current receiver values, which are null before the first entry. The
                // callback expects args in the order name, phone, addr1, addr2, and shows addr1
                // and addr2 joined with no separator. That joined string is also what is sent as
                // the address and later passed to PaySuccessActivity.
                DialogHelper.showAddressDialog(this, name, phone, addr1, addr2,
                        new DialogHelper.DialogSendInfoListener() {
                            @Override
                            public void sendInfo(String... args) {
                                name = args[0];
                                phone = args[1];
                                addr1 = args[2];
                                addr2 = args[3];
                                tvAddress.setText(addr1 + addr2);
                            }
                        });
                break;
            case R.id.rl_alipay:
                // Selecting a row only sets pay and swaps which check mark is visible; nothing is
                // sent until commit.
                pay = "2";
                ivAliSelect.setVisibility(View.VISIBLE);
                ivWechatSelect.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_wechat:
                pay = "3";
                ivAliSelect.setVisibility(View.INVISIBLE);
                ivWechatSelect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_commit:
                // Only name and phone are checked before a payment request is built.
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请填写你的收货地址");
                    return;
                }
                // Removes the hint text 给我们留言 wherever it appears in the note, so a note left at
                // that placeholder is sent as empty.
                message = etMsg.getText().toString().replace("给我们留言", "");
                if (pay.equals("2")) {
                    getAliPayInfo(proid);
                } else if(pay.equals("3")){
                    getWXInfo(proid);
                }
                break;
        }
    }

    /**
     * 获取微信支付所需要的参数
     *
     * @param
     */
    private void getWXInfo(final String id) {
        // Both payment requests send the same fields and differ only in the method value. Here the
        // reply's "Result" field is itself a JSON string, parsed a second time into PayInfoBean
        // before SetwxPay uses it. Any parse failure is only printed, and no toast is shown.
        try {
            JSONObject args;
            args = new JSONObject();
            args.put("proid", id);
            args.put("method", "weixin");
            args.put("receiver", name);
            args.put("contacts", phone);
            args.put("address", addr1 + addr2);
            args.put("message", message);
            args.put("model", model);
            args.put("amount", num);
            HttpClient.getInstance().post(this, ApiPaths.URL_PAY_SHOPPAY, args, new HttpCallback() {
                @Override
                protected void onError(String msg) {
                    ToastUtils.show(CommitOrderActivity.this, "" + msg);
                }

                @Override
                protected void onSuccess(String result) {
                    Gson gson = new Gson();
                    PayInfoBean bean;
                    try {
                        JSONObject object = new JSONObject(result);
                        String payInfo = object.optString("Result");
                        bean = gson.fromJson(payInfo, new TypeToken<PayInfoBean>() {
                        }.getType());
                        SetwxPay(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A cached reply is ignored for payment requests, so only a fresh onSuccess can
                // start a payment.
                @Override
                protected void onCache(String result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开微信支付
     *
     * @param bean
     */
    private void SetwxPay(final PayInfoBean bean) {

        // Registers the app id chosen the same way as in onCreate. It then installs a response
        // handler on WXPayEntryActivity before the request is sent, so the handler is in place
        // when the payment result comes back.
        String wxid = PrefsHelper.getString("wxappid");
        if (TextUtils.isEmpty(wxid)) {
            wxApi.registerApp(WXPayEntryActivity.APP_ID);
        } else {
            wxApi.registerApp(wxid);
        }
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            public void onReq(BaseReq req) {
            }

            public void onResp(BaseResp resp) {
                // Clears the handler before acting on the result, which makes it one-shot for this
                // payment.
                WXPayEntryActivity.setEventHandler(null);
                AppLogger.getInstance().log("payway  onPayFinish, errCode = " + resp.errCode);
                // errCode 0 is treated as paid, -1 as failure and -2 as a user cancel; any other
                // code is ignored with no message.
                switch (resp.errCode) {
                    case 0:
                        ToastUtils.show(CommitOrderActivity.this, "支付成功");
                        //跳转到支付成功界面
                        PaySuccessActivity.startPaySuccess(CommitOrderActivity.this, name, phone, tvAddress.getText().toString());
                        finish();
                        break;
                    case -1:
                        ToastUtils.show(CommitOrderActivity.this, "支付失败");
                        break;
                    case -2:
                        ToastUtils.show(CommitOrderActivity.this, "取消支付");
                        break;
                    default:
                        break;

                }
            }
        });

        // The PayReq is built and sent on a new thread; any exception while building or sending it
        // is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq request = new PayReq();
                    String wxid = PrefsHelper.getString("wxappid");
                    if (TextUtils.isEmpty(wxid)) {
                        request.appId = WXPayEntryActivity.APP_ID;
                    } else {
                        request.appId = wxid;
                    }
                    request.nonceStr = bean.getNonce_str();
                    // packageValue is a fixed string. The other fields come from the server's
                    // PayInfoBean: nonce_str, mch_id as partnerId, prepay_id, timestamp and sign.
                    request.packageValue = "Sign=WXPay";
                    request.partnerId = bean.getMch_id();
                    request.prepayId = bean.getPrepay_id();
                    request.timeStamp = bean.getTimestamp();
                    request.sign = bean.getSign();
                    wxApi.sendReq(request);
                } catch (Exception e) {
                    AppLogger.getInstance().log("payway   pay exception：" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 获取支付宝支付所需要的参数
     *
     * @param
     */
    public void getAliPayInfo(final String id) {
        // Sends the same order fields as getWXInfo with method "alipay". The reply's "Sign" field
        // is decoded by StringUtils.decode and handed to alipay as the order string. Request
        // errors show a fixed Alipay failure toast instead of the server message.
        try {
            JSONObject args = new JSONObject();
            args.put("proid", id);
            args.put("method", "alipay");
            args.put("receiver", name);
            args.put("contacts", phone);
            args.put("address", addr1 + addr2);
            args.put("message", message);
            args.put("model", model);
            args.put("amount", num);
            HttpClient.getInstance().post(this, ApiPaths.URL_PAY_SHOPPAY, args, new HttpCallback() {
                @Override
                protected void onError(String msg) {
                    ToastUtils.show(CommitOrderActivity.this, "支付宝支付失败");
                }

                @Override
                protected void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String encodedSign = object.optString("Sign");
                        String sign = StringUtils.decode(encodedSign);
                        alipay(sign);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onCache(String result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void alipay(final String payInfo) {
        // payV2 returns only after the Alipay flow ends, giving the outcome as a map. The worker
        // thread wraps that map in a Message tagged SDK_PAY_FLAG so all UI work happens in
        // mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CommitOrderActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                AppLogger.getInstance().log("msp  " + result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor while the activity itself is constructed, so it is
     * bound to the main thread's looper, and handleMessage may show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                if (msg == null || msg.obj == null) {
                    return;
                }
                // PayResult parses the raw map from payV2, and only its resultStatus decides the
                // branch. "9000" opens PaySuccessActivity and finishes; "8000" only reports that
                // the result is being confirmed and keeps the page open; any other status shows a
                // failure toast.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                payResult.parseResult();
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    ToastUtils.show(CommitOrderActivity.this, "支付成功");
                    //跳转到支付成功界面
                    PaySuccessActivity.startPaySuccess(CommitOrderActivity.this, name, phone, tvAddress.getText().toString());
                    finish();
                } else if (TextUtils.equals(resultInfo, "8000")) {
                    ToastUtils.show(CommitOrderActivity.this, "支付结果确认中");
                } else {
                    ToastUtils.show(CommitOrderActivity.this, "支付失败");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity before teardown; this activity is also
        // the first argument to each HttpClient.post call in this class.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
