/*
 * Shows the user's stored privilege level, a pager of three privilege pictures and a list of
 * packages asked from the server for the category in the Intent. Tapping a package marks it alone
 * as checked and at once hands its porid, with the way chosen in the radio group, to
 * PayHelper.pay, which makes the order and opens Alipay or WeChat. The list request is posted with
 * this activity and cancelled by it in onDestroy.
 */
package com.meltedex.tomato.ui.pay.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.RechargeListBean;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.pay.adapter.RightListAdapter;
import com.meltedex.tomato.ui.pay.adapter.RightViewPageAdapter;
import com.meltedex.tomato.ui.pay.bean.RechargeBean;
import com.meltedex.tomato.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP privileges: what they give (pictures), the current level and the privilege packages of
 * category "type" ("2"), each paid on its own button.
 */
public class OpenSpecialRightAct extends AppCompatActivity {
    private RightListAdapter adapter;
    private List<RechargeBean> mList = new ArrayList<>();
    private RadioGroup rgPay;
    private String type;
    private Gson gson = new Gson();

    /**
     * Only type goes into the Intent; onCreate reads it back, and when it is null loadPackages
     * asks for category "2".
     */
    public static void start(Context context, String type, String vipLevel) {
        Intent intent = new Intent(context, OpenSpecialRightAct.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_special_right);
        ((TextView) findViewById(R.id.tv_title)).setText("开通特权");
        type = getIntent().getStringExtra("type");
        // The user's own stored level, whoever opened the page
        String vip = PrefsHelper.getString("Isvip");
        TextView tvLevel = findViewById(R.id.tv_level);
        // Null, empty and "0" all count as no privilege and show the not-opened text; any other
        // stored value is shown as it is, so "3" reads as the level label followed by 3.
        tvLevel.setText(vip == null || "".equals(vip) || "0".equals(vip) ? "您还未开通特权" : "当前特权等级：" + vip);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The pictures are fixed resources in this order: chat, call, badge.
        viewPager.setAdapter(new RightViewPageAdapter(this, Arrays.asList(
                R.drawable.scr_right_chat, R.drawable.scr_right_call, R.drawable.scr_right_badge)));
        rgPay = findViewById(R.id.rg_pay);
        ListView listView = findViewById(R.id.list);
        // The adapter starts with the Alipay way; each tap below replaces it with what the radio
        // group shows at that moment.
        adapter = new RightListAdapter(this, mList, "alipay", false);
        adapter.setTextCallback(new RightListAdapter.TextCallback() {
            @Override
            public void onListen(int position, boolean bool) {
                // A tap both selects and pays: every package but the tapped one is unchecked, the
                // list redraws, and the way is read from the radio group now, so WeChat must be
                // chosen before the package is tapped.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setChecked(i == position);
                }
                adapter.notifyDataSetChanged();
                String method = rgPay.getCheckedRadioButtonId() == R.id.rb_wechat ? "weixin" : "alipay";
                adapter.setWay(method);
                PayHelper.pay(OpenSpecialRightAct.this, mList.get(position).getPorid(), method);
            }
        });
        listView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadPackages();
    }

    private void loadPackages() {
        JSONObject object = new JSONObject();
        try {
            // A missing extra falls back to category "2", the privilege packages.
            object.put("category", type == null ? "2" : type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_PAY_RECHARGE_LIST, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                // The reply is read as ValuesBean itself, not a wrapper; a null result or a
                // missing productlist returns early and leaves the shown list as it was.
                RechargeListBean.ValuesBean values = gson.fromJson(result, RechargeListBean.ValuesBean.class);
                if (values == null || values.getProductlist() == null) {
                    return;
                }
                // The JSON copy turns each ProductlistBean into a RechargeBean by matching keys;
                // keys with no matching field are dropped and checked starts false.
                List<RechargeBean> list = gson.fromJson(gson.toJson(values.getProductlist()), new TypeToken<List<RechargeBean>>() {
                }.getType());
                adapter.setList(list);
            }

            @Override
            protected void onError(String msg) {
                ToastUtils.show(OpenSpecialRightAct.this, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The list post was made with this activity as its first argument; cancelling by it keeps
        // a late reply from reaching the adapter after the screen is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
