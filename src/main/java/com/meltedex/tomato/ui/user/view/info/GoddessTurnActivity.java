/*
 * Shows what becoming a goddess offers and sends the application. The confirm button first checks
 * the cached "Isauth" flag. Unverified users are sent to RealAuthActivity instead. Verified users
 * reach apply, which posts an empty body and, on success, tells the main screen to refresh before
 * closing.
 */
package com.meltedex.tomato.ui.user.view.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.LocalBroadcaster;
import com.meltedex.tomato.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Becoming a goddess (a higher share of the income): what it gives, and the application, open to
 * verified users only.
 */
public class GoddessTurnActivity extends AppCompatActivity {

    /**
     * Opens the screen; it needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GoddessTurnActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_goddess_turn);
        ((TextView) findViewById(R.id.tv_title)).setText("成为女神");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "1" counts as verified; null or any other value opens the
                // verification screen and stops here.
                if (!"1".equals(PrefsHelper.getString("Isauth"))) {
                    ToastUtils.show(GoddessTurnActivity.this, "您还未认证，请优先认证！");
                    startActivity(new Intent(GoddessTurnActivity.this, RealAuthActivity.class));
                    return;
                }
                apply();
            }
        });
    }

    private void apply() {
        // Sends an empty JSON object, so the body names no user.
        HttpClient.getInstance().post(this, ApiPaths.URL_USERS_GODDESS_SET, new JSONObject(), new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                ToastUtils.show(GoddessTurnActivity.this, "申请成功，请等待审核");
                // The main screen fetches the profile again (Goddesstatus)
                LocalBroadcaster.getInstance(GoddessTurnActivity.this).send("update_info");
                finish();
            }

            @Override
            protected void onError(String msg) {
                // On failure the server message is shown and the screen stays open for another
                // try.
                ToastUtils.show(GoddessTurnActivity.this, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity when it is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
