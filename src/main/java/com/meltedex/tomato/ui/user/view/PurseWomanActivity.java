/*
 * Shows the income, point and gold amounts passed in by start, and lists the point details from
 * PointDetailPresenter. A withdrawal form takes the points to withdraw, the Alipay account name
 * and number, and an optional mobile number. It posts them to the withdraw service, and only on
 * success records the account in the history and reloads the details from page 0. The history
 * dialog fills the form back from a past entry. Requests tagged with this activity are cancelled
 * in onDestroy.
 */
package com.meltedex.tomato.ui.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.PointDetailResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.user.bean.PointDetailBean;
import com.meltedex.tomato.ui.user.presenter.PointDetailPresenter;
import com.meltedex.tomato.ui.user.view.info.DevoteActivity;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.ExchargeHistoryDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wallet of a woman: income, points and gold; withdrawal of points to an Alipay account (past
 * accounts are kept in "excharge_history" as "name,account,mobile" entries joined by "#"); the
 * income details; who gave the most.
 */
public class PurseWomanActivity extends AppCompatActivity implements View.OnClickListener, IPointDetailView {
    /**
     * Inputs of the withdrawal form; the history dialog writes into the last three.
     */
    private EditText etPoint, etName, etAccount, etMobile;
    private ArrayAdapter<String> detailAdapter;
    /**
     * Display lines backing detailAdapter; the same list object must stay in use for
     * notifyDataSetChanged to show changes.
     */
    private List<String> details = new ArrayList<>();
    private PointDetailPresenter mPresenter;

    public static void start(Context context, String sex, float money, float point, float income) {
        Intent intent = new Intent(context, PurseWomanActivity.class);
        intent.putExtra("sex", sex);
        intent.putExtra("money", money);
        intent.putExtra("point", point);
        intent.putExtra("income", income);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_purse_woman);
        ((TextView) findViewById(R.id.tv_title)).setText("我的钱包");
        ((TextView) findViewById(R.id.tv_income)).setText(String.valueOf(getIntent().getFloatExtra("income", 0)));
        ((TextView) findViewById(R.id.tv_point)).setText(String.valueOf(getIntent().getFloatExtra("point", 0)));
        ((TextView) findViewById(R.id.tv_money)).setText(String.valueOf(getIntent().getFloatExtra("money", 0)));
        etPoint = findViewById(R.id.et_point);
        etName = findViewById(R.id.et_name);
        etAccount = findViewById(R.id.et_account);
        etMobile = findViewById(R.id.et_mobile);
        ListView listView = findViewById(R.id.list);
        // Each detail is shown as one plain text line, which may wrap over two lines.
        detailAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, details);
        listView.setAdapter(detailAdapter);
        findViewById(R.id.tv_history).setOnClickListener(this);
        findViewById(R.id.btn_excharge).setOnClickListener(this);
        findViewById(R.id.tv_devote).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mPresenter = new PointDetailPresenter(this, this);
        // Loads the first page of details with an empty second argument.
        mPresenter.loadDate(0, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_devote:
                DevoteActivity.startDevoteActivity(this);
                break;
            case R.id.tv_history:
                // Choosing a past entry fills name, account and mobile, but leaves the points
                // field as it is.
                ExchargeHistoryDialog dialog = new ExchargeHistoryDialog(this);
                dialog.setOnDialogListener(new ExchargeHistoryDialog.OnDialogListener() {
                    @Override
                    public void onClick(String entityName, String entityId, String mobile) {
                        etName.setText(entityName);
                        etAccount.setText(entityId);
                        etMobile.setText(mobile);
                    }
                });
                dialog.show();
                break;
            case R.id.btn_excharge:
                excharge();
                break;
        }
    }

    private void excharge() {
        // All inputs are trimmed, so text made only of spaces counts as empty.
        final String point = etPoint.getText().toString().trim();
        final String name = etName.getText().toString().trim();
        final String account = etAccount.getText().toString().trim();
        final String mobile = etMobile.getText().toString().trim();
        if (StringUtils.isEmpty(point)) {
            ToastUtils.show(this, "请输入提现积分");
            return;
        }
        // The mobile number is optional; an empty one is still sent and stored in the history
        // entry.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(account)) {
            ToastUtils.show(this, "请填写支付宝账户和姓名");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // The points are sent as the typed text; no number check is done here.
            object.put("point", point);
            object.put("entityname", name);
            object.put("entityid", account);
            object.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_USERS_EXCHARGE_SET, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                // The history records only accounts that the server accepted.
                saveHistory(name + "," + account + "," + mobile);
                ToastUtils.show(PurseWomanActivity.this, "提现申请已提交");
                // Reloads from page 0, which clears the details first, so the new withdrawal
                // appears once.
                mPresenter.loadDate(0, "");
            }

            @Override
            protected void onError(String msg) {
                ToastUtils.show(PurseWomanActivity.this, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    /**
     * Appends an entry unless an equal entry is already stored; example: "A,1,2" plus "B,3,4"
     * becomes "A,1,2#B,3,4", and saving "A,1,2" again changes nothing.
     */
    private void saveHistory(String entry) {
        String history = PrefsHelper.getString("excharge_history");
        for (String old : history.split("#")) {
            if (old.equals(entry)) {
                return;
            }
        }
        // An empty history takes the entry alone, so the stored text never starts with "#".
        PrefsHelper.setString("excharge_history", StringUtils.isEmpty(history) ? entry : history + "#" + entry);
    }

    @Override
    public void loadListData(int page, PointDetailResponse result) {
        // Page 0 replaces the lines; other pages are appended.
        if (page == 0) {
            details.clear();
        }
        if (result.getList() != null) {
            for (PointDetailBean bean : result.getList()) {
                // Each line is the title and amount, then the date on a second line.
                details.add(bean.getTitle() + "  " + bean.getNumber() + "\n" + bean.getDatetime());
            }
        }
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        // Empty messages show no toast.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(this, msg);
        }
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
