/*
 * Shows an identity verification prompt whose hint depends on the stored "sex" preference. On
 * confirm it checks the stored "Isauth" value. For "1" or "2" it shows a message and closes the
 * screen; any other value opens AuthActivity and closes this one.
 */
package com.meltedex.tomato.ui.user.view.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.shared.PrefsHelper;
import com.netease.nim.uikit.common.activity.UI;

public class RealAuthActivity extends UI {
    private ImageView back_btn;
    private TextView btn_ok,tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realauth);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is compared with equals directly, so the stored value is read fresh
                // on each tap rather than cached at creation.
                String isAuth = PrefsHelper.getString("Isauth");
                if(isAuth.equals("1")){
                    ToastUtils.show(RealAuthActivity.this, "您已经通过认证，无需重复认证");
                    finish();
                }else if(isAuth.equals("2")){
                    ToastUtils.show(RealAuthActivity.this, "认证审核中");
                    finish();
                }else {
                    Intent auth = new Intent(RealAuthActivity.this,AuthActivity.class);
                    startActivity(auth);
                    // Each of the three branches calls finish, so this screen never remains once
                    // confirm is pressed.
                    finish();
                }
            }
        });

        tips = (TextView) findViewById(R.id.tips);
        String sex = PrefsHelper.getString("sex");
        // Any value other than "1" selects the second hint text.
        if(sex.equals("1")){
            tips.setText("根据相关规定，提现需要实名认证");
        }else {
            tips.setText("根据相关规定，认证能提高约会率");
        }

    }

    /**
     * These lifecycle overrides only delegate to UI and add no behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
