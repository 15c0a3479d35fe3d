/*
 * Shows the gift list and the balance for one recipient, and sends the checked gift.
 * RadomCompletePresenter loads the gifts into loadGiftList, which fills gifts and a single-choice
 * list whose rows share its indexes. The send button reads the checked row, and send posts it with
 * the scene, recipient and count taken from the extras. On success the local balance is lowered by
 * price times count; on failure a pay dialog opens.
 */
package com.meltedex.tomato.ui.user.view.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.newhome.presenter.RadomCompletePresenter;
import com.meltedex.tomato.ui.newhome.view.RadomCompleteView;
import com.meltedex.tomato.ui.user.bean.GiftBean;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a gift to a user (from the chat's gift button): the gift list, the balance, and the gift
 * sent in scene "scene" ("2" = chat), "number" at a time.
 */
public class SendGiftActivity extends AppCompatActivity implements RadomCompleteView {
    private ListView listView;
    private TextView tvMoney;
    private List<GiftBean> gifts = new ArrayList<>();
    /**
     * Set from the extras in onCreate and reused by every send.
     */
    private String scene, userid, number;

    /**
     * avatar is a plain url; dynamicId is the post the gift is for ("" = none).
     */
    public static void startSendGiftAct(Context context, String scene, String userid, String nickname, String sex,
                                        String avatar, String number, String dynamicId) {
        // Packs all seven values as string extras; onCreate reads scene, userid, number, nickname
        // and avatar.
        Intent intent = new Intent(context, SendGiftActivity.class);
        intent.putExtra("scene", scene);
        intent.putExtra("userid", userid);
        intent.putExtra("nickname", nickname);
        intent.putExtra("sex", sex);
        intent.putExtra("avatar", avatar);
        intent.putExtra("number", number);
        intent.putExtra("dynamicId", dynamicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_send_gift);
        ((TextView) findViewById(R.id.tv_title)).setText("送礼物");
        scene = getIntent().getStringExtra("scene");
        userid = getIntent().getStringExtra("userid");
        number = getIntent().getStringExtra("number");
        ((TextView) findViewById(R.id.tv_name)).setText("送给 " + getIntent().getStringExtra("nickname"));
        // Glide loads the avatar extra as given, while PersonActivity decodes the icon before
        // passing it.
        Glide.with(this).load(getIntent().getStringExtra("avatar")).into((ImageView) findViewById(R.id.iv_header));
        tvMoney = findViewById(R.id.tv_money);
        listView = findViewById(R.id.list);
        // Single choice makes getCheckedItemPosition return the one checked row or
        // INVALID_POSITION.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = listView.getCheckedItemPosition();
                // Also rejects a position that gifts has no entry for.
                if (checked == AdapterView.INVALID_POSITION || checked >= gifts.size()) {
                    ToastUtils.show(SendGiftActivity.this, "请选择礼物");
                    return;
                }
                send(gifts.get(checked));
            }
        });
        // This activity is passed as the RadomCompleteView, so its callbacks receive the gift list
        // or the error.
        new RadomCompletePresenter(this).getGiftData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a balance changed on another screen shows when the user
        // comes back.
        tvMoney.setText("余额：" + UserSession.getInstance().getMoney() + "金币");
    }

    private void send(final GiftBean gift) {
        JSONObject object = new JSONObject();
        try {
            object.put("scene", scene);
            object.put("touserid", userid);
            object.put("giftid", gift.getGiftid());
            object.put("number", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_GIFT_SEND_INFO, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // Lowers the kept balance locally rather than reloading it: balance "100",
                    // price "10" and number "2" give 100 - 10 * 2 = 80.0, stored as "80.0". If any
                    // of the three values does not parse, the balance is left as it is, but the
                    // toast and finish still happen.
                    float money = Float.parseFloat(UserSession.getInstance().getMoney())
                            - Float.parseFloat(gift.getPrice()) * Integer.parseInt(number);
                    UserSession.getInstance().setMoney(money + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ToastUtils.show(SendGiftActivity.this, "赠送成功");
                finish();
            }

            @Override
            protected void onError(String msg) {
                // Opens the pay dialog with the gift price parsed as an int and the server
                // message.
                DialogHelper.showPayDialog(SendGiftActivity.this, Integer.parseInt(gift.getPrice()), msg,
                        new DialogHelper.DialogPayListener() {
                            @Override
                            public void paySuccess() {
                            }

                            @Override
                            public void payShowExg(String msg) {
                            }
                        });
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    @Override
    public void loadGiftList(List<GiftBean> giftBean) {
        // Replaces the whole list, so row i of the new adapter is gifts[i]; each label is the
        // title, two spaces, the price and the coin unit.
        gifts.clear();
        gifts.addAll(giftBean);
        List<String> names = new ArrayList<>();
        for (GiftBean gift : gifts) {
            names.add(gift.getTitle() + "  " + gift.getPrice() + "金币");
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
    }

    /**
     * Required by RadomCompleteView; this screen does nothing on it.
     */
    @Override
    public void uploadSuccess() {
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(this, error);
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
