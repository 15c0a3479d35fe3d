/*
 * Shows the privacy policy or the user agreement from string resources, picked by the boolean
 * "private" extra; a missing extra shows the agreement.
 */
package com.meltedex.tomato.ui.user.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltedex.tomato.R;

/**
 * The privacy policy (extra "private" true) or the user agreement (false) as text inside the app,
 * for the builds that show no web pages.
 */
public class ReadMeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_read_me);
        // Defaults to false, so an intent without the extra opens the user agreement.
        boolean privacy = getIntent().getBooleanExtra("private", false);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        tvTitle.setText(privacy ? "隐私政策" : "用户协议");
        // Both texts come from string resources, so nothing is loaded over the network.
        tvContent.setText(privacy ? R.string.scr_privacy_text : R.string.scr_agreement_text);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
