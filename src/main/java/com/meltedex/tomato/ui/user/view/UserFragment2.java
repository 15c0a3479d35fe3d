/*
 * Builds the signed-in user's own profile page from values stored in PrefsHelper and UserSession,
 * and adds three server-backed parts: a signed web banner, a menu grid and a visitor count.
 * onCreateView binds the views, fills them, then starts the banner and both requests. onResume and
 * pull-to-refresh refill only the locally stored parts. The field sex, read from preferences,
 * decides which rows show and where the membership button leads. Taps on the voice and video
 * switches go through setVoiceSwitch, which sends the new state to the server and stores it on
 * success. Requests are tagged with this fragment and cancelled in onDestroy.
 */
package com.meltedex.tomato.ui.user.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.HomeMenuResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.pay.view.OpenSpecialRightAct;
import com.meltedex.tomato.ui.pay.view.RechargeMoneyAct2;
import com.meltedex.tomato.ui.user.adater.UserMenuAdapter;
import com.meltedex.tomato.ui.user.view.info.EditPersonalAct;
import com.meltedex.tomato.ui.user.view.info.GoddessTurnActivity;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.SignUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.wdiget.RoundWebView;
import com.meltedex.tomato.wdiget.VerticalSwipeRefreshLayout;
import com.meltedex.tomato.wdiget.dialog.RateSettingDialog;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.avchatkit.common.imageview.CircleImageView;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for every tappable view and the refresh listener, so
 * all taps meet in one switch in onClick.
 */
public class UserFragment2 extends TFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private VerticalSwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private ImageView ivEdit;
    private CircleImageView ivHeader;
    private TextView tvNickname;
    private TextView tvId;
    private ImageView ivMore;
    private RelativeLayout rlVip;
    private TextView tvVipTitle;
    private TextView tvVipTips;
    private TextView tvGoVip;
    private RecyclerView recyclerMenu;
    private RoundWebView banner;
    private LinearLayout llAudio;
    private CheckBox audioSwitch;
    private TextView audioRate;
    private View lineAudio;
    private LinearLayout llVideo;
    private CheckBox videoSwitch;
    private TextView videoRate;
    private LinearLayout llRecharge;
    private TextView tvMoney;
    private LinearLayout llAuth;
    private TextView tvAuth;
    private LinearLayout llFooter;
    private TextView tvFooter;
    private LinearLayout llBeauty;
    private LinearLayout llSetting;

    /**
     * The same list instance is handed to the adapter in initView; initMenu only appends to it and
     * nothing clears it.
     */
    private List<HomeMenuResponse.MenuBean> menuList;
    private UserMenuAdapter menuAdapter; // 菜单

    /**
     * Balance parsed in initData; falls back to 0 when the stored text is not a number.
     */
    private float money;

    private String userid;
    /**
     * "1" selects one layout branch (recharge hidden, rate rows shown, goddess path on the
     * membership button); any other value selects the other branch. It must be set before initData
     * runs, because initData reads it without a null check.
     */
    private String sex;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user2, container, false);

        // Order matters: initView binds the views and reads sex, and initData, the banner and both
        // requests all use those fields.
        initView(view);
        initData();
        initVisitotNum(PrefsHelper.getString("Isvip"));
        initWebView();
        initMenu();

        return view;
    }

    /**
     * Posts category "5" and appends the returned menu items to the grid. An error hides the grid,
     * while an empty or missing menu leaves it visible and empty. It runs only from onCreateView,
     * so refresh and resume do not reload it.
     */
    private void initMenu() {
        JSONObject param = new JSONObject();
        try {
            param.put("category", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.getInstance().post(this, ApiPaths.URL_HOME_TASKS_INFO, param, new HttpCallback() {
            @Override
            protected void onError(String msg) {
                recyclerMenu.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(String response) {
                // Parsed into HomeMenuResponse; a null result or an empty menu skips the update
                // below.
                HomeMenuResponse homeMenuResponse = new Gson().fromJson(response, HomeMenuResponse.class);
                if (homeMenuResponse != null && homeMenuResponse.getMenu() != null && homeMenuResponse.getMenu().size() > 0) {
                    menuList.addAll(homeMenuResponse.getMenu());
                    menuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onCache(String response) {

            }
        });
    }

    private void initWebView() {
        // The banner is drawn in a software layer instead of a hardware one.
        banner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = banner.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        banner.setWebChromeClient(new WebChromeClient());
        banner.setWebViewClient(new WebViewClient());

        // The signed text joins user id, login phone, the literal Android, app version, channel
        // code and app name with "#", for example
        // "<id>#<phone>#Android#<version>#<channel>#<name>", and SignUtils.sign gets the stored
        // Token as its second argument.
        String sid = SignUtils.sign(UserSession.getInstance().getUserId() + "#" + UserSession.getInstance().getLoginPhone() + "#Android#" + AppUtils.getVersionName(getContext()) + "#" + BApplication.channelCode + "#" + BApplication.appName, PrefsHelper.getString("Token"));
        // A missing "host" preference falls back to the default base address.
        String host = PrefsHelper.getStringOrDefault("host", "https://app.mobile.example");
        // Token and signature travel as query parameters on the /wode/ path, so the page receives
        // the session with the request.
        String url = host + "/wode/?token=" + PrefsHelper.getString("Token") + "&sid=" + sid;
        banner.loadUrl(url);
        // token and sid are left out of the log
        AppLogger.getInstance().log("banner : " + host + "/wode/");


        // This client replaces the plain WebViewClient set above. Link navigations inside the
        // banner are handed to StringUtils.openUrl, and returning true keeps the banner on its
        // own page.
        banner.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The fragment's activity is passed because opening a link may start another
                // screen; true tells the WebView not to load the URL itself.
                StringUtils.openUrl(getActivity(), url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // When the page itself fails it is swapped for about:blank, so the WebView's
                // built-in error page is never shown. A failed sub-resource (an image, the icon)
                // leaves the page as it is.
                if (webResourceRequest.isForMainFrame()) {
                    webView.loadUrl("about:blank");
                }
            }
        });
    }


    /**
     * Refills every locally stored part of the page without any network call. It runs on create,
     * on every resume and on every refresh, so each run must overwrite what the previous one set.
     */
    private void initData() {
        userid = PrefsHelper.getString("userid");
        tvNickname.setText(PrefsHelper.getString("login_nickname"));
        tvId.setText(userid);

        // The avatar address is stored encoded and decoded through UserSession before ImageLoader
        // loads it into the round header view.
        String avatar = UserSession.getInstance().decodeText(PrefsHelper.getString("login_icon"));
        ImageLoader.getInstance().displayImage(avatar, ivHeader);

        // For sex "1", Goddesstatus "1" shows the privilege offer, and any other status shows the
        // prompt to become a goddess. For other users only the tips and button text change; the
        // title keeps its layout text.
        if (sex.equals("1")) {
            if ("1".equals(PrefsHelper.getString("Goddesstatus"))) {
                tvVipTitle.setText("贵族特权");
                tvVipTips.setText("成为贵族，享受更多优质内容");
                // A missing Isvip counts as "0", not a member; any other value shows the stored
                // expiry text in place of the offer.
                if (PrefsHelper.getStringOrDefault("Isvip", "0").equals("0")) {
                    tvGoVip.setText("立即开通");
                } else {
                    tvVipTips.setText(PrefsHelper.getString("vipexpired"));
                    tvGoVip.setText("查看特权");
                }

            } else {
                tvVipTitle.setText("女神特权");
                tvVipTips.setText("成为女神，分享更高的提成收益");
                tvGoVip.setText("成为女神");
            }
        } else {
            if (PrefsHelper.getStringOrDefault("Isvip", "0").equals("0")) {
                tvVipTips.setText("成为贵族，享受更多优质内容");
                tvGoVip.setText("立即开通");
            } else {
                tvVipTips.setText(PrefsHelper.getString("vipexpired"));
                tvGoVip.setText("查看特权");
            }

        }

        // Only "0" to "3" set a label; any other value leaves the text from the previous run or
        // from the layout.
        String isAuth = PrefsHelper.getStringOrDefault("Isauth", "0");
        if (isAuth.equals("1")) {
            tvAuth.setText("已认证");
        } else if (isAuth.equals("2")) {
            tvAuth.setText("认证中");
        } else if (isAuth.equals("3")) {
            tvAuth.setText("请重新认证");
        } else if (isAuth.equals("0")) {
            tvAuth.setText("未认证");
        }


        // Both rates default to "5" per minute. The "0" checks below run after the per-minute text
        // is set, so they override it, for example Vorates "12" shows "12金币/分钟" and Vorates "0"
        // shows "免费".
        String voiceRate = PrefsHelper.getStringOrDefault("Vorates", "5");
        String videoRateText = PrefsHelper.getStringOrDefault("Virates", "5");

        audioRate.setText(voiceRate + "金币/分钟");
        videoRate.setText(videoRateText + "金币/分钟");

        if ("0".equals(voiceRate)) {
            audioRate.setText("免费");
        }

        if ("0".equals(videoRateText)) {
            videoRate.setText("免费");
        }

        // A server status of "0" means the channel is on, so it becomes a true switch flag.
        // Because this runs on every refresh, the switch always follows the last stored Vostatus
        // and Vistatus.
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
        // The defaults here are never used, since both keys were written just above.
        audioSwitch.setChecked(PrefsHelper.getBoolean("key_voice_switch", true));
        videoSwitch.setChecked(PrefsHelper.getBoolean("key_video_switch", true));

        try {
            money = Float.parseFloat(UserSession.getInstance().getMoney());
        } catch (NumberFormatException e) {
            money = 0;
        }
        // Float concatenation shows a decimal point, so a stored "12" displays as "12.0".
        tvMoney.setText(money + "");
    }

    /**
     * Binds every view, sets up the menu grid, applies the sex, shield and beauty visibility rules
     * and attaches the listeners. It must run before initData.
     */
    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        scrollView = view.findViewById(R.id.scroll_view);
        ivEdit = view.findViewById(R.id.iv_edit);
        ivHeader = view.findViewById(R.id.iv_header);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvId = view.findViewById(R.id.tv_id);
        ivMore = view.findViewById(R.id.iv_more);
        rlVip = view.findViewById(R.id.rl_vip);
        tvVipTitle = view.findViewById(R.id.tv_vip_title);
        tvVipTips = view.findViewById(R.id.tv_vip_tips);
        tvGoVip = view.findViewById(R.id.tv_go_vip);
        recyclerMenu = view.findViewById(R.id.recycler_menu);
        banner = view.findViewById(R.id.banner);
        llAudio = view.findViewById(R.id.ll_audio);
        audioSwitch = view.findViewById(R.id.audio_switch);
        audioRate = view.findViewById(R.id.audio_rate);
        lineAudio = view.findViewById(R.id.line_audio);
        llVideo = view.findViewById(R.id.ll_video);
        videoSwitch = view.findViewById(R.id.video_switch);
        videoRate = view.findViewById(R.id.video_rate);
        llRecharge = view.findViewById(R.id.ll_recharge);
        tvMoney = view.findViewById(R.id.tv_money);
        llAuth = view.findViewById(R.id.ll_auth);
        tvAuth = view.findViewById(R.id.tv_auth);
        llFooter = view.findViewById(R.id.ll_footer);
        tvFooter = view.findViewById(R.id.tv_footer);
        llBeauty = view.findViewById(R.id.ll_beauty);
        llSetting = view.findViewById(R.id.ll_setting);

        refreshLayout.setScrollUpChild(scrollView);

        // A horizontal grid with span 2 has two rows filled column by column and scrolls sideways;
        // five items take three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        recyclerMenu.setLayoutManager(gridLayoutManager);

        menuList = new ArrayList<>();
        menuAdapter = new UserMenuAdapter(getContext(), menuList);
        recyclerMenu.setAdapter(menuAdapter);
        menuAdapter.setItemOnClickListener(new UserMenuAdapter.ItemOnClickListener() {
            @Override
            public void game(String url) {
            }
        });

        sex = PrefsHelper.getString("sex");

        // Sex "1" hides recharge; everyone else loses the voice row, its divider and the video
        // row.
        if (sex.equals("1")) {
            llRecharge.setVisibility(View.GONE);
        } else {
            llAudio.setVisibility(View.GONE);
            lineAudio.setVisibility(View.GONE);
            llVideo.setVisibility(View.GONE);
        }

        refreshLayout.setOnRefreshListener(this);
        ivEdit.setOnClickListener(this);
        ivHeader.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        tvGoVip.setOnClickListener(this);
        llAudio.setOnClickListener(this);
        audioSwitch.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        videoSwitch.setOnClickListener(this);
        llRecharge.setOnClickListener(this);
        llAuth.setOnClickListener(this);
        llFooter.setOnClickListener(this);
        llBeauty.setOnClickListener(this);
        llSetting.setOnClickListener(this);


        // Shield "1" hides the banner and the rate and recharge rows whatever the sex branch
        // showed.
        if ("1".equals(PrefsHelper.getString("shield"))) {
            banner.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            llVideo.setVisibility(View.GONE);
            llRecharge.setVisibility(View.GONE);
        }

        // A missing beauty key defaults to "1", so the row only appears for an explicit "0";
        // otherwise it keeps its layout visibility.
        if (PrefsHelper.getStringOrDefault("beauty", "1").equals("0")) {
            llBeauty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request here passes this fragment to HttpClient; cancelling OkGo requests tagged
        // with it stops callbacks that would touch views of a destroyed fragment.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sex is read again before initData so that a change made on another screen shows when the
        // user returns.
        sex = PrefsHelper.getString("sex");
        initData();
        // Starts the analytics page session that onPause closes under the same page name.
        MobclickAgent.onPageStart("MineMainPage");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineMainPage");
    }

    @Override
    public void onRefresh() {
        // Refresh reloads only local data and the visitor count; banner and menu stay as they are.
        // The spinner stops at once, without waiting for the visitor request to answer.
        initData();
        initVisitotNum(PrefsHelper.getString("Isvip"));

        refreshLayout.setRefreshing(false);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_edit:

                startActivity(new Intent(getContext(), EditPersonalAct.class));
                break;

            // The avatar and the more icon lead to the same person page for the stored user id.
            case R.id.iv_header:
            case R.id.iv_more:
                PersonActivity.startPersonInfoAct(getContext(), userid);
                break;

            case R.id.ll_audio:
                // 语音
                new RateSettingDialog(getContext(), "voice").show();
                break;

            case R.id.audio_switch:

                // The local flag flips first, then the server is told, with "0" to enable and "1"
                // to disable, the same meaning initData gives Vostatus. Example: flag false
                // becomes true and "0" is sent.
                if (!PrefsHelper.getBoolean("key_voice_switch", false)) {
                    PrefsHelper.setBoolean("key_voice_switch", true);
                    setVoiceSwitch("voice", "0");
                } else {
                    PrefsHelper.setBoolean("key_voice_switch", false);
                    setVoiceSwitch("voice", "1");
                }

                break;

            case R.id.ll_video:
                // 视频
                new RateSettingDialog(getContext(), "video").show();
                break;
            case R.id.video_switch:


                // Same toggle as the voice switch, sent as the video field.
                if (!PrefsHelper.getBoolean("key_video_switch", false)) {
                    PrefsHelper.setBoolean("key_video_switch", true);
                    setVoiceSwitch("video", "0");
                } else {
                    PrefsHelper.setBoolean("key_video_switch", false);
                    setVoiceSwitch("video", "1");
                }
                break;

            case R.id.ll_recharge:
                RechargeMoneyAct2.start(getContext(), "1");

                break;

            case R.id.tv_go_vip:

                // Follows the same branch as initData, so the button opens the screen its label
                // names: sex "1" without Goddesstatus "1" goes to the goddess screen, all other
                // cases to the privilege screen with "2" and the stored Isvip.
                if (sex.equals("1")) {
                    if ("1".equals(PrefsHelper.getString("Goddesstatus"))) {
                        OpenSpecialRightAct.start(getContext(), "2", PrefsHelper.getString("Isvip"));
                    } else {
                        GoddessTurnActivity.start(getContext());
                    }
                } else {
                    OpenSpecialRightAct.start(getContext(), "2", PrefsHelper.getString("Isvip"));
                }

                break;


            case R.id.ll_auth:
                // Not verified ("0") or rejected ("3") opens verification; verified and pending
                // only show a toast, and any other value does nothing.
                String isAuth = PrefsHelper.getStringOrDefault("Isauth", "0");
                if ("0".equals(isAuth) || "3".equals(isAuth)) {
                    startActivity(new Intent(getContext(), RealAuthActivity.class));
                } else if ("1".equals(isAuth)) {
                    ToastUtils.show(getContext(), "你已经认证成功！");
                } else if ("2".equals(isAuth)) {
                    ToastUtils.show(getContext(), "认证中！");
                }
                break;

            case R.id.ll_footer:
                FeetOnActivity2.startFeetOnAct(getActivity());
                break;

            case R.id.ll_beauty:

                // Storage and camera are requested together; FaceActivity opens only in the
                // granted callback, and a denial does nothing here.
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                String appName = AppUtils.getAppName(getActivity());
                final PermissionUtils.PermissionRationale permissionRationale = new PermissionUtils.PermissionRationale("相机存储与拍摄权限", "提示", appName + "需要使用相机存储权限与拍摄权限，以便正常使用美颜设置与保存功能。", "取消", "设置");

                PermissionUtils.requestPermissions(getActivity(), new PermissionCallback() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        FaceActivity.start(getActivity());
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {

                    }
                }, permissions, true, permissionRationale);
                break;

            case R.id.ll_setting:
                UserSettingActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Sends one field, vistatus for "video" and vostatus for any other type, with the value chosen
     * by onClick. Only a successful response writes Vistatus or Vostatus locally and shows a
     * toast. An error is only logged, so the next initData puts the switch back to the stored
     * state.
     */
    public void setVoiceSwitch(final String switchType, final String switchText) {
        try {

            Map<String, String> sMap = new HashMap<String, String>();
            if (switchType.equals("video")) {
                sMap.put("vistatus", switchText);
            } else {
                sMap.put("vostatus", switchText);
            }
            HttpClient.getInstance().upload(this, ApiPaths.URL_USERS_UPDATE_SET, sMap, "", new HttpCallback() {
                @Override
                protected void onError(String msg) {
                    AppLogger.getInstance().info("onException errorMsg : " + msg);
                }

                @Override
                protected void onSuccess(String response) {
                    AppLogger.getInstance().info(switchType + " onSuccess   result: " + response);
                    if (switchType.equals("video")) {
                        PrefsHelper.setString("Vistatus", switchText);
                        if ("0".equals(switchText)) {
                            ToastUtils.show(getContext(), "视频聊天已开启");
                        } else {
                            ToastUtils.show(getContext(), "视频聊天已关闭");
                        }
                    } else {
                        PrefsHelper.setString("Vostatus", switchText);
                        if ("0".equals(switchText)) {
                            ToastUtils.show(getContext(), "语音聊天已开启");
                        } else {
                            ToastUtils.show(getContext(), "语音聊天已关闭");
                        }
                    }
                }

                @Override
                protected void onCache(String response) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 获取我的游客数
     */
    private void initVisitotNum(String Isvip) {
        // Isvip "2", "3" or "4" hides the visitor count without asking the server; every other
        // value, including a missing one, fetches one footprint record to read the total.
        if ("2".equals(Isvip) || "3".equals(Isvip) || "4".equals(Isvip)) {
            tvFooter.setVisibility(View.GONE);
        } else {

            JSONObject param = new JSONObject();
            try {
                param.put("limit", "1");
                param.put("offset", "0");
                // userid is set by initData, which runs before this in both callers.
                param.put("visitedid", userid);
            } catch (JSONException e) {

            }

            HttpClient.getInstance().post(this, ApiPaths.URL_USERS_FOOTPRINT, param, new HttpCallback() {

                @Override
                protected void onError(String msg) {
                    tvFooter.setVisibility(View.GONE);
                }

                @Override
                protected void onSuccess(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString gives an empty string when Total is missing, parseInt then
                        // fails and size stays 0, so "+0" shows; Total "7" shows "+7".
                        String total = jsonObject.optString("Total");

                        int size = 0;

                        try {
                            size = Integer.parseInt(total);
                        } catch (NumberFormatException e) {
                        }

                        tvFooter.setText("+" + size);
                        tvFooter.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        // A body that is not JSON hides the count, as a failed request does.
                        tvFooter.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onCache(String response) {

                }
            });
        }
    }

}
