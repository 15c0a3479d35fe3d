/*
 * Shows the receiver's name, phone and address passed in the Intent after an order is paid. The
 * shop link opens ShoppingActivity and closes this screen; back only closes it.
 */
package com.meltedex.tomato.ui.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.guoYuan.view.ShoppingActivity;

/**
 * After a paid order: where it is sent, and a way back to the shop.
 */
public class PaySuccessActivity extends AppCompatActivity {

    /**
     * The three values travel only as Intent extras; onCreate reads them back by the same keys.
     */
    public static void startPaySuccess(Context context, String name, String phone, String address) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_pay_success);
        ((TextView) findViewById(R.id.tv_title)).setText("支付成功");
        TextView tvReceiver = findViewById(R.id.tv_receiver);
        TextView tvAddress = findViewById(R.id.tv_address);
        // A missing extra is null and string concatenation prints it as the word null, so the
        // caller must pass all three values.
        tvReceiver.setText("收货人：" + getIntent().getStringExtra("name") + "  " + getIntent().getStringExtra("phone"));
        tvAddress.setText("收货地址：" + getIntent().getStringExtra("address"));
        findViewById(R.id.tv_shopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the shop keeps back on the shop screen from returning
                // to this page.
                ShoppingActivity.startShoppingAct(PaySuccessActivity.this);
                finish();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
