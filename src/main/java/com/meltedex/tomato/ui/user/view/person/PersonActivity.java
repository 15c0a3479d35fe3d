/*
 * Shows one user's profile above a two-page pager of posts and photos, with actions that depend on
 * whether the page is the signed-in user's own. onCreate builds the pages and buttons. loadInfo
 * then fetches the profile into userinfo, saves it and fills the header through showInfo. The
 * greeting, gift and chat actions go through the IM session helper, the gift screen and the
 * greetings cached in PrefsHelper. Pull-to-refresh and load-more are passed to whichever page is
 * showing.
 */
package com.meltedex.tomato.ui.user.view.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.UserResponse;
import com.meltedex.tomato.database.Entity.Userinfo;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.discover.view.SmartFragment;
import com.meltedex.tomato.ui.message.adapter.BaseFragmentPagerAdapter;
import com.meltedex.tomato.ui.user.view.info.EditPersonalAct;
import com.meltedex.tomato.ui.user.view.info.JudgePersonAct;
import com.meltedex.tomato.ui.user.view.info.SendGiftActivity;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.PersonHiDialog;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's page: profile, posts and photos. Others can be followed, greeted, chatted with, sent a
 * gift and rated; the own page can be edited.
 */
public class PersonActivity extends AppCompatActivity implements View.OnClickListener, OnRefreshLoadMoreListener {
    private String userId;
    /**
     * True when userId equals the session's user id; it decides which buttons show and what the
     * pages are told.
     */
    private boolean own;
    /**
     * Null until loadInfo succeeds; the gift and greeting actions check it.
     */
    private Userinfo userinfo;
    private ViewPager viewPager;
    private TextView tvTabEvent, tvTabPhoto;
    /**
     * Index 0 is the posts page and index 1 the photos page, matching the pager positions and the
     * tab views.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public static void startPersonInfoAct(Context context, String userId) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_person);
        ((TextView) findViewById(R.id.tv_title)).setText("个人主页");
        userId = getIntent().getStringExtra("userId");
        // A missing userId never counts as the own page.
        own = userId != null && userId.equals(UserSession.getInstance().getUserId());
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Follow, greet, chat, gift and rate show only on another user's page; edit, below, shows
        // only on the own page.
        int[] otherButtons = {R.id.tv_follow, R.id.tv_hi, R.id.tv_chat, R.id.tv_gift, R.id.tv_judge};
        for (int id : otherButtons) {
            findViewById(id).setOnClickListener(this);
            findViewById(id).setVisibility(own ? View.GONE : View.VISIBLE);
        }
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.tv_edit).setVisibility(own ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_id)).setText("ID：" + userId);

        Bundle args = new Bundle();
        args.putString("info_userId", userId);
        // Each page gets the user id, plus "1" for the own page or "2" for another user's.
        args.putString("info_from", own ? "1" : "2");
        PersonEnventFragment eventFragment = new PersonEnventFragment();
        eventFragment.setArguments(args);
        PhotoFragment photoFragment = new PhotoFragment();
        // The photos page gets a copy of the bundle, so the two fragments do not share one
        // arguments object.
        photoFragment.setArguments(new Bundle(args));
        fragments.add(eventFragment);
        fragments.add(photoFragment);
        List<String> titles = new ArrayList<>();
        titles.add("动态");
        titles.add("相册");
        tvTabEvent = findViewById(R.id.tv_tab_event);
        tvTabPhoto = findViewById(R.id.tv_tab_photo);
        tvTabEvent.setOnClickListener(this);
        tvTabPhoto.setOnClickListener(this);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with the page; tab clicks go through
                // setCurrentItem and end up here when the page changes.
                selectTab(position);
            }
        });
        // The listener fires only on a page change, so the first tab is highlighted by hand.
        selectTab(0);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        loadInfo();
    }

    private void selectTab(int position) {
        tvTabEvent.setSelected(position == 0);
        tvTabPhoto.setSelected(position == 1);
    }

    /**
     * Posts the id with mode "userinfo" and parses the reply into UserResponse with Gson. When the
     * reply has userinfo, it keeps it, saves it through DatabaseManager and redraws the header; a
     * reply without userinfo changes nothing.
     */
    private void loadInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", userId);
            object.put("mode", "userinfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_USERS_GET_SET, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                UserResponse response = new Gson().fromJson(result, UserResponse.class);
                if (response == null || response.getUserinfo() == null) {
                    return;
                }
                userinfo = response.getUserinfo();
                // The save is skipped when DatabaseManager has no instance, but the header is
                // still shown.
                if (DatabaseManager.getInstance() != null) {
                    DatabaseManager.getInstance().saveUser(userinfo);
                }
                showInfo();
            }

            @Override
            protected void onError(String msg) {
                ToastUtils.show(PersonActivity.this, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    private void showInfo() {
        ((TextView) findViewById(R.id.tv_name)).setText(userinfo.getNickname());
        // For example, sex "1", city "Chengdu", an empty job and Isauth "1" give the female label,
        // " · Chengdu" and the verified label. Any sex other than "1", null included, gives the
        // male label, and empty parts are left out together with their separator.
        String info = ("1".equals(userinfo.getSex()) ? "女" : "男")
                + (StringUtils.isEmpty(userinfo.getCity()) ? "" : " · " + userinfo.getCity())
                + (StringUtils.isEmpty(userinfo.getJob()) ? "" : " · " + userinfo.getJob())
                + ("1".equals(userinfo.getIsauth()) ? " · 已认证" : "");
        ((TextView) findViewById(R.id.tv_info)).setText(info);
        ((TextView) findViewById(R.id.tv_sign)).setText(StringUtils.isEmpty(userinfo.getTxtsign()) ? "这个人很懒，什么都没有留下" : userinfo.getTxtsign());
        // The icon field goes through UserSession.decodeText before Glide loads it.
        Glide.with(this).load(UserSession.getInstance().decodeText(userinfo.getIcon()))
                .into((ImageView) findViewById(R.id.iv_header));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tab_event:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tab_photo:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_edit:
                startActivity(new Intent(this, EditPersonalAct.class));
                break;
            case R.id.tv_follow:
                follow();
                break;
            case R.id.tv_chat:
                // A user's IM account is the id prefixed with "bingo"; the greeting path uses the
                // same form.
                SessionHelper.startP2PSession(this, "bingo" + userId);
                break;
            case R.id.tv_hi:
                showHi();
                break;
            case R.id.tv_gift:
                // Gifts need the loaded profile for name, sex and icon, so the tap does nothing
                // until loadInfo has succeeded.
                if (userinfo == null) {
                    return;
                }
                // Scene "2", a count of "1" and no post id; the icon is decoded here because
                // SendGiftActivity loads the avatar as given.
                SendGiftActivity.startSendGiftAct(this, "2", userId, userinfo.getNickname(), userinfo.getSex(),
                        UserSession.getInstance().decodeText(userinfo.getIcon()), "1", "");
                break;
            case R.id.tv_judge:
                JudgePersonAct.start(this, userId);
                break;
        }
    }

    /**
     * Posts the viewed user's id as "followedid" and shows the result as a toast; nothing on the
     * page changes.
     */
    private void follow() {
        JSONObject object = new JSONObject();
        try {
            object.put("followedid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_USERS_FOLLOW_SET, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                ToastUtils.show(PersonActivity.this, "关注成功！");
            }

            @Override
            protected void onError(String msg) {
                ToastUtils.show(PersonActivity.this, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    /**
     * Greeting phrases are the values of the kept "key_chat_chat_hi" object; a picked one is sent
     * as an IM text and the chat opens.
     */
    private void showHi() {
        // Each value of the kept object becomes one phrase, in the object's key iteration order;
        // the keys themselves are dropped.
        List<String> chatList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(PrefsHelper.getString("key_chat_chat_hi"));
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                chatList.add(object.optString(keys.next()));
            }
        } catch (JSONException e) {
            // Nothing kept yet
        }
        // An empty list fetches the greetings. loadGreetings calls back here only after caching a
        // non-empty object, so this cannot loop.
        if (chatList.isEmpty()) {
            loadGreetings();
            return;
        }
        PersonHiDialog dialog = new PersonHiDialog(this, chatList,
                userinfo == null ? "" : userinfo.getNickname(), userinfo == null ? "" : userinfo.getIcon());
        dialog.setOnItemClick(new PersonHiDialog.OnItemClick() {
            @Override
            public void send(String word) {
                // Sends the picked phrase as a P2P text to the same "bingo" account that chat
                // uses, then opens that chat.
                String account = "bingo" + userId;
                NIMClient.getService(MsgService.class).sendMessage(
                        MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, word), false);
                SessionHelper.startP2PSession(PersonActivity.this, account);
            }
        });
        dialog.show();
    }

    /**
     * Caches the whole reply under "key_chat_chat_hi" only when it is a JSON object with at least
     * one key, then shows the dialog; an empty object or an unparsable reply ends in the
     * no-greetings toast.
     */
    private void loadGreetings() {
        HttpClient.getInstance().post(this, ApiPaths.URL_USERS_GREET_SET, new JSONObject(), new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    if (new JSONObject(result).length() > 0) {
                        PrefsHelper.setString("key_chat_chat_hi", result);
                        showHi();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.show(PersonActivity.this, "暂无招呼语");
            }

            @Override
            protected void onError(String msg) {
                ToastUtils.show(PersonActivity.this, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh goes to the page that is showing; a page that is not a SmartFragment gets
        // nothing, and the spinner is stopped at once.
        Fragment page = fragments.get(viewPager.getCurrentItem());
        if (page instanceof SmartFragment) {
            ((SmartFragment) page).onRefresh(refreshLayout);
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more follows the same routing as refresh.
        Fragment page = fragments.get(viewPager.getCurrentItem());
        if (page instanceof SmartFragment) {
            ((SmartFragment) page).onLoadMore(refreshLayout);
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
