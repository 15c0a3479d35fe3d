/*
 * Shows the user's invite code, read from the stored userid, and whether today's share has been
 * made. It then asks the share service for the invite link. The link field stays null until that
 * request succeeds, and the copy and share buttons do nothing until then. Sharing sets
 * "earn_share" to true and updates the label at once. Requests tagged with this activity are
 * cancelled in onDestroy.
 */
package com.meltedex.tomato.ui.user.view;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Earn by inviting friends: the invite code and link, copied or shared. Today's share is kept as
 * "earn_share" (the main screen clears it each day).
 */
public class EarnMoneyActivity2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Decoded invite link; null until the share request succeeds, and it stays null after an
     * error.
     */
    private String link;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EarnMoneyActivity2.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_earn_money);
        ((TextView) findViewById(R.id.tv_title)).setText("邀请赚钱");
        // The same stored userid is both the shown invite code and the value sent to the share
        // service.
        String userid = PrefsHelper.getString("userid");
        TextView tvCode = findViewById(R.id.tv_code);
        TextView tvShared = findViewById(R.id.tv_shared);
        tvCode.setText("我的邀请码：" + userid);
        // Reads the flag once on open; only a share from this screen changes it while the screen
        // is showing.
        tvShared.setText(PrefsHelper.getBoolean("earn_share", false) ? "今日已分享" : "今日未分享");
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        loadLink(userid);
    }

    /**
     * The invite link comes from the share service (encoded, like HomeDynamicPresenter.share).
     */
    private void loadLink(String userid) {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", userid);
            // The category value selects a link from the share service rather than another kind of
            // share.
            object.put("category", "link");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_USERS_SHARE_SET, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                // The service answers with encoded text, so the link is decoded before being
                // stored and shown.
                link = UserSession.getInstance().decodeText(result);
                ((TextView) findViewById(R.id.tv_link)).setText(link);
            }

            @Override
            protected void onError(String msg) {
                // On failure the link stays null, so the copy and share buttons remain inert.
                ToastUtils.show(EarnMoneyActivity2.this, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_copy:
                // The link has not arrived yet or failed to load, so there is nothing to copy.
                if (link == null) {
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("invite", link));
                ToastUtils.show(this, "邀请链接已复制");
                break;
            case R.id.tv_share:
                if (link == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "快来和我一起聊天吧：" + link);
                startActivity(Intent.createChooser(intent, "分享到"));
                // The flag is set as soon as the chooser opens, whether or not a target is picked.
                PrefsHelper.setBoolean("earn_share", true);
                ((TextView) findViewById(R.id.tv_shared)).setText("今日已分享");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any share request still running so its callback cannot touch this finished screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
