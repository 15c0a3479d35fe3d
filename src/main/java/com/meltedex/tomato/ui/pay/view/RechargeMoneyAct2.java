/*
 * Shows the gold balance, a list of recharge packages for the category in the Intent, and pays the
 * checked one with the way picked in the radio group. For gold the list first comes from the main
 * screen's cache, then a fresh request replaces it through the same showPackages path. Tapping a
 * package only selects it; the pay button finds the checked one and hands its porid to
 * PayHelper.pay. The balance is reread on every resume.
 */
package com.meltedex.tomato.ui.pay.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.RechargeListBean;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.home.presenter.MainPresenter;
import com.meltedex.tomato.ui.pay.adapter.RechargeListAdapter;
import com.meltedex.tomato.ui.pay.bean.RechargeBean;
import com.meltedex.tomato.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gold recharge: the balance, the packages of category "type" ("1" = gold) and the payment way.
 */
public class RechargeMoneyAct2 extends AppCompatActivity implements View.OnClickListener {
    private TextView tvMoney;
    private RadioGroup rgPay;
    private RechargeListAdapter adapter;
    private List<RechargeBean> mList = new ArrayList<>();
    private String type;
    private Gson gson = new Gson();

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, RechargeMoneyAct2.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_recharge);
        ((TextView) findViewById(R.id.tv_title)).setText("充值金币");
        type = getIntent().getStringExtra("type");
        // "1" is the gold category; the cache check below depends on this default.
        if (type == null) {
            type = "1";
        }
        tvMoney = findViewById(R.id.tv_money);
        rgPay = findViewById(R.id.rg_pay);
        ListView listView = findViewById(R.id.list);
        // Created in onCreate, so the Handler is bound to the main thread's looper.
        adapter = new RechargeListAdapter(this, mList, false, new Handler());
        adapter.setTextCallback(new RechargeListAdapter.TextCallback() {
            @Override
            public void onListen(int position, boolean bool) {
                // Selecting here does not pay: only one package stays checked, and the pay button
                // sends it.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setChecked(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // The main screen keeps the gold packages; show them at once, then ask afresh
        Object cached = CacheManager.getInstance(this).getAsObject(MainPresenter.CACHE_RECHARGE_LIST);
        if ("1".equals(type) && cached instanceof RechargeListBean.ValuesBean) {
            showPackages((RechargeListBean.ValuesBean) cached);
        }
        loadPackages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads UserSession on each return to the front, so a balance changed while the payment
        // app was open shows once the user comes back.
        tvMoney.setText(UserSession.getInstance().getMoney());
    }

    private void loadPackages() {
        JSONObject object = new JSONObject();
        try {
            object.put("category", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_PAY_RECHARGE_LIST, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                // Gson may return null here for an empty result; showPackages returns early on it.
                showPackages(gson.fromJson(result, RechargeListBean.ValuesBean.class));
            }

            @Override
            protected void onError(String msg) {
                ToastUtils.show(RechargeMoneyAct2.this, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    /**
     * ProductlistBean (the list's type) and RechargeBean (the adapter's) have the same JSON shape.
     */
    private void showPackages(RechargeListBean.ValuesBean values) {
        // Returns without touching the adapter, so a failed or empty reply keeps whatever the
        // cache put on screen.
        if (values == null || values.getProductlist() == null) {
            return;
        }
        // The JSON copy moves values by matching keys and leaves checked false on every new
        // package, so a fresh reply clears any earlier selection.
        List<RechargeBean> list = gson.fromJson(gson.toJson(values.getProductlist()), new TypeToken<List<RechargeBean>>() {
        }.getType());
        adapter.setList(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_pay:
                // The tap callback keeps at most one package checked; if several were, the last
                // one in the list would be paid.
                RechargeBean checked = null;
                for (RechargeBean bean : mList) {
                    if (bean.isChecked()) {
                        checked = bean;
                    }
                }
                if (checked == null) {
                    ToastUtils.show(this, "请选择充值金额");
                    return;
                }
                // The way is read at the moment of the tap: WeChat when its button is checked,
                // Alipay in every other case, including none checked.
                PayHelper.pay(this, checked.getPorid(), rgPay.getCheckedRadioButtonId() == R.id.rb_wechat ? "weixin" : "alipay");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The list post carried this activity as its first argument; cancelling by it drops a
        // reply that would arrive after the screen closed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
