/*
 * Builds the "mine" tab for the current user from values kept in PrefsHelper and UserSession:
 * avatar, nickname, ID, VIP badge, verification status, wallet figures, chat rates and the voice
 * and video availability switches. onCreateView inflates the layout once and, on that first pass
 * only, wires the widgets in initView and registers a broadcast receiver and an incoming-message
 * observer; onDestroy removes both and cancels this fragment's tagged requests. onResume,
 * pull-to-refresh and the receiver re-read the stored values to redraw parts of the screen. Clicks
 * open other screens, or send a switch change to the server through setVoiceSwitch. A stored sex
 * of "1" selects one layout variant, and any other value selects the other.
 */
package com.meltedex.tomato.ui.user.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.pay.view.OpenSpecialRightAct;
import com.meltedex.tomato.ui.pay.view.RechargeMoneyAct2;
import com.meltedex.tomato.ui.user.view.info.EditPersonalAct;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.ui.user.view.photo.PhotoGridActivity;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.wdiget.RoudImagView.RoundedImageView;
import com.meltedex.tomato.wdiget.dialog.RateSettingDialog;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.DensityUtil;
import com.meltedex.tomato.shared.PrefsHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页-我的 详情
 */
public class UserFragment extends TFragment implements View.OnClickListener {

    /**
     * Hosting activity, captured in onCreateView; used for toasts and for starting the photo,
     * recharge and earn screens.
     */
    private Context context;
    private RelativeLayout rl_img, voice_chat, video_chat, rl_purse, open_vip_man, open_vip_women, face_women;
    private RoundedImageView img_personal;
    private TextView name, purse_text, visitor_count, video_auth, voice_glod, video_glod, compile;
    /**
     * Read from the "userid" preference on every onCreateView; shown as the ID and sent with the
     * visitor request and to the profile and photo screens.
     */
    private String userid;
    private LinearLayout man_show_layout, chat_rate_layout;
    private CheckBox switchVoice, switchVideo;
    private View view;
    /**
     * Read with a default of "1". The "1" branch uses woman_drawable, the pink avatar ring, the
     * points text and the wallet entry. Every other value takes the coins and earn branch;
     * onResume and onRefresh update the coin text only for "2".
     */
    private String sex;
    /**
     * money comes from UserSession, while point and income come from preferences; each falls back
     * to 0 when the text is not a number, and all are handed to the purse screens on click.
     */
    private float money;
    private float point;
    private float income;
    private ImageView person_vip;
    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private ImageView parallax; // 视差的背景图
    private ImageView zoomView;
    private Random random = new Random();
    /**
     * Both arrays are indexed by random.nextInt(3), which yields 0 to 2, so each must keep at
     * least three entries.
     */
    private int[] man_drawable = new int[]{R.drawable.small_man_bj1,R.drawable.small_man_bj2,
    R.drawable.small_man_bj3};
    private int[] woman_drawable = new int[]{R.drawable.small_woman_bj1,R.drawable.small_woman_bj2,
            R.drawable.small_woman_bj3};
    /**
     * mOffset holds half of the refresh header's pull offset and mScrollY the clamped scroll
     * position; both listeners set the parallax translation to mOffset - mScrollY, so they share
     * these fields to combine the pull and scroll effects.
     */
    private int mOffset = 0;
    private int mScrollY = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        userid = PrefsHelper.getString("userid");
        sex = PrefsHelper.getStringOrDefault("sex","1");
        // view lives in a field, so a recreated view for the same fragment returns the same tree;
        // initView, the receiver and the observer run only on the first call, matching the single
        // removal in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.frg_home_user, container, false);
            initView(view);
            registerBrodcat();
            registerObservers(true);
        }
        return view;
    }

    /**
     * 未读提示红点
     */
    private ImageView unread_explosion;

    /**
     * 未读消息监听
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Null or empty batches return early, before the log line reads the size.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            AppLogger.getInstance().log("消息  incomingMessageObserver size： " + messages.size());
            for (int i = 0; i < messages.size(); i++) {
                // Any message in the batch whose session id is "bingo2" shows the red dot. It is
                // hidden again only by the rl_rule click, which opens that same session, or by an
                // ACTION_FEEDBACK broadcast while unreadFeedback is false.
                if ("bingo2".equals(messages.get(i).getSessionId())) {
                    unread_explosion.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar on each resume so a change made in another screen shows up; the
        // stored login_icon is passed through UserSession.decodeText before use.
        String icon = UserSession.getInstance().decodeText(PrefsHelper.getString("login_icon"));
        ImageLoader.getInstance().displayImage(icon, img_personal);
        // initView catches and swallows every exception, so if it failed before assigning these
        // two views they are still null; returning here keeps the rest of this method from
        // dereferencing them.
        if (purse_text == null || video_auth == null) {
            return;
        }

        try {
            // money is re-read on each resume, and text that is not a number counts as 0. That 0
            // is what the purse screens receive.
            money = Float.parseFloat(UserSession.getInstance().getMoney());
        } catch (NumberFormatException NE) {
            money = 0;
        }

        // On the first build initView runs before any resume, so money is still 0 and it shows
        // "0.0金币"; for sex "2" this line then replaces it with the raw stored text, for example
        // "12.50金币" rather than the float form "12.5金币".
        if (sex.equals("2"))
            purse_text.setText(UserSession.getInstance().getMoney() + "金币");

        // Isauth codes map to labels: "1" verified, "2" under review, "3" re-verify and "0"
        // unverified. Any other value leaves the earlier text. initView and onRefresh repeat the
        // same mapping, so a new code needs all three places.
        String audit = PrefsHelper.getStringOrDefault("Isauth", "0");
        if(audit.equals("1")){
            video_auth.setText("已认证");
        }else if(audit.equals("2")){
            video_auth.setText("认证中");
        }else if(audit.equals("3")){
            video_auth.setText("重认证");
        }else if(audit.equals("0")){
            video_auth.setText("未认证");
        }

        // Page timing for "MineMainPage" starts here and ends in onPause, so the two calls stay
        // paired across resume and pause.
        MobclickAgent.onPageStart("MineMainPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineMainPage");
    }

    private void registerObservers(boolean register) {
        // true adds and false removes the observer; removal needs the same object, so
        // incomingMessageObserver must stay the same instance from onCreateView to onDestroy.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    /**
     * Everything below runs inside one try block; an exception prints its trace and leaves every
     * later widget unbound and every later listener unset.
     */
    private void initView(View view) {
        try {
            //下拉刷新
            refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
            scrollView = (NestedScrollView) view.findViewById(R.id.scrollview);
            //             禁掉上拉加载
            refreshLayout.setEnableLoadMore(false);
            // 滑动视差的View
            parallax = (ImageView) view.findViewById(R.id.parallax);
            compile = (TextView) view.findViewById(R.id.compile);
            compile.setOnClickListener(this);
            zoomView = (ImageView) view.findViewById(R.id.zoomView);
            // Each build picks a fresh random index from 0 to 2, stores it under the key for the
            // chosen branch, and sets the matching background.
            if ("1".equals(sex)) {
                int position = random.nextInt(3);
                PrefsHelper.setInt("key_myself_women", position);
                parallax.setBackgroundResource(woman_drawable[position]);
            }else {
                int position = random.nextInt(3);
                PrefsHelper.setInt("key_myself_men", position);
                parallax.setBackgroundResource(man_drawable[position]);
            }
            rl_img = (RelativeLayout) view.findViewById(R.id.rl_img);
            rl_img.setOnClickListener(this);
            img_personal = (RoundedImageView) view.findViewById(R.id.img_personal);
            // The corner radius is 72 dp converted to pixels by DensityUtil.
            img_personal.setCornerRadius(DensityUtil.dp2px(72));
            img_personal.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String icon = UserSession.getInstance().decodeText(PrefsHelper.getString("login_icon"));
            ImageLoader.getInstance().displayImage(icon, img_personal);
            if ("1".equals(sex)) {
                rl_img.setBackgroundResource(R.drawable.abc_oval_gg_pink);
            } else {
                rl_img.setBackgroundResource(R.drawable.abc_oval_gg_blue);
            }

            name = (TextView) view.findViewById(R.id.name_personal);
            name.setText(PrefsHelper.getString("login_nickname"));

            person_vip = (ImageView) view.findViewById(R.id.person_vip);
            // Isvip "1" to "4" pick the silver, gold, diamond and MVP badges, and any other value
            // hides the badge; the same string later decides whether initVisitotNum sends its
            // request.
            String vip = PrefsHelper.getStringOrDefault("Isvip", "0");
            person_vip.setVisibility(View.VISIBLE);
            if ("1".equals(vip)) {
                person_vip.setImageResource(R.drawable.img_silver_right);
            } else if ("2".equals(vip)) {
                person_vip.setImageResource(R.drawable.img_gold_right);
            } else if ("3".equals(vip)) {
                person_vip.setImageResource(R.drawable.img_diamond_right);
            } else if("4".equals(vip)){
                person_vip.setImageResource(R.drawable.icon_mvp);
            } else {
                person_vip.setVisibility(View.GONE);
            }
            TextView id = (TextView) view.findViewById(R.id.id_person);
            id.setText("ID:" + userid);
            man_show_layout = (LinearLayout) view.findViewById(R.id.man_show_layout);
            open_vip_man = (RelativeLayout) view.findViewById(R.id.open_vip_man);
            open_vip_women = (RelativeLayout) view.findViewById(R.id.open_vip_women);
            face_women = (RelativeLayout) view.findViewById(R.id.face_women);
            rl_purse = (RelativeLayout) view.findViewById(R.id.rl_purse);
            open_vip_man.setOnClickListener(this);
            open_vip_women.setOnClickListener(this);
            face_women.setOnClickListener(this);
            rl_purse.setOnClickListener(this);
            view.findViewById(R.id.more_info).setOnClickListener(this);
            view.findViewById(R.id.purseOrEarn).setOnClickListener(this);
            view.findViewById(R.id.upload_album).setOnClickListener(this);
            view.findViewById(R.id.rl_video).setOnClickListener(this);
            view.findViewById(R.id.in_money).setOnClickListener(this);
            view.findViewById(R.id.place_address).setOnClickListener(this);
            view.findViewById(R.id.rl_rule).setOnClickListener(this);
            view.findViewById(R.id.setting_function).setOnClickListener(this);
            switchVoice = (CheckBox) view.findViewById(R.id.voice_switch);
            switchVideo = (CheckBox) view.findViewById(R.id.video_switch);

            switchVoice.setOnClickListener(this);
            switchVideo.setOnClickListener(this);

            // Vostatus "0" means voice chat is enabled, so the local flag becomes true and the box
            // checked; any other value gives false. The flag is rewritten from the stored status
            // on every build, so the status wins over an older flag.
            if (PrefsHelper.getStringOrDefault("Vostatus", "0").equals("0")) {
                PrefsHelper.setBoolean("key_voice_switch", true);
            } else {
                PrefsHelper.setBoolean("key_voice_switch", false);
            }
            if (PrefsHelper.getStringOrDefault("Vistatus", "0").equals("0")) {
                PrefsHelper.setBoolean("key_video_switch", true);
            } else {
                PrefsHelper.setBoolean("key_video_switch", false);
            }
            // Both keys were written just above, so the true defaults here are never the result.
            switchVoice.setChecked(PrefsHelper.getBoolean("key_voice_switch", true));
            switchVideo.setChecked(PrefsHelper.getBoolean("key_video_switch", true));

            chat_rate_layout = (LinearLayout) view.findViewById(R.id.chat_rate_layout);
            voice_chat = (RelativeLayout) view.findViewById(R.id.voice_chat);
            video_chat = (RelativeLayout) view.findViewById(R.id.video_chat);
            voice_chat.setOnClickListener(this);
            video_chat.setOnClickListener(this);
            voice_glod = (TextView) view.findViewById(R.id.voice_glod);
            video_glod = (TextView) view.findViewById(R.id.video_glod);
            // Rates default to "5" when missing, shown for example as "5金币/分钟"; a rate of "0" is
            // shown as free instead.
            String voice_rate = PrefsHelper.getStringOrDefault("Vorates", "5");
            String video_rate = PrefsHelper.getStringOrDefault("Virates", "5");
            voice_glod.setText(voice_rate + "金币/分钟");
            video_glod.setText(video_rate + "金币/分钟");
            if ("0".equals(voice_rate)) {
                voice_glod.setText("  免费");
            }
            if ("0".equals(video_rate)) {
                video_glod.setText("  免费");
            }

            purse_text = (TextView) view.findViewById(R.id.purse_text);
            // Points and income as stored for the account; a missing or unparsable one counts as 0
            try {
                // A stored point of "30" parses to 30.0, so the "1" branch below shows "30.0积分".
                point = Float.parseFloat(PrefsHelper.getString("point"));
            } catch (NumberFormatException NE) {
                point = 0;
            }
            try {
                income = Float.parseFloat(PrefsHelper.getString("income"));
            } catch (NumberFormatException NE) {
                income = 0;
            }
            // Sex "1" shows points, the wallet entry and the rate settings, and hides the male
            // block and its VIP entry; other values reverse these visibilities and show coins with
            // the earn entry.
            if (sex.equals("1")) {
                purse_text.setText(point + "积分");
                ((ImageView) view.findViewById(R.id.purseOrEarn_img)).setImageResource(R.drawable.userinfor_bag);
                ((TextView) view.findViewById(R.id.purseOrEarn_txt)).setText("钱包");
                chat_rate_layout.setVisibility(View.VISIBLE);
                man_show_layout.setVisibility(View.GONE);
                open_vip_man.setVisibility(View.GONE);
                face_women.setVisibility(View.VISIBLE);
            } else {
                chat_rate_layout.setVisibility(View.GONE);
                man_show_layout.setVisibility(View.VISIBLE);
                open_vip_man.setVisibility(View.VISIBLE);
                face_women.setVisibility(View.GONE);
                purse_text.setText(money + "金币");
                ((TextView) view.findViewById(R.id.purseOrEarn_txt)).setText("赚金币");
                ((ImageView) view.findViewById(R.id.purseOrEarn_img)).setImageResource(R.drawable.userinfor_zhuanjinbi);
            }

            // These run after the sex branch and override it: shield "1" hides the rate settings
            // on any channel, and also hides man_show_layout when channelCode is 2005 or 2006.
            if ((BApplication.channelCode == 2005 ||
                    BApplication.channelCode == 2006) &&
                    "1".equals(PrefsHelper.getString("shield"))) {
                man_show_layout.setVisibility(View.GONE);
            }
            if ("1".equals(PrefsHelper.getString("shield"))) {
                chat_rate_layout.setVisibility(View.GONE);
            }

            video_auth = (TextView) view.findViewById(R.id.video_auth);
            String audit = PrefsHelper.getStringOrDefault("Isauth", "0");
            if(audit.equals("1")){
                video_auth.setText("已认证");
            }else if(audit.equals("2")){
                video_auth.setText("认证中");
            }else if(audit.equals("3")){
                video_auth.setText("重认证");
            }else if(audit.equals("0")){
                video_auth.setText("未认证");
            }

            visitor_count = (TextView) view.findViewById(R.id.visitor_count);

            unread_explosion = (ImageView) view.findViewById(R.id.unread_explosion);
            // The red dot starts from UserSession.unreadFeedback; the observer and the receiver
            // change it afterwards.
            if (UserSession.getInstance().unreadFeedback) {
                unread_explosion.setVisibility(View.VISIBLE);
            } else {
                unread_explosion.setVisibility(View.GONE);
            }

            /**
             * 下拉刷新
             */
            refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshController) {
                    // A pull re-reads only locally stored values, nothing from the server:
                    // verification label, avatar, coins for sex "2", rates and VIP badge. The
                    // nickname and visitor count are left as they were.
                    String audit = PrefsHelper.getStringOrDefault("Isauth", "0");
                    if(audit.equals("1")){
                        video_auth.setText("已认证");
                    }else if(audit.equals("2")){
                        video_auth.setText("认证中");
                    }else if(audit.equals("3")){
                        video_auth.setText("重认证");
                    }else if(audit.equals("0")){
                        video_auth.setText("未认证");
                    }
                    String icon = UserSession.getInstance().decodeText(PrefsHelper.getString("login_icon"));
                    ImageLoader.getInstance().displayImage(icon, img_personal);
                    try {
                        money = Float.parseFloat(UserSession.getInstance().getMoney());
                    } catch (NumberFormatException NE) {
                        money = 0;
                    }
                    if (sex.equals("2"))
                        purse_text.setText(UserSession.getInstance().getMoney() + "金币");

                    String vo_rate = PrefsHelper.getStringOrDefault("Vorates", "5");
                    String vi_rate = PrefsHelper.getStringOrDefault("Virates", "5");
                    voice_glod.setText(vo_rate + "金币/分钟");
                    video_glod.setText(vi_rate + "金币/分钟");
                    if ("0".equals(vo_rate)) {
                        voice_glod.setText("  免费");
                    }
                    if ("0".equals(vi_rate)) {
                        video_glod.setText("  免费");
                    }

                    String vip = PrefsHelper.getStringOrDefault("Isvip", "0");
                    person_vip.setVisibility(View.VISIBLE);
                    if ("1".equals(vip)) {
                        person_vip.setImageResource(R.drawable.img_silver_right);
                    } else if ("2".equals(vip)) {
                        person_vip.setImageResource(R.drawable.img_gold_right);
                    } else if ("3".equals(vip)) {
                        person_vip.setImageResource(R.drawable.img_diamond_right);
                    } else if ("4".equals(vip)) {
                        person_vip.setImageResource(R.drawable.icon_mvp);
                    } else {
                        person_vip.setVisibility(View.GONE);
                    }
                    // Ends the refresh animation after a 1000 ms delay.
                    refreshController.finishRefresh(1000);
                }

                @Override
                public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                                           int headerHeight, int maxDragHeight) {
                    // Integer halving makes the background follow the header at half speed; for
                    // example an offset of 101 gives mOffset 50, and the image moves to 50 -
                    // mScrollY.
                    mOffset = offset / 2;
                    parallax.setTranslationY(mOffset - mScrollY);
                }
            });
            // 滑动视差
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                // lastScrollY keeps the value seen on the previous event, clamped when the update
                // ran; maxScroll is 170 dp in pixels.
                private int lastScrollY = 0;
                private int maxScroll = DensityUtil.dp2px(170);

                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Example with maxScroll 340: an event at 500 after one at 300 clamps to 340,
                    // sets translation mOffset - 340 and stores 340. Later events skip the update
                    // but store their raw value, so scrolling back to 200 skips once and stores
                    // 200; the next event updates again.
                    if (lastScrollY < maxScroll) {
                        scrollY = Math.min(maxScroll, scrollY);
                        mScrollY = scrollY > maxScroll ? maxScroll : scrollY;
                        parallax.setTranslationY(mOffset - mScrollY);
                    }
                    lastScrollY = scrollY;
                }
            });
            // Passes the VIP level read above, which decides whether the visitor request is sent.
            initVisitotNum(vip);
            // beauty "0" shows the beauty entry even when the sex branch hid it.
            if (PrefsHelper.getStringOrDefault("beauty", "1").equals("0")) {
                face_women.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化头部访问次数
     */
    private void initVisitotNum(String vipLevel) {
        // Levels "2", "3" and "4" hide the visitor count and send no request; every other level
        // asks the server.
        if ("2".equals(vipLevel) || "3".equals(vipLevel)||"4".equals(vipLevel)) {
            visitor_count.setVisibility(View.GONE);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Asks for one record from offset 0 for this user; only the Total field of the reply
            // is used.
            jsonObject.put("limit", "1");
            jsonObject.put("offset", "0");
            jsonObject.put("visitedid", userid);
        } catch (JSONException e) {
        }
        // Tagged with this fragment, so onDestroy's cancelTag drops it if the view goes away
        // first.
        HttpClient.getInstance().post(this, ApiPaths.URL_USERS_FOOTPRINT, jsonObject, new HttpCallback() {
            @Override
            protected void onCache(String result) {

            }

            @Override
            protected void onError(String errorMsg) {
                visitor_count.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(String result) {
                // Example: {"Total":"12"} shows "+12". A missing or non-numeric Total leaves count
                // at 0 and shows "+0", while a body that is not JSON hides the count.
                String total = "";
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    total = jsonObject2.optString("Total");
                    int count = 0;
                    try {
                        count = Integer.parseInt(total);
                    } catch (NumberFormatException NE) {
                    }
                    visitor_count.setText("+" + count);
                    visitor_count.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    visitor_count.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. rl_img and more_info both open the profile, and the two VIP
        // entries open the same screen with the same arguments.
        switch (v.getId()) {
            case R.id.rl_img:
                PersonActivity.startPersonInfoAct(getActivity(), userid);
                break;
            case R.id.more_info:
                PersonActivity.startPersonInfoAct(getActivity(), userid);
                break;
            case R.id.place_address:
                FeetOnActivity2.startFeetOnAct(getActivity());
                break;
            case R.id.setting_function:
                UserSettingActivity.start(getActivity());
                break;
            case R.id.rl_video:
                // Codes "0" and "3" open verification, "1" and "2" only show a toast, and any
                // other code does nothing.
                String audit = PrefsHelper.getStringOrDefault("Isauth", "0");
                if ("0".equals(audit)||"3".equals(audit)) {
                    Intent authIntent = new Intent(getActivity(), RealAuthActivity.class);
                    startActivity(authIntent);
                } else if ("1".equals(audit)) {
                    ToastUtils.show(context, "你已经认证成功！");
                } else if ("2".equals(audit)) {
                    ToastUtils.show(context, "认证中！");
                }
                break;
            case R.id.upload_album:
                PhotoGridActivity.startPhotoGridActivity(context, userid);
                break;
            case R.id.rl_rule:
                // Clears both the dot and the shared unreadFeedback flag before opening the
                // "bingo2" chat, so a later ACTION_FEEDBACK broadcast keeps the dot hidden.
                unread_explosion.setVisibility(View.GONE);
                UserSession.getInstance().unreadFeedback = false;
                SessionHelper.startP2PSession(getActivity(), "bingo2");
                break;
            case R.id.face_women://美容哦
                // Asks for storage and camera permissions with an explanatory rationale;
                // FaceActivity opens only once they are granted, and a denial does nothing.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA};
                String app_name = AppUtils.getAppName(getActivity());
                PermissionUtils.PermissionRationale rationale = new PermissionUtils.PermissionRationale(
                        "相机存储与拍摄权限",
                        "提示",
                        app_name + "需要使用相机存储权限与拍摄权限，以便正常使用美颜设置与保存功能。",
                        "取消", "设置");
                PermissionUtils.requestPermissions(getActivity(), new PermissionCallback() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        FaceActivity.start(getActivity());
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {

                    }
                }, perms, true, rationale);

                break;
            case R.id.rl_purse:
                // Passes the money and point values last loaded by initView, onResume or
                // onRefresh, not values fetched now.
                PurseManActivity.start(getActivity(), sex, money, point);
                break;
            case R.id.in_money:
                RechargeMoneyAct2.start(context,"1");
                break;
            case R.id.purseOrEarn:
                if (sex.equals("1")) {
                    // Sex "1" opens the wallet with income as well; other values open the earn
                    // screen.
                    PurseWomanActivity.start(getActivity(), sex, money, point, income);
                } else {
                    EarnMoneyActivity2.start(context);
                }
                break;
            case R.id.compile:
                Intent compileIntent = new Intent(getActivity(),EditPersonalAct.class);
                startActivityForResult(compileIntent,REQUEST_CODE_EDIT);
                break;
            case R.id.open_vip_man:
                OpenSpecialRightAct.start(getActivity(), "2", "3");
                break;
            case R.id.open_vip_women:
                OpenSpecialRightAct.start(getActivity(), "2", "3");
                break;
            case R.id.voice_switch:
                // The local switch flag flips before the request is sent, with "1" meaning off and
                // "0" meaning on. Vostatus changes only when the request succeeds; a failed one
                // puts the flag and the checkbox back. initView rebuilds key_voice_switch from
                // Vostatus, so that stored status decides the checkbox the next time the view is
                // built.
                if (PrefsHelper.getBoolean("key_voice_switch", false)) {
                    PrefsHelper.setBoolean("key_voice_switch", false);
                    setVoiceSwitch("voice", "1");
                } else {
                    PrefsHelper.setBoolean("key_voice_switch", true);
                    setVoiceSwitch("voice", "0");
                }
                break;
            case R.id.video_switch:
                // Same flip-then-request scheme as the voice switch, using the video key and
                // status.
                if (PrefsHelper.getBoolean("key_video_switch", false)) {
                    PrefsHelper.setBoolean("key_video_switch", false);
                    setVoiceSwitch("video", "1");
                } else {
                    PrefsHelper.setBoolean("key_video_switch", true);
                    setVoiceSwitch("video", "0");
                }
                break;
            case R.id.voice_chat:
                // The dialog takes the chat type; the rate labels here change only on refresh or
                // when an ACTION_SET_VOICE_RATE broadcast arrives.
                new RateSettingDialog(getActivity(), "voice").show();
                break;
            case R.id.video_chat:
                new RateSettingDialog(getActivity(), "video").show();
                break;

        }
    }

    /**
     * 更新头像
     */
    private static final String ACTION_UPDATE_IMG = "com.meltedex.tomato.ACTION_UPDATE_IMG";
    /**
     * Each action string must match its sender exactly for the receiver's filter to deliver it.
     */
    private static final String ACTION_UPDATE_NAME = "com.meltedex.tomato.ACTION_UPDATE_NAME";
    private static final String ACTION_UPDATE_ADDRESS = "com.meltedex.tomato.ACTION_UPDATE_ADDRESS";
    private static final String ACTION_FEEDBACK = "com.and.feedback";
    private static final String ACTION_SET_VOICE_RATE = "com.meltedex.tomato.ACTION_SET_VOICE_RATE";

    /**
     * Request code passed with the edit-profile launch in onClick.
     */
    public static final int REQUEST_CODE_EDIT = 0X2;

    /**
     * Kept so onDestroy can unregister it; it is set back to null afterwards, so a second destroy
     * skips the unregister.
     */
    private BroadcastReceiver receiver;

    /**
     * 注册广播接收器
     */
    private void registerBrodcat() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Compares the action with equals on each of the handled constants in turn.
                if (action.equals(ACTION_UPDATE_IMG)) {
                    String icon = UserSession.getInstance().decodeText(PrefsHelper.getString("login_icon"));
                    // Removing the disk cache entry for this URL makes the loader fetch the image
                    // again instead of serving the cached copy.
                    ImageLoader.getInstance().getDiskCache().remove(icon);
                    ImageLoader.getInstance().displayImage(icon, img_personal);
                } else if (action.equals(ACTION_UPDATE_NAME)) {
                    // The new name comes from the intent extra "update_name", not from
                    // preferences.
                    String nickname = intent.getStringExtra("update_name");
                    name.setText(nickname);
                } else if (action.equals(ACTION_FEEDBACK)) {
                    if (UserSession.getInstance().unreadFeedback) {
                        unread_explosion.setVisibility(View.VISIBLE);
                    } else {
                        unread_explosion.setVisibility(View.GONE);
                    }
                } else if (action.equals(ACTION_SET_VOICE_RATE)) {
                    // Reads the rates without defaults, then applies the same free-when-"0" rule
                    // as initView.
                    String vo_rate = PrefsHelper.getString("Vorates");
                    String vi_rate = PrefsHelper.getString("Virates");
                    voice_glod.setText(vo_rate + "金币/分钟");
                    video_glod.setText(vi_rate + "金币/分钟");
                    if ("0".equals(vo_rate)) {
                        voice_glod.setText("  免费");
                    }
                    if ("0".equals(vi_rate)) {
                        video_glod.setText("  免费");
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_IMG);
        filter.addAction(ACTION_UPDATE_NAME);
        filter.addAction(ACTION_UPDATE_ADDRESS);
        filter.addAction(ACTION_FEEDBACK);
        filter.addAction(ACTION_SET_VOICE_RATE);
        // Registered on the hosting activity, so onDestroy must unregister it from that same
        // activity.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing false removes the message observer added in onCreateView.
        registerObservers(false);

        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        // Cancels pending requests tagged with this fragment, such as the visitor count and switch
        // updates, so their callbacks do not touch views after destroy.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * "video" sends vistatus, and any other voiceSwitch value sends vostatus; ctrl_status "0"
     * turns the chat type on and "1" turns it off.
     */
    public void setVoiceSwitch(final String voiceSwitch, final String ctrl_status) {
        final String switchtag = voiceSwitch;
        try {
            Map<String, String> params = new HashMap<>();
            if (switchtag.equals("video")) {
                params.put("vistatus", ctrl_status);
            } else {
                params.put("vostatus", ctrl_status);
            }
            HttpClient.getInstance().upload(this, ApiPaths.URL_USERS_UPDATE_SET, params, "", new HttpCallback() {
                @Override
                protected void onCache(String result) {

                }

                @Override
                protected void onSuccess(String result) {
                    // Only here is the confirmed status saved, which is what initView reads to
                    // rebuild the switch on the next build.
                    AppLogger.getInstance().log(switchtag + " onSuccess   result: " + result);
                    if (switchtag.equals("video")) {
                        PrefsHelper.setString("Vistatus", ctrl_status);
                        if ("0".equals(ctrl_status)) {
                            ToastUtils.show(getActivity(), "视频聊天已开启");
                        } else {
                            ToastUtils.show(getActivity(), "视频聊天已关闭");
                        }
                    } else {
                        PrefsHelper.setString("Vostatus", ctrl_status);
                        if ("0".equals(ctrl_status)) {
                            ToastUtils.show(getActivity(), "语音聊天已开启");
                        } else {
                            ToastUtils.show(getActivity(), "语音聊天已关闭");
                        }
                    }
                }

                @Override
                protected void onError(String errorMsg) {
                    AppLogger.getInstance().log("onException errorMsg : " + errorMsg);
                    // The server kept the old status: the flag and the switch go back to it
                    boolean on = "1".equals(ctrl_status);
                    PrefsHelper.setBoolean(switchtag.equals("video") ? "key_video_switch" : "key_voice_switch", on);
                    (switchtag.equals("video") ? switchVideo : switchVoice).setChecked(on);
                    ToastUtils.show(getActivity(), errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
