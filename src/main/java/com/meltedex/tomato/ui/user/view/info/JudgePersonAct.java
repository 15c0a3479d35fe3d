/*
 * Lets the user pick one to three labels describing another user, whose id arrives as the "id"
 * extra, and submits them. onCreate wires the views and requests the label list. The success
 * callback collects every JSON value into msgList and signals mHandler, which splits the labels
 * into rows of four for LabelListViewAdapter. Label taps update idList through the adapter
 * callbacks. The confirm button checks that list, joins it into a comma-terminated string and
 * posts it with the target user id, broadcasting an update on success.
 */
package com.meltedex.tomato.ui.user.view.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.user.adater.LabelListViewAdapter;
import com.meltedex.tomato.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgePersonAct extends UI {

    private Context context;
    private TextView right_confirm;
    private ImageView back_btn;
    private ListView listview;
    private String userId;// 对方id


    private List<String> idList;// 存放已选中的评价ID
    private ArrayList<String> msgList;// 存放标签名字的列表
    /**
     * Each row is a subList view backed by msgList, holding at most four labels.
     */
    private List<List<String>> msgAdapterList;

    /**
     * Opens the screen for the given user id, passed as the "id" extra that onCreate reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, JudgePersonAct.class);
        AppLogger.getInstance().log("个性评价 start userId: " +  id);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_judge_person);
        // If the extra is absent this is null, and praisePerson still sends the request without
        // it.
        userId = getIntent().getStringExtra("id");
        AppLogger.getInstance().log("个性评价 onCreate userId: " +  userId);
        // initView must run first so listview and idList exist before the list request's result
        // reaches mHandler.
        initView();
        getJudgeList();

    }


    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_confirm = (TextView) findViewById(R.id.right_confirm);
        right_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right();
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        // Ids are kept as text so the same text can later be removed with List.remove(Object).
        idList = new ArrayList<>();
        msgList = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending OkGo requests tagged with this activity so their callbacks do not reach
        // a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }


    @Override
    public void right() {
        // The selection count must be between one and three; outside that range a toast explains
        // the limit and nothing is sent.
        if (idList.size() < 1) {
            ToastUtils.show(context, "最少选择一个评价哦！");
            return;
        } else if (idList.size() > 3) {
            ToastUtils.show(context, "最多只能选择3个评价！");
            return;
        }
        // Each id is followed by a comma, the last one included: ids "2" and "5" give "2,5,".
        String praiseIds = "";
        for (int i = 0; i < idList.size(); i++) {
            praiseIds = praiseIds + idList.get(i) + ",";

        }
        praisePerson(praiseIds);
    }

    public void getJudgeList() {
        try {
            // The request body is an empty JSON object; any exception thrown while sending is only
            // printed.
            HttpClient.getInstance().post(this, ApiPaths.URL_USERS_PRAISELIST_SET, new JSONObject(), new HttpCallback() {

                @Override
                protected void onSuccess(String data) {
                    try {
                        AppLogger.getInstance().log("好评列表 getJudgeList : " + data);
                        // A fresh list replaces msgList. The response keys are discarded and only
                        // their string values become labels, so {"a":"Kind","b":"Funny"} yields
                        // two labels.
                        msgList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(data);
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = jsonObject.getString(key);
                            msgList.add(value);
                        }
                        // Rendering is handed to mHandler with what = 1 rather than done in this
                        // callback.
                        mHandler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onCache(String data) {

                }

                @Override
                protected void onError(String errorMsg) {
                    ToastUtils.show(JudgePersonAct.this.context, "获取好评列表失败");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // When msgList is empty the adapter still gets an empty row list, which leaves the
                // ListView blank.
                msgAdapterList = new ArrayList();
                if (msgList != null && msgList.size() > 0) {
                    int lineSize;
                    // lineSize is the number of rows of four, rounded up: 8 labels give 2 rows,
                    // and 10 labels give 10 / 4 + 1 = 3 rows.
                    if (msgList.size() % 4 == 0) {
                        lineSize = msgList.size() / 4;
                    } else {
                        lineSize = msgList.size() / 4 + 1;
                    }

                    for (int i = 0; i < lineSize; i++) {
                        // Every row but the last takes four labels and the last takes the
                        // remainder, so 10 labels split as [0,4), [4,8), [8,10).
                        if ((i + 1) < lineSize) {
                            msgAdapterList.add(msgList.subList(i * 4, (i + 1) * 4));
                        } else {
                            msgAdapterList.add(msgList.subList(i * 4, msgList.size()));
                        }
                    }
                }
                final LabelListViewAdapter msgAdapter = new LabelListViewAdapter(JudgePersonAct.this, msgAdapterList);
                listview.setAdapter(msgAdapter);
                msgAdapter.setTextCallback(new LabelListViewAdapter.TextCallback() {

                    public void onSumListen(final int position, final int index) {
                        // The id comes from the row and the column, so the label in row 1 at index
                        // 2 gets 1 * 4 + 2 = 6, stored as text.
                        int currentId = position * 4 + index;
                        idList.add(currentId + "");
                        // After each change the adapter is told the current number of selections.
                        msgAdapter.setSelected(idList.size());
                        AppLogger.getInstance().log("onSumListen position :" + position + "  index:" + index + "  " + msgList.get(currentId - 1));
                    }

                    public void onReduceListen(final int position, final int index) {
                        int currentId = position * 4 + index;
                        // remove(Object) drops the first entry equal to this id text.
                        idList.remove(currentId + "");
                        msgAdapter.setSelected(idList.size());
                        AppLogger.getInstance().log("onReduceListen position :" + position + "  index:" + index + "  " + msgList.get(currentId - 1));
                    }
                });
            }

        }
    };

    public void praisePerson(String praiseIds) {
        try {
            AppLogger.getInstance().log("个性评价 praisePerson userId: " +  userId);
            JSONObject jsonObject = new JSONObject();
            // putOpt skips null values, so a missing userId leaves the userid field out of the
            // body.
            jsonObject.putOpt("userid", userId);
            jsonObject.putOpt("praiseid", praiseIds);
            AppLogger.getInstance().log("个性评价 praisePerson : " +  jsonObject);

            // Success shows a toast and broadcasts an update action. The screen stays open whether
            // the call succeeds or fails.
            HttpClient.getInstance().post(this, ApiPaths.URL_USERS_PRAISE_SET, jsonObject, new HttpCallback() {

                @Override
                protected void onSuccess(String data) {

                    ToastUtils.show(JudgePersonAct.this.context, "评价成功");
                    //发送广播刷新个人信息
                    Intent intent = new Intent("com.meltedex.tomato.ACTION_UPDATE_PERSON");
                    JudgePersonAct.this.context.sendBroadcast(intent);

                }

                @Override
                protected void onCache(String data) {

                }

                @Override
                protected void onError(String errorMsg) {
                    ToastUtils.show(JudgePersonAct.this.context, "评价失败");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
