/*
 * Shows a paged list of DevoteBean rows in an XListView with pull-to-refresh and load-more. Every
 * load goes through getDevoteData, which posts an offset and a limit, parses the "List" array of
 * the reply with Gson and adds the rows to devoteList, the list object the adapter was given. The
 * refresh and load-more handlers share pageIndex: refresh resets it to 0, load-more advances it,
 * and the offset is pageIndex times limit. onLoad stops both list indicators after each reply,
 * whether it succeeded or failed.
 */
package com.meltedex.tomato.ui.user.view.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.user.adater.DevoteAdapter;
import com.meltedex.tomato.ui.user.bean.DevoteBean;
import com.meltedex.tomato.wdiget.listview.XListView;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DevoteActivity extends UI implements View.OnClickListener, XListView.IXListViewListener {

    private ImageView back_btn;
    private XListView listView;
    private List<DevoteBean> devoteList;
    private DevoteAdapter devoteAdapter;

    private Context mContext;

    /**
     * Page counter, so that offset = pageIndex * limit; page 2 with a limit of 20 starts at row
     * 40.
     */
    private int pageIndex = 0;
    private int limit = 20;

    public static void startDevoteActivity(Context context) {
        Intent intent = new Intent(context, DevoteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devote);
        mContext = this;
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.listView);
        // The adapter is given this list object, and getDevoteData changes it in place rather than
        // replacing it.
        devoteList = new ArrayList<DevoteBean>();
        devoteAdapter = new DevoteAdapter(this, devoteList);
        listView.setAdapter(devoteAdapter);
        listView.setXListViewListener(this);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
    }

    private void initData() {
        // The first load asks for offset 0 as a non-refresh, so its rows are appended to the empty
        // list.
        getDevoteData(pageIndex * limit, limit, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                back();
                break;
        }
    }

    /**
     * A failure while building the body is caught by the outer catch, and in that case no request
     * is sent.
     */
    public void getDevoteData(int offset, int limitNum, final boolean isRefresh) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("offset", offset);
            jsonObject.put("limit", limitNum);

            HttpClient.getInstance().post(this, ApiPaths.URL_USERS_DEVOTE, jsonObject, new HttpCallback() {
                @Override
                protected void onCache(String result) {
                }

                @Override
                protected void onSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(result);
                        String listData = jsonObject.optString("List");
                        AppLogger.getInstance().log("-- Devote -- : " + listData);

                        List<DevoteBean> tmpList = gson.fromJson(listData, new TypeToken<List<DevoteBean>>() {
                        }.getType());
                        // The clear happens only once a refresh reply has arrived, so a failed
                        // refresh keeps the rows already shown.
                        if (isRefresh) {
                            devoteList.clear();
                        }
                        // A null or empty page adds no rows and triggers no adapter update.
                        if (tmpList != null && tmpList.size() > 0) {
                            devoteList.addAll(tmpList);
                            devoteAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // finally stops the indicators even when parsing the reply throws.
                        onLoad();
                    }
                }

                @Override
                protected void onError(String errorMsg) {
                    // A failed load-more steps back, so the next one asks for the same rows again
                    if (!isRefresh) {
                        pageIndex--;
                    }
                    onLoad();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both indicators regardless of which gesture started the load.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at offset 0 and passes true, so a successful reply replaces the list
        // instead of appending to it.
        pageIndex = 0;
        getDevoteData(pageIndex * limit, limit, true);
    }

    @Override
    public void onLoadMore() {
        ++pageIndex;
        getDevoteData(pageIndex * limit, limit, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
