/*
 * Lists a fixed set of gold rates and highlights the one stored now. A tap posts the picked value
 * under the request field; only a successful reply stores it, broadcasts the change and closes.
 * The public constructor turns type into the title, field and preference names, and the protected
 * one lets subclasses pass their own.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick the per-minute price of voice ("voice") or video ("video") calls. The pick
 * is sent as vorates/virates; once the server accepts it, it is stored under Vorates/Virates and
 * ACTION_SET_VOICE_RATE tells the "me" page to redraw its labels.
 */
public class RateSettingDialog extends Dialog {

    private static final String ACTION_SET_VOICE_RATE = "com.meltedex.tomato.ACTION_SET_VOICE_RATE";
    /**
     * Values as they are sent and stored. "0" is labelled free and every other value gets the unit
     * appended; example: "20" with 金币/分钟 shows 20金币/分钟.
     */
    private static final String[] RATES = {"0", "5", "10", "20", "30", "50"};

    private final String field;
    private final String prefKey;
    private final String unit;

    /**
     * Any type other than "video", null included, gets the voice title, field and preference.
     */
    public RateSettingDialog(@NonNull Context context, String type) {
        this(context, "video".equals(type) ? "视频聊天收费" : "语音聊天收费",
                "video".equals(type) ? "virates" : "vorates",
                "video".equals(type) ? "Virates" : "Vorates", "金币/分钟");
    }

    /**
     * field is the request key, prefKey the preference that holds the accepted value.
     */
    protected RateSettingDialog(@NonNull Context context, String title, String field, String prefKey, String unit) {
        super(context, R.style.MyDialog);
        this.field = field;
        this.prefKey = prefKey;
        this.unit = unit;
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_rate_setting, null);
        setContentView(rootView);
        ((TextView) rootView.findViewById(R.id.tv_rate_title)).setText(title);
        // Compared as strings, so a stored value that is not in RATES highlights no row.
        String current = PrefsHelper.getString(prefKey);
        LinearLayout llRates = rootView.findViewById(R.id.ll_rates);
        for (final String rate : RATES) {
            TextView tvItem = (TextView) LayoutInflater.from(context).inflate(R.layout.item_custom_dialog, llRates, false);
            tvItem.setText("0".equals(rate) ? "免费" : rate + unit);
            if (rate.equals(current)) {
                tvItem.setTextColor(context.getResources().getColor(R.color.tab_red));
            }
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does not close the dialog; if the request fails, the dialog stays up
                    // for another pick.
                    saveRate(rate);
                }
            });
            llRates.addView(tvItem);
        }
        rootView.findViewById(R.id.tv_rate_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void saveRate(final String rate) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request carries only this one field, named by the subclass or the type chosen in
            // the public constructor.
            jsonObject.put(field, rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_USERS_UPDATE_SET, jsonObject, new HttpCallback() {
            @Override
            protected void onSuccess(String body) {
                // Stored only after the server accepts it, so after a failure the preference and
                // the highlight keep the old value.
                PrefsHelper.setString(prefKey, rate);
                // Sent through the dialog's Context; only receivers registered for this action
                // string get it.
                getContext().sendBroadcast(new Intent(ACTION_SET_VOICE_RATE));
                ToastUtils.show(getContext(), "设置成功");
                dismiss();
            }

            @Override
            protected void onError(String msg) {
                ToastUtils.show(getContext(), msg);
            }

            @Override
            protected void onCache(String body) {
            }
        });
    }
}
