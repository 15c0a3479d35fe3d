/*
 * Shows greeting texts to pick from; a tap broadcasts the chosen text with the chat account and
 * closes the screen. Texts saved from the last reply show at once, then fresh ones are requested
 * from URL_USERS_GREET_SET. Both paths fill chatIdList and chatTextList from a JSON object's keys
 * and values, then post message 1, which shuffles the texts and binds or refreshes the adapter. A
 * loading dialog covers the request and closes on its reply or after five seconds. As a
 * ModuleProxy it can also send NIM messages with push settings.
 */
package com.meltedex.tomato.ui.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.message.adapter.CharHiAdapter2;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.meltedex.tomato.wdiget.listview.XListView;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatHiActivity extends Activity implements  XListView.IXListViewListener, ModuleProxy {

    private Context context;
    private ImageView btn_cancel;

    private XListView listView;

    private CacheManager cache;

    /**
     * The account passed here is read back in onCreate and sent with the chosen greeting.
     */
    public static void startChatHiActivity(Context context, String account){
        Intent intent = new Intent(context, ChatHiActivity.class);
        intent.putExtra("account",account);
        context.startActivity(intent);
    }

    private String account = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ChatHiActivity.this;
        setContentView(R.layout.activity_chat_hi);
        cache = CacheManager.getInstance(context);
        // getStringExtra gives null when the extra is missing, and that null replaces the ""
        // default.
        account = getIntent().getStringExtra("account");
        // initData runs before initView yet may post message 1, which uses listView. This works
        // because the message is handled only after onCreate returns, by which time initView has
        // set listView.
        initData();
        initView();
    }

    public void initData(){

        chatIdList = new ArrayList<>();
        chatTextList = new ArrayList<>();
        // With nothing saved, the list starts empty until the request answers. A saved value that
        // fails to parse is caught, which also leaves the list empty and skips message 1.
        if(PrefsHelper.getString("key_chat_chat_hi") != null){
            try {
                JSONObject jsonObject = new JSONObject(PrefsHelper.getString("key_chat_chat_hi"));
                Iterator<String> iterator = jsonObject.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    chatIdList.add(key);
                    chatTextList.add(value);
                }
                mHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LoadingDialog.show(this);
        // Message 0 dismisses the dialog after 5000 ms even if the request never answers.
        mHandler.sendEmptyMessageDelayed(0,5000);
        getChatData();
    }

    /**
     * It is created as a field on the main thread, so it handles messages on the main looper and
     * may touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:
                    // The delayed message can arrive after finish(); this check skips the
                    // dismissal once the activity is closing.
                    if(ChatHiActivity.this.isFinishing()){
                        return;
                    }
                    LoadingDialog.dismiss(ChatHiActivity.this);
                    break;
                case 1:
                    // Only the texts are shuffled, so afterwards index i of chatIdList no longer
                    // matches index i of chatTextList. The adapter is created once, and later
                    // refreshes reuse it.
                    Collections.shuffle(chatTextList);
                    if(charHiAdapter == null){
                        charHiAdapter = new CharHiAdapter2(ChatHiActivity.this, chatTextList);
                        listView.setAdapter(charHiAdapter);
                    }else{
                        charHiAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity. It also dismisses the dialog in case
        // neither a reply nor the timeout has done so.
        OkGo.getInstance().cancelTag(this);
        LoadingDialog.dismiss(this);
        super.onDestroy();
    }

    private void initView(){
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen text goes out in a broadcast with the action
                // "com.meltedex.tomato.msg_send_hi", the extra "chat_hi" and the chat's "account".
                Intent intent = new Intent("com.meltedex.tomato.msg_send_hi");
                // position is one higher than the index into chatTextList, hence position-1.
                intent.putExtra("chat_hi", chatTextList.get(position-1));
                intent.putExtra("account", account);
                sendBroadcast(intent);
                finish();
            }
        });
        // Pull refresh and load more are both off, and onRefresh and onLoadMore only stop the
        // list's indicators.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
    }

    private CharHiAdapter2 charHiAdapter;

    private List<String> chatIdList;

    private List<String> chatTextList;

    /**
     * Adds the push settings, records the message uuid in UserSession.pendingMessageUuid, then sends
     * the message.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        appendPushConfig(message);
        UserSession.getInstance().pendingMessageUuid=message.getUuid();
        // Returns true without waiting for the send to finish.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        return true;
    }

    private void appendPushConfig(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        // Without a registered provider, the message keeps whatever push content and payload it
        // already had.
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // 刷新
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        onLoad();
    }

    @Override
    public void onItemFooterClick(IMMessage message) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void getChatData() {
        try {
            JSONObject params = new JSONObject();
            // The request sends an empty JSON object. The surrounding catch covers only exceptions
            // thrown while starting the request, not those inside its callbacks.
            HttpClient.getInstance().post(this, ApiPaths.URL_USERS_GREET_SET, params, new HttpCallback() {

                @Override
                protected void onError(String errMsg) {
                    // On failure the dialog is closed and the error is shown. Any texts loaded
                    // from the saved reply stay on screen.
                    LoadingDialog.dismiss(ChatHiActivity.this);
                    ToastUtils.show(context,errMsg);
                }

                @Override
                protected void onSuccess(String responseStr) {
                    try {
                        LoadingDialog.dismiss(ChatHiActivity.this);
                        // A reply that is not a JSON object leaves the lists and the saved reply
                        // as they were.
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // The lists are cleared and refilled in place, not replaced, so the list
                        // given to the adapter stays the same object and message 1 can refresh it.
                        chatIdList.clear();
                        chatTextList.clear();
                        // The raw reply is saved, and initData shows it the next time this screen
                        // opens.
                        PrefsHelper.setString("key_chat_chat_hi",responseStr);
                        Iterator<String> iterator = jsonObject.keys();
                        while(iterator.hasNext()){
                            String key = iterator.next();
                            String value = jsonObject.optString(key);
                            chatIdList.add(key);
                            chatTextList.add(value);
                        }
                        mHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onCache(String cacheStr) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
