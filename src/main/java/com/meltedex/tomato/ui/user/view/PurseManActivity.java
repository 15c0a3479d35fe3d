/*
 * Shows the gold and point amounts passed in by start; nothing is fetched here, so the values stay
 * as they were when the screen opened. The remaining buttons open the recharge, privilege and
 * invite-to-earn screens.
 */
package com.meltedex.tomato.ui.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.pay.view.OpenSpecialRightAct;
import com.meltedex.tomato.ui.pay.view.RechargeMoneyAct2;

/**
 * The wallet of a man: gold and points, with the ways to recharge, open privileges and earn.
 */
public class PurseManActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The caller supplies the amounts as floats; onCreate reads money and point back under the
     * same keys.
     */
    public static void start(Context context, String sex, float money, float point) {
        Intent intent = new Intent(context, PurseManActivity.class);
        intent.putExtra("sex", sex);
        intent.putExtra("money", money);
        intent.putExtra("point", point);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_purse_man);
        ((TextView) findViewById(R.id.tv_title)).setText("我的钱包");
        ((TextView) findViewById(R.id.tv_money)).setText(String.valueOf(getIntent().getFloatExtra("money", 0)));
        ((TextView) findViewById(R.id.tv_point)).setText(String.valueOf(getIntent().getFloatExtra("point", 0)));
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        findViewById(R.id.tv_vip).setOnClickListener(this);
        findViewById(R.id.tv_earn).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_recharge:
                // The "1" argument goes to the recharge screen unchanged.
                RechargeMoneyAct2.start(this, "1");
                break;
            case R.id.tv_vip:
                // The stored Isvip value is handed to the privilege screen as is, together with
                // "2".
                OpenSpecialRightAct.start(this, "2", PrefsHelper.getString("Isvip"));
                break;
            case R.id.tv_earn:
                EarnMoneyActivity2.start(this);
                break;
        }
    }
}
