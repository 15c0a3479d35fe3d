/*
 * Hosts the main five-tab screen: it builds one fragment per tab and switches between them with
 * hide and show transactions, keeping the bottom bar icons, labels and unread badge in step. On
 * create it checks the stored login and wires NIM online-status, incoming-message and video-call
 * token hooks, EventBus and several broadcast receivers. It then asks MainPresenter for profile,
 * recharge, notice and greeting data, which come back through the MainView callbacks. A stored
 * "shield" value of "1" switches the screen to another fragment set, icon set, labels and default
 * tab. Broadcasts, notification extras and onNewIntent all lead into showTab, which needs
 * initViews to have filled its arrays first.
 */
package com.meltedex.tomato.ui.home;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.IllegalEvent;
import com.meltedex.tomato.bean.SecurityBureauEvent;
import com.meltedex.tomato.bean.response.HelloResponse;
import com.meltedex.tomato.bean.response.NERTCTokenBean;
import com.meltedex.tomato.bean.response.NoticeBean;
import com.meltedex.tomato.net.NetBroadcastReceiver;
import com.meltedex.tomato.ui.discover.view.DiscoverFragmentMain2;
import com.meltedex.tomato.ui.discover.view.DiscoverFragmentOther;
import com.meltedex.tomato.ui.discover.view.PublishEventAct;
import com.meltedex.tomato.ui.home.presenter.MainPresenter;
import com.meltedex.tomato.ui.home.view.MainView;
import com.meltedex.tomato.ui.luck.LuckMeFragment;
import com.meltedex.tomato.ui.luck.LuckPersonFragment;
import com.meltedex.tomato.ui.luck.RadarFragment;
import com.meltedex.tomato.ui.message.view.NewFoucusFragment;
import com.meltedex.tomato.ui.message.view.NewsFragment;
import com.meltedex.tomato.ui.newhome.HomeFragment;
import com.meltedex.tomato.ui.ranking.view.RankingHomeFragment;
import com.meltedex.tomato.ui.user.presenter.NERTCTokenPresenter;
import com.meltedex.tomato.ui.user.view.NoDisturbActivity;
import com.meltedex.tomato.ui.user.view.UserFragment2;
import com.meltedex.tomato.ui.user.view.info.NERTCTokenView;
import com.meltedex.tomato.utils.AccountUtils;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.wdiget.dialog.CustomDialog;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.wdiget.dialog.UpdateDialog;
import com.meltedex.tomato.wdiget.dialog.hello.HelloRecomdDialog;
import com.king.app.updater.AppUpdater;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.AppManager;
import com.meltedex.tomato.shared.BadgeHelper;
import com.meltedex.tomato.shared.DensityUtil;
import com.meltedex.tomato.shared.ImageLoader;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.LocalBroadcaster;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.login.LogoutHelper;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCVideoCall;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MainView so MainPresenter can deliver its results here, and passes the left, right
 * and search actions on to whichever tab fragment is current.
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public class MainActivity extends UI implements View.OnClickListener, MainView {
    // One fragment per tab, in the same order as the id arrays below. They are created once in
    // initViews and reused, so switching tabs hides and shows them instead of recreating them.
    private TFragment[] fragments;
    private TextView tab_menu01, tab_menu02, tab_menu03, tab_menu04, unread_number_tip;
    // mTabIcon, mTablay and mTabBtn are filled in initTab from the id arrays, and index i in each
    // array belongs to tab i.
    private ImageView[] mTabIcon;
    private RelativeLayout[] mTablay;
    private RelativeLayout unreadnum_layout;
    private TextView[] mTabBtn;
    private FragmentManager mFragmentManager;
    private ImageLoader mLoader;
    // Set by loadChatList just before getHello is requested, and handed to the greeting dialog
    // when that dialog is first built.
    private List<String> chatList;
    private HelloRecomdDialog helloDialog;

    // Static so other screens can read it. initData sets it from the stored sex, where "1" or a
    // missing value gives false.
    public static boolean isMan = true;
    private MainPresenter mainPresenter;
    // The last fragment passed to showFragment. runto, left, right, search and the
    // incoming-message observer all act on it.
    private TFragment mCurFragment;
    // Five parallel id arrays whose length sets the tab count. length / 2 = 2 is the middle tab,
    // which gets its own icon size, no bounce animation and the publish-panel toggle.
    private int[] mTabIconIds = new int[]{R.id.tab_icon01, R.id.tab_icon02, R.id.tab_icon03, R.id.tab_icon04, R.id.tab_icon05};
    private int[] mTabBtnIds = new int[]{R.id.tab_menu01, R.id.tab_menu02, R.id.tab_menu03, R.id.tab_menu04, R.id.tab_menu05};
    private int[] mTablayIds = new int[]{R.id.tab_lay01, R.id.tab_lay02, R.id.tab_lay03, R.id.tab_lay04, R.id.tab_lay05};

    // Unselected and selected icons per tab. onCreate overwrites every entry when shield is "1",
    // before initViews first draws them.
    private int[] iconRes = new int[]{R.drawable.tab_gy_no, R.drawable.tab_msg_no, R.drawable.tab_discover_no, R.drawable.tab_ranking_no, R.drawable.tab_self_no};
    private int[] iconResChecked = new int[]{R.drawable.tab_gy_checked,
        R.drawable.tab_msg_checked, R.drawable.tab_discover_no,
            R.drawable.tab_ranking_checked,
            R.drawable.tab_self_checked};
    // 点击退出应用需要传的标记位
    private static final String EXTRA_APP_QUIT = "APP_QUIT";
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;
    private NetBroadcastReceiver netBroadcastReceiver;
    private BroadcastReceiver receiver;
    // True while tab 0 shows the back-to-top look set by showBackTop. A tap on tab 0 in that state
    // scrolls HomeFragment up and clears the flag.
    private boolean isBackTop = false;

    // Static handle to the running instance, assigned in onCreate.
    public static Activity activity;
    // Main-thread handler, used only to delay the teenager-mode dialog.
    private Handler handler = new Handler();
    private UpdateDialog updateDialog;
    private Dialog dialogTeenager;
    private NERTCTokenPresenter nertcTokenPresenter;

    // When an existing instance receives a new launch, the intent arrives here. setIntent must run
    // before jumpManager, because jumpManager reads getIntent() and would otherwise see the old
    // extras.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        jumpManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cust_main);

        // A missing user id or IM token means there is no usable session. onLogout clears state,
        // opens login and finishes, but this method does not return, so the rest of the setup
        // still runs.
        if (StringUtils.isEmpty(PrefsHelper.getString("userid")) || StringUtils.isEmpty(PrefsHelper.getString("im_token"))) {
            onLogout();
        }
        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // it already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Tags crash reports with the stored user id so a report can be tied to an account.
        CrashReport.setUserId(PrefsHelper.getString("userid"));
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        mLoader = new ImageLoader(this);
        // Shield mode replaces all ten icon entries with its own set; selected and unselected
        // states stay paired by index.
        if ("1".equals(PrefsHelper.getString("shield"))) {
            iconRes[0] = R.drawable.tab_matches_no_;
            iconRes[1] = R.drawable.tab_friend_no_;
            iconRes[2] = R.drawable.tab_discover_no_;
            iconRes[3] = R.drawable.tab_message_no_;
            iconRes[4] = R.drawable.tab_self_no_;

            iconResChecked[0] = R.drawable.tab_matches_checked_;
            iconResChecked[1] = R.drawable.tab_friend_checked_;
            iconResChecked[2] = R.drawable.tab_discover_checked_;
            iconResChecked[3] = R.drawable.tab_message_checked_;
            iconResChecked[4] = R.drawable.tab_self_checked_;
        }
        // Must exist before registerAuthObservers, because the token-service lambda installed
        // there calls it.
        nertcTokenPresenter = new NERTCTokenPresenter();
        // 注册网易云信Auth监听
        registerAuthObservers(true);

        // The static mContext is what incomingMessageObserver uses for its toast.
        mContext = this;
        activity = this;

        initData();
        // 初始化列表布局项
        initViews();
        // Another component can broadcast a user id under "userinfo" to have the presenter load
        // that person's profile. Empty ids are ignored.
        LocalBroadcaster.getInstance(this).register("userinfo", new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String id = intent.getStringExtra("String");
                if (!StringUtils.isEmpty(id)) {
                    mainPresenter.getOtherPersonInfo(id);
                }
            }
        });
        // 注册监听
        registerReceiver();
        // 如果app进程已经被杀死，点击推送导致app重新启动，先判断是否需要进行页面跳转

        jumpManager();
        if (BApplication.channelName == "huawei" ||
                BApplication.channelName == "rongyao") {
            PrefsHelper.getString("shield").equals("1");
        }

        // Handles the single-message notification, the quit flag and the P2P jump. When
        // jumpManager has already opened a chat from a message list, it has removed that extra, so
        // here the key is gone and the later checks are tried instead.
        onParseIntent();

        // 等待同步数据完成
        boolean syncCompleted = LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void v) {
                syncPushNoDisturb(UserPreferences.getStatusConfig());
                DialogMaker.dismissProgressDialog();
            }
        });

        AppLogger.getInstance().log("sync completed = " + syncCompleted);
        // The progress dialog cannot be closed by tapping outside it, so the screen waits for the
        // sync observer to dismiss it.
        if (!syncCompleted) {
            DialogMaker.showProgressDialog(this, getString(R.string.prepare_data)).setCanceledOnTouchOutside(false);
        } else {
            syncPushNoDisturb(UserPreferences.getStatusConfig());
        }
        NoDisturbConfig noDisturbConfig = NIMClient.getService(MixPushService.class).getPushNoDisturbConfig();
        AppLogger.getInstance().log("noDisturbConfig.isOpen()：" + noDisturbConfig.isOpen());
        if (noDisturbConfig.isOpen()) {
            noDisturbConfig.setOpen(false);
        }
        // Created after the views exist, because its results arrive through the MainView methods,
        // which touch those views.
        mainPresenter = new MainPresenter(this, this);
        // 获取个人信息
        mainPresenter.getPersonInfo();
        // 获取充值列表
        mainPresenter.getRechargeList();
        // 获取消息通知列表
        mainPresenter.getNewNotice();

        // Any "update_info" broadcast refetches the signed-in user's profile.
        LocalBroadcaster.getInstance(this).register("update_info", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mainPresenter.getPersonInfo();
            }
        });

        // A "loginYX" broadcast asks the presenter to run loginYX again.
        LocalBroadcaster.getInstance(this).register("loginYX", new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                mainPresenter.loginYX();
            }
        });

        // Once-per-day gate. The stored "say_hello" value is compared with today's yyyy-MM-dd
        // text; it is empty on first install, for example. On the first onCreate of each calendar
        // day the method records today, asks for the greeting count unless shield is "1", and
        // resets earn_share. Later launches that day skip the whole block.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (!dateFormat.format(new Date()).equals(PrefsHelper.getStringOrDefault("say_hello", ""))) {
            PrefsHelper.setString("say_hello", dateFormat.format(new Date()));
            if (!PrefsHelper.getString("shield").equals("1")) {
                mainPresenter.getHelloCount();
            }
            PrefsHelper.setBoolean("earn_share", false);
        }
        // For that channel in shield mode, the teenager-mode dialog appears one second after
        // creation. Choosing the set-teenager option opens NoDisturbActivity.
        if (BApplication.channelName == "oppo" && PrefsHelper.getString("shield").equals("1")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogTeenager = CustomDialog.ShowDialogTeenager(MainActivity.this,
                            new CustomDialog.DialogItemClickListener() {
                                @Override
                                public void confirm(String content) {
                                    if (content.equals(getResources().getString(R.string.set_teenager))) {
                                        // 启动勿扰设置页面
                                        NoDisturbActivity.start(MainActivity.this);
                                    }
                                }
                            });
                }
            }, 1000);
        }
    }

    // Shows the badge container only for a non-zero count and never in shield mode. Callers set
    // the count text before calling this.
    private void setUnreadnum_layout(final int unreadnum) {
        if (unreadnum == 0) {
            unreadnum_layout.setVisibility(View.GONE);
        } else {
            tab_menu03.setVisibility(View.VISIBLE);
            unreadnum_layout.setVisibility(View.VISIBLE);
            if ("1".equals(PrefsHelper.getString("shield"))) {
                unreadnum_layout.setVisibility(View.GONE);
                tab_menu03.setVisibility(View.VISIBLE);
            }
        }
    }

    // Copies the local status-bar quiet hours into the push service only when the push side has no
    // no-disturb config yet and the local toggle is on. An existing push config is never
    // overwritten here.
    private void syncPushNoDisturb(StatusBarNotificationConfig sbnc) {
        if (!NIMClient.getService(MixPushService.class).isPushNoDisturbConfigExist() && sbnc.downTimeToggle) {
            NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(sbnc.downTimeToggle,
                    sbnc.downTimeBegin, sbnc.downTimeEnd);
        }
        AppLogger.getInstance().log("免打扰" + sbnc.downTimeToggle);
    }

    // Asks for external storage read and write behind a rationale dialog, and both callbacks are
    // empty. For the huawei and rongyao channels in shield mode, the rationale adds a sentence
    // saying the app still works if the permission is refused.
    private void requestBasicPermission() {
        String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        String name = AppUtils.getAppName(this);
        String str = "";

        if ((BApplication.channelName == "huawei" ||
                BApplication.channelName == "rongyao") &&
                PrefsHelper.getString("shield").equals("1")) {
            str = "如您禁止相关权限也是可以正常继续使用不影响。";
        }
        PermissionUtils.PermissionRationale rationale = new PermissionUtils.PermissionRationale(
            "存储权限", "提示",
            name + "需要使用存储访问权限，以便访问过的图片缓存在本地节省流量。" + str, "取消", "设置");

        PermissionUtils.requestPermission(this, new PermissionCallback() {
            @Override
            public void permissionGranted(@NonNull String[] permission) {

            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {

            }
        }, permissions, true, rationale);
    }

    // Makes two independent checks. A "tab_num" extra selects that tab, and a NIM notification
    // extra holding a message list opens a chat for the first message's session. Both onCreate and
    // onNewIntent call this.
    private void jumpManager() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // -1 marks a missing extra. By the time either caller gets here, initViews has already
            // run, so showTab can read its arrays.
            int switchTo = bundle.getInt("tab_num", -1);
            if (switchTo != -1)
                showTab(switchTo);
        }
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                // A missing or empty list returns without touching the extra.
                if (messages == null || messages.size() < 1) {
                    return;
                }
                IMMessage message = messages.get(0);
                // Removing the extra before opening the chat keeps a second pass over the same
                // intent, such as onParseIntent right after onCreate, from opening it again.
                intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                // Only one-to-one sessions open a chat; every other session type is ignored.
                switch (message.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(this, message.getSessionId());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Registers three things: the connectivity receiver on API 24 and above, the app action
    // receiver (built once and reused if this runs again) and the NIM incoming-message observer.
    // onDestroy removes all three.
    private void registerReceiver() {// 注册网络监听广播
        // From API 24, receivers declared in the manifest no longer get CONNECTIVITY_ACTION, so
        // this one is registered at runtime.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            netBroadcastReceiver = new NetBroadcastReceiver();
            this.registerReceiver(netBroadcastReceiver, filter);
        }
        // 注册接收消息广播
        // 根据Action过滤
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                String SYSTEM_REASON = "reason";
                String SYSTEM_HOME_KEY = "homekey";
                String SYSTEM_HOME_KEY_LONG = "recentapps";

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A tab switch is turned into a new launch of this activity carrying tab_num,
                    // defaulting to 0. jumpManager then reads it from onNewIntent or onCreate.
                    if (action.equals("cn.ddhl.cust.ACTION_MAIN_TAB_SWITCH")) {// tab切换
                        int tab = intent.getIntExtra("KEY_MAIN_TAB_SWITCH_NUM", 0);
                        Intent tabIntent = new Intent(MainActivity.this, MainActivity.class);
                        tabIntent.putExtra("tab_num", tab);
                        startActivity(tabIntent);
                    } else if (action.equals("com.meltedex.tomato.USER_LOGIN_AGAIN")) {
                        // Rebinds the tab views and reselects the default tab after a repeated
                        // login.
                        initTab();
                    } else if (action.equals("com.meltedex.tomato.ACTION_UNREAD_NUMBER")) {
                        // 获取未读消息
                        int unReadNum = intent.getIntExtra("unreadnumber", 0);
                        AppLogger.getInstance().log("红点显示 unReadNum：" + unReadNum);
                        if (unReadNum != 0) {
                            if (unReadNum > 99) {
                                unread_number_tip.setText("99");
                            } else {
                                unread_number_tip.setText(unReadNum + "");
                            }
                            if (unReadNum > 0) {
                                BadgeHelper.updateBadge(MainActivity.this, unReadNum);
                            }
                        }
                        setUnreadnum_layout(unReadNum);
                    } else if (action.equals("com.and.go.show")) {
                        AppLogger.getInstance().log("ACTION_GO_SHOW : " + intent.getStringExtra("index"));
                        // index and indexItem arrive as strings and default to "2" when absent.
                        // For example, startrun(ctx, 2, 0) sends "2" and "0", giving tab 2 and
                        // child page 0.
                        int tab = Integer.parseInt(intent.getStringExtra("index") == null ? "2" : intent.getStringExtra("index"));
                        int childTab = Integer.parseInt(intent.getStringExtra("indexItem") == null ? "2" : intent.getStringExtra("indexItem"));
                        showTab(tab);
                        AppLogger.getInstance().log("GO_SHOW_childTab:" + intent.getStringExtra("indexItem"));
                        // The tab-2 fragment takes a page index. For DiscoverFragmentOther the
                        // page is one lower and child 0 counts as 1, so childTab 0 or 1 gives page
                        // 0 and childTab 3 gives page 2.
                        if (fragments[2] instanceof DiscoverFragmentMain2) {
                            ((DiscoverFragmentMain2) fragments[2]).setPageCurrentItem(childTab);
                        } else if (fragments[2] instanceof DiscoverFragmentOther) {
                            ((DiscoverFragmentOther) fragments[2]).setPageCurrentItem((childTab == 0 ? 1 : childTab) - 1);
                        }


                    } else if (action.equals("com.and.go.chat")) {

                        AppLogger.getInstance().log("textAttachment.getTarget : ACTION_GO_CHAT");
                        // Uses the same string parsing and the same tab and page selection as the
                        // show action above.
                        int tab = Integer.parseInt(intent.getStringExtra("index") == null ? "2" : intent.getStringExtra("index"));
                        int childTab = Integer.parseInt(intent.getStringExtra("indexItem") == null ? "2" : intent.getStringExtra("indexItem"));
                        showTab(tab);

                        AppLogger.getInstance().log("GO_CHAT_childTab:" + intent.getStringExtra("indexItem"));
                        if (fragments[2] instanceof DiscoverFragmentMain2) {
                            ((DiscoverFragmentMain2) fragments[2]).setPageCurrentItem(childTab);
                        } else if (fragments[2] instanceof DiscoverFragmentOther) {
                            ((DiscoverFragmentOther) fragments[2]).setPageCurrentItem((childTab == 0 ? 1 : childTab) - 1);
                        }

                    } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                        // The system sends this when its dialogs close. The reason tells a home
                        // press apart from the recent-apps list, and both branches do nothing.
                        String reason = intent.getStringExtra(SYSTEM_REASON);
                        if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                            //表示按了home键,程序到了后台
                        } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                            //表示长按home键,显示最近使用的程序列表
                        }
                    } else if (action.equals("com.meltedex.tomato.foucus")) {
                        // The focus and fans actions open tab 1 on child page 1 or 2 through
                        // runto.
                        runto(1, 1);
                    } else if (action.equals("com.meltedex.tomato.fans")) {
                        runto(1, 2);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("cn.ddhl.cust.ACTION_MAIN_TAB_SWITCH");
        filter.addAction("com.meltedex.tomato.USER_LOGIN_AGAIN");
        filter.addAction("com.meltedex.tomato.ACTION_UNREAD_NUMBER");
        filter.addAction("com.and.go.show");
        filter.addAction("com.and.go.chat");
        filter.addAction("com.meltedex.tomato.relogin");
        filter.addAction("com.meltedex.tomato.foucus");
        filter.addAction("com.meltedex.tomato.fans");
        registerReceiver(receiver, filter);

        // 监听信息
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    // Called only from onCreate, never from onNewIntent. Priority order: the notification message,
    // then the quit flag, which logs out and finishes, then the P2P jump.
    private void onParseIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            // Acts only when the extra is a single IMMessage, not the list form that jumpManager
            // handles.
            if (getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") instanceof IMMessage) {
                IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                switch (message.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(this, message.getSessionId());
                        break;
                    default:
                        break;
                }
            }
        } else if (intent.hasExtra(EXTRA_APP_QUIT)) {
            onLogout();
            return;
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // The target account travels in a nested intent under "data"; an empty account opens
            // nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                SessionHelper.startP2PSession(this, account);
            }
        }
    }

    /**
     * 注册/注销网云信Auth服务
     *
     * @param register
     */
    private void registerAuthObservers(boolean register) {
        // Only this status observer follows the register flag. The video-call token service below
        // is set on every call.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);

        // 网易云呼相关设置
        NERTCVideoCall.sharedInstance().setTokenService((userId, callback) -> {
            PrefsHelper.setString("nertc_video_id", userId + "");
            // 通过查询，获取用户到自己业务的token
            nertcTokenPresenter.getToken(userId + "",
                new NERTCTokenView() {

                    @Override
                    public void onSuccess(NERTCTokenBean nertcTokenBean) {
                        // The SDK callback is posted to the main looper, whatever thread delivered
                        // the presenter's result.
                        new Handler(getMainLooper()).post(() -> callback.onSuccess(nertcTokenBean.getToken()));
                    }
                });
        });
    }

    // Runs on the main thread. Code 0 leaves the stored channel, and any other code joins it using
    // the video id stored by the token service.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SecurityBureauEvent event) {
        if (event.getCode() == 0) {
            nertcTokenPresenter.exitSecurityBureau(PrefsHelper.getString("nertc_channelName"));
        } else {
            nertcTokenPresenter.addSecurityBureau(PrefsHelper.getString("nertc_video_id"), PrefsHelper.getString("nertc_channelName"));
        }
    }

    /**
     * 监听在线状态
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                kickOut(code);
            } else {
                if (code == StatusCode.NET_BROKEN && BApplication.activityCount > 0) {
                    ToastUtils.show(MainActivity.this, "当前网络质量差");
                }
            }
        }
    };

    // An IllegalStateException from showing the toast is swallowed so that onLogout still runs.
    private void kickOut(StatusCode code) {
        try {
            ToastUtils.show(this, getResources().getString(R.string.kick_out));
        } catch (IllegalStateException ignore) {
        }
        onLogout();
    }

    // Clears the IM login through LogoutHelper, opens the login screen and finishes. It is also
    // reached on missing credentials, the quit extra, a kick-out and presenter login errors.
    private void onLogout() {
        // 清理缓存&注销监听&清除状态
        LogoutHelper.logout();
        AccountUtils.jumpToLogin(this);
        finish();
    }

    // A stored sex of "1", or no stored value, makes isMan false; any other value makes it true.
    private void initData() {
        if (PrefsHelper.getStringOrDefault("sex", "1").equals("1")) {
            isMan = false;
        } else {
            isMan = true;
        }
    }

    // Any fragments the framework restored after recreation are removed first. That way only the
    // fresh instances created below are ever added, and fragment_lay never holds two copies of a
    // tab.
    private void initViews() {
        tab_menu01 = (TextView) findViewById(R.id.tab_menu01);
        tab_menu02 = (TextView) findViewById(R.id.tab_menu02);
        tab_menu03 = (TextView) findViewById(R.id.tab_menu03);
        tab_menu04 = (TextView) findViewById(R.id.tab_menu04);
        unreadnum_layout = (RelativeLayout) findViewById(R.id.unreadnum_layout);
        unread_number_tip = (TextView) findViewById(R.id.unread_number_tip);
        llPublish = findViewById(R.id.ll_publish);
        ivDynamicPicture = findViewById(R.id.iv_dynamic_picture);
        ivDynamicVoide = findViewById(R.id.iv_dynamic_voide);
        mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager.getFragments() != null
            && mFragmentManager.getFragments().size() != 0) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment fragment : mFragmentManager.getFragments()) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
            // Runs the removals right away, so the new fragments are later added to an empty
            // manager.
            mFragmentManager.executePendingTransactions();
        }
        fragments = new TFragment[mTabIconIds.length];
        // Shield mode uses a different fragment set and relabels the first four tabs; the fifth
        // label stays as the layout sets it.
        if ("1".equals(PrefsHelper.getString("shield"))) {
            fragments[0] = new RadarFragment();
            fragments[1] = new NewFoucusFragment();
            fragments[2] = new LuckPersonFragment();
            fragments[3] = new NewsFragment();
            fragments[4] = new LuckMeFragment();
            tab_menu01.setText("速配");
            tab_menu02.setText("好友");
            tab_menu03.setText("活跃");
            tab_menu04.setText("消息");
        } else {
            fragments[0] = new HomeFragment();
            fragments[1] = new NewsFragment();
            fragments[2] = new DiscoverFragmentMain2();
            fragments[3] = new RankingHomeFragment();
            fragments[4] = new UserFragment2();
        }

        mTabIcon = new ImageView[mTabIconIds.length];
        mTabBtn = new TextView[mTabIconIds.length];
        mTablay = new RelativeLayout[mTabIconIds.length];
        // initTab finishes by selecting the default tab, which is where that tab's fragment is
        // first added.
        initTab();
        ivDynamicPicture.setOnClickListener(this);
        ivDynamicVoide.setOnClickListener(this);
    }

    // For each tab, binds the views, sizes the icon in dp and attaches a TabListener, then selects
    // the default tab: 2 in shield mode, otherwise 0. It also runs on USER_LOGIN_AGAIN, which
    // resets the selection.
    private void initTab() {
        // With server-supplied tab images (tab1 is stored), the icons use one of two sizes: 56x35
        // dp for the middle tab and 27x33 dp for the others.
        if (isHaveTabIcon()) {
            for (int i = 0; i < mTabIconIds.length; i++) {
                mTabIcon[i] = (ImageView) getViewById(mTabIconIds[i]);
                if (i == mTabIconIds.length / 2) {
                    RelativeLayout.LayoutParams layoutParams
                        = new RelativeLayout.LayoutParams(mTabIcon[i].getLayoutParams());
                    layoutParams.setMargins(0, DensityUtil.dp2px(1.5f), 0, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.height = (DensityUtil.dp2px(35));
                    layoutParams.width = (DensityUtil.dp2px(56));
                    mTabIcon[i].setLayoutParams(layoutParams);
                    mTabBtn[i] = (TextView) getViewById(mTabBtnIds[i]);
                    mTablay[i] = (RelativeLayout) getViewById(mTablayIds[i]);
                    mTablay[i].setOnClickListener(new TabListener(i));
                } else {
                    RelativeLayout.LayoutParams layoutParams
                        = new RelativeLayout.LayoutParams(mTabIcon[i].getLayoutParams());
                    layoutParams.setMargins(0, DensityUtil.dp2px(2), 0, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.height = (DensityUtil.dp2px(33));
                    layoutParams.width = (DensityUtil.dp2px(27));
                    mTabIcon[i].setLayoutParams(layoutParams);
                    mTabBtn[i] = (TextView) getViewById(mTabBtnIds[i]);
                    mTablay[i] = (RelativeLayout) getViewById(mTablayIds[i]);
                    mTablay[i].setOnClickListener(new TabListener(i));
                }
            }
        } else {
            // With the built-in drawables, the middle tab is 22x19 dp in shield mode and 56x35 dp
            // otherwise. Each other tab gets its own size and a 10 or 11 dp top margin.
            for (int i = 0; i < mTabIconIds.length; i++) {
                mTabIcon[i] = (ImageView) getViewById(mTabIconIds[i]);
                if (i == mTabIconIds.length / 2) {
                    if (PrefsHelper.getString("shield").equals("1")) {
                        RelativeLayout.LayoutParams layoutParams
                            = new RelativeLayout.LayoutParams(mTabIcon[i].getLayoutParams());
                        layoutParams.setMargins(DensityUtil.dp2px(10), DensityUtil.dp2px(15),
                            DensityUtil.dp2px(10), 0);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.width = (DensityUtil.dp2px(22));
                        layoutParams.height = (DensityUtil.dp2px(19));
                        mTabIcon[i].setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams
                            = new RelativeLayout.LayoutParams(mTabIcon[i].getLayoutParams());
                        layoutParams.setMargins(0, DensityUtil.dp2px(1.6f), 0, 0);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.height = (DensityUtil.dp2px(35));
                        layoutParams.width = (DensityUtil.dp2px(56));
                        mTabIcon[i].setLayoutParams(layoutParams);
                    }
                } else {
                    RelativeLayout.LayoutParams layoutParams
                        = new RelativeLayout.LayoutParams(mTabIcon[i].getLayoutParams());
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if (i == 1) {
                        layoutParams.setMargins(0, DensityUtil.dp2px(11), 0, 0);
                        layoutParams.width = (DensityUtil.dp2px(22));
                        layoutParams.height = (DensityUtil.dp2px(19));
                    } else if (i == 3) {
                        layoutParams.setMargins(0, DensityUtil.dp2px(10), 0, 0);
                        layoutParams.height = (DensityUtil.dp2px(23));
                        layoutParams.width = (DensityUtil.dp2px(20));
                    } else if (i == 4) {
                        layoutParams.setMargins(0, DensityUtil.dp2px(10), 0, 0);
                        layoutParams.width = (DensityUtil.dp2px(20.5f));
                        layoutParams.height = (DensityUtil.dp2px(22));
                    } else {
                        layoutParams.setMargins(0, DensityUtil.dp2px(10), 0, 0);
                        layoutParams.height = (DensityUtil.dp2px(21));
                        layoutParams.width = (DensityUtil.dp2px(20.5f));
                    }
                    mTabIcon[i].setLayoutParams(layoutParams);
                }
                mTabBtn[i] = (TextView) getViewById(mTabBtnIds[i]);
                mTablay[i] = (RelativeLayout) getViewById(mTablayIds[i]);
                mTablay[i].setOnClickListener(new TabListener(i));
            }
        }

        if ("1".equals(PrefsHelper.getString("shield"))) {
            showTab(2);
        } else {
            showTab(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取未读消息
        int unReadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (unReadNum != 0) {
            if (unReadNum > 99) {
                unread_number_tip.setText("99");
            } else {
                unread_number_tip.setText(unReadNum + "");
            }
        }
        setUnreadnum_layout(unReadNum);
        BadgeHelper.updateBadge(this, unReadNum);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.getInstance().log("-----------------MainActivity- onStop()");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Flipped by repeated taps on the middle tab; true while the llPublish panel is visible.
    private boolean isPublish = false;
    private LinearLayout llPublish;
    private ImageView ivDynamicPicture;
    private ImageView ivDynamicVoide;
    /** 上一次选中的tab位置 */
    private int previousTabIndex = -1;

    // Public so fragments can close the panel. The null check covers calls made before initViews.
    public void hidePublish() {
        isPublish = false;
        if (llPublish != null) {
            llPublish.setVisibility(View.GONE);
        }
    }

    // The central tab switch. It shows fragments[idx], hides the others, recolors the labels, sets
    // checked or unchecked icons, and manages the publish panel and back-to-top state. It reads
    // every array without checks, so initViews must have run and idx must be 0 to 4.
    public void showTab(int idx) {
        if (idx != (mTabIconIds.length / 2)) {
            showTabAnim(idx);
        }
        // The panel toggles only when tab 2 is tapped while tab 2 is already showing with its
        // DiscoverFragmentMain2 on page 1. For example, the first tap on tab 2 leaves it hidden,
        // the second opens it and the third closes it. Every other case closes it.
        if (idx == mTabIconIds.length / 2 && previousTabIndex == 2) {
            if (fragments[idx] instanceof DiscoverFragmentMain2) {
                int positon = ((DiscoverFragmentMain2) fragments[idx]).getPageCurrentItem();
                if (positon == 1) {
                    if (isPublish) {
                        llPublish.setVisibility(View.GONE);
                    } else {
                        llPublish.setVisibility(View.VISIBLE);
                    }
                    isPublish = !isPublish;
                } else {
                    isPublish = false;
                    llPublish.setVisibility(View.GONE);
                }
            }
        } else {
            isPublish = false;
            llPublish.setVisibility(View.GONE);
        }
        for (int i = 0; i < mTabIconIds.length; i++) {
            if (i == idx) {
                showFragment(fragments[i]);
                mTabBtn[i].setTextColor(getResources().getColor(R.color.gg_titile));
                if (isHaveTabIcon()) {
                    // With server images, changeTab decodes the five stored strings on every pass,
                    // and the same image serves the selected and unselected states.
                    String[] imgs = changeTab();
                    mLoader.load(imgs[i], mTabIcon[i]);
                } else {
                    mTabIcon[i].setImageResource(iconResChecked[i]);
                }
                // Tapping tab 0 in back-to-top mode scrolls HomeFragment up. isBackTop is cleared
                // first, so the check below always takes the branch that restores the normal icon
                // and label.
                if (i == 0 && isBackTop && fragments[0] instanceof HomeFragment) {
                    ((HomeFragment) fragments[0]).goTop();
                    isBackTop = false;
                    if (isBackTop) {
                        mTabIcon[0].setImageResource(R.drawable.tab_back);
                        mTabBtn[0].setText("回顶部");
                    } else {
                        mTabIcon[0].setImageResource(R.drawable.tab_gy_checked);
                        mTabBtn[0].setText(getResources().getString(R.string.tab_01));
                    }

                }
            } else {
                hideFragment(fragments[i]);
                mTabBtn[i].setTextColor(getResources().getColor(R.color.gg_99));
                if (isHaveTabIcon()) {
                    String[] imgs = changeTab();
                    mLoader.load(imgs[i], mTabIcon[i]);
                } else {
                    mTabIcon[i].setImageResource(iconRes[i]);
                   // Runs for every unselected tab outside shield mode and resets tab 0's label,
                   // which undoes the back-to-top label whenever the tabs are redrawn with
                   // built-in icons.
                   if (!PrefsHelper.getString("shield").equals("1")) {
                       mTabBtn[0].setText(getResources().getString(R.string.tab_01));
                   }
                }
            }
        }
        // Recorded after the switch, so the next call can recognise a repeat tap on tab 2.
        previousTabIndex = idx;
    }

    @SuppressLint("NewApi")
    private void showTabAnim(int idx) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(mTablay[idx], "scaleX", 1f, 1.1f),
            ObjectAnimator.ofFloat(mTablay[idx], "scaleY", 1f, 1.1f));
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(mTablay[idx], "scaleX", 1.1f, 1f),
            ObjectAnimator.ofFloat(mTablay[idx], "scaleY", 1.1f, 1f));
        animatorSet.start();
    }

    // Relies on showTab setting mCurFragment, so the child page goes to the fragment just shown.
    // Only DiscoverFragmentMain2 and NewsFragment take a page index.
    public void runto(int i, int childTab) {
        showTab(i);
        if (mCurFragment instanceof DiscoverFragmentMain2) {
            ((DiscoverFragmentMain2) mCurFragment).setPageCurrentItem(childTab);
        }
        if (mCurFragment instanceof NewsFragment) {
            ((NewsFragment) mCurFragment).setPageCurrentItem(childTab);
        }
    }

    // Brings MainActivity up, then sends the show broadcast so the registered receiver picks the
    // tab and child page. The values travel as strings, so i 1 and childTab 2 become "1" and "2".
    // The broadcast only has an effect if a receiver is registered when it is delivered.
    public static void startrun(Context context, int i, int childTab) {
        Intent intent = new Intent(context,
            MainActivity.class);

        context.startActivity(intent);
        AppLogger.getInstance().log("tab:" + i + ",childTab:" + childTab);
        Intent broad = new Intent("com.and.go.show");
        broad.putExtra("index", i + "");
        broad.putExtra("indexItem", childTab + "");
        context.sendBroadcast(broad);
    }

    @Override
    public void onClick(View v) {
        // The two publish buttons open PublishEventAct with type "1" for iv_dynamic_picture and
        // "2" for iv_dynamic_voide.
        switch (v.getId()) {
            case R.id.iv_dynamic_picture:
                PublishEventAct.start(this, "1", null);
                break;
            case R.id.iv_dynamic_voide:
                PublishEventAct.start(this, "2", null);
                break;

            default:
                break;
        }
    }

    @Override
    public void loginError() {
        onLogout();
    }

    // Holds the builder of the last notice dialog, for onDestroy to use.
    private AlertDialog.Builder builder;

    @Override
    public void showNotice(NoticeBean noticeBean) {
        String version = noticeBean.getVersion();
        String versionLocal = "V" + AppUtils.getVersionName(this);
        if (StringUtils.isEmpty(version) || versionLocal.equals(version)) {
            final String url = noticeBean.getTarget() + "";
            builder = new AlertDialog.Builder(this);
            builder.setTitle(noticeBean.getTitle() + "")
                .setMessage(noticeBean.getMessgae() + "")
                .setPositiveButton(noticeBean.getButton() + "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringUtils.openUrl(MainActivity.this, url);
                    }
                }).show();
        } else if (noticeBean.getForce() != null && noticeBean.getMessgae() != null) {
            showUpdate(noticeBean.getForce(), noticeBean.getMessgae(), noticeBean.getMode(), noticeBean.getUrl());
        }
    }

    // Mode "0" sends the user to the store page for this package. Any other mode downloads url
    // with AppUpdater in the background and closes the dialog. force is handed to setCanCancel.
    private void showUpdate(final String force, final String messageText, final String mode, final String url) {
        updateDialog = new UpdateDialog(this);
        updateDialog.setCanCancel(force);
        updateDialog.setTvMessage(messageText);
        updateDialog.setClickItemListener(new UpdateDialog.ClickItemListener() {
            @Override
            public void ok() {

                if (mode.equals("0")) {
                    // If starting the store intent throws, the code falls back to a view intent
                    // for url. If no store activity resolves, nothing is launched and the dialog
                    // stays open.
                    try {
                        //应用市场里的地址
                        Uri uri = Uri.parse("market://details?id=com.meltedex.tomato");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (intent.resolveActivity(getPackageManager()) != null) {//可以接收
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (intent.resolveActivity(getPackageManager()) != null) {//可以接收
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                } else {
                    new AppUpdater(MainActivity.this, url).start();
                    ToastUtils.show(MainActivity.this, "正在后台下载最新版本…");
                    updateDialog.dismiss();
                }
            }
        });
        updateDialog.show();
    }

    @Override
    public void showHello(HelloResponse result) {
        if (isFinishing()) {
            return;
        }
        if (result != null) {
            if (helloDialog == null) {
                helloDialog = new HelloRecomdDialog(this, result, chatList);
                helloDialog.setOnItemClick(new HelloRecomdDialog.OnItemClick() {
                    @Override
                    public void send(List<String> userids, String greeting) {
                        mainPresenter.sendHello(userids, greeting);
                        helloDialog.dismiss();
                    }

                    @Override
                    public void change() {
                        mainPresenter.getHello();
                    }
                });
                helloDialog.show();
            } else if (helloDialog.isShowing()) {
                helloDialog.changeList(result);
            } else {
                helloDialog.show();
            }
        }
    }

    @Override
    public void sendHelloSuccess() {
        ToastUtils.show(this, "发送成功");
    }


    @Override
    public void getHelloCount(String counts) {
        int count = Integer.parseInt(counts);
        if (PrefsHelper.getStringOrDefault("Isvip", "0").equals("3")
            || PrefsHelper.getStringOrDefault("Isvip", "0").equals("4")) {
            if (count < 5) {
                mainPresenter.getChatData();
            } else {
                PrefsHelper.setBoolean("is_hello", false);
            }
        } else {
            if (count < 2) {
                mainPresenter.getChatData();
            } else {
                PrefsHelper.setBoolean("is_hello", false);
            }
        }
    }

    @Override
    public void loadChatList(List<String> chatList) {
        this.chatList = chatList;
        mainPresenter.getHello();
    }

    // Static context used for toasts from incomingMessageObserver; assigned in onCreate.
    private static Context mContext;

    // Skips fragments that were never added. The transaction is committed allowing state loss and
    // executed at once, so the next showFragment sees the updated hidden state.
    private void hideFragment(TFragment fragment) {
        if (!fragment.isAdded()) {
            return;
        }
        FragmentTransaction trx = mFragmentManager.beginTransaction();
        if (!fragment.isHidden()) {
            trx.hide(fragment);
        }
        trx.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    // Adds the fragment to fragment_lay on first use. Later, only a hidden fragment is shown and
    // refreshed through onBaseRefresh, so reselecting the visible tab does not refresh it.
    private void showFragment(TFragment fragment) {
        FragmentTransaction trx = mFragmentManager.beginTransaction();
        trx.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        if (!fragment.isAdded()) {
            trx.add(R.id.fragment_lay, fragment);
        }
        if (fragment.isHidden()) {
            trx.show(fragment);
            fragment.onBaseRefresh();
        }
        trx.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
        // mCurFragment is what the menu callbacks, runto and the message observer read.
        mCurFragment = fragment;
    }

    @Override
    public void back() {
        moveTaskToBack(true);
    }

    @Override
    public void left() {
        if (mCurFragment != null)
            mCurFragment.left();
    }

    @Override
    public void right() {
        if (mCurFragment != null)
            mCurFragment.right();
    }

    @Override
    public void search() {
        // Forwards to the current fragment first, then lets the base class handle search too.
        if (mCurFragment != null)
            mCurFragment.search();
        super.search();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    // Holds its tab index. Before switching, it tells the discover person page whether it will be
    // on screen: true only when tab 2 itself is tapped.
    class TabListener implements View.OnClickListener {

        int i;

        public TabListener(int i) {
            this.i = i;
        }


        @Override
        public void onClick(View v) {
            AppLogger.getInstance().log("TabListener: " + i);
            if (i == 2 && fragments[2] instanceof DiscoverFragmentMain2) {
                if (((DiscoverFragmentMain2) fragments[2]).disPersonFragment != null) {
                    ((DiscoverFragmentMain2) fragments[2]).disPersonFragment.isPageOnScreen = true;
                }
            } else {
                // Leaving for any other tab marks the discover person page as off screen.
                if (fragments[2] instanceof DiscoverFragmentMain2) {
                    if (((DiscoverFragmentMain2) fragments[2]).disPersonFragment != null) {
                        ((DiscoverFragmentMain2) fragments[2]).disPersonFragment.isPageOnScreen = false;
                    }
                } else if (i == 2 && fragments[2] instanceof DiscoverFragmentOther) {
                    if (((DiscoverFragmentOther) fragments[2]).disPersonFragment != null) {
                        ((DiscoverFragmentOther) fragments[2]).disPersonFragment.isPageOnScreen = true;
                    }
                } else {
                    if (fragments[2] instanceof DiscoverFragmentOther) {
                        if (((DiscoverFragmentOther) fragments[2]).disPersonFragment != null) {
                            ((DiscoverFragmentOther) fragments[2]).disPersonFragment.isPageOnScreen = false;
                        }
                    }
                }
            }
            showTab(i);
        }

    }

    // A non-empty stored tab1 switches every tab to server-supplied images from changeTab; only
    // tab1 is checked.
    public static boolean isHaveTabIcon() {
        String string = PrefsHelper.getString("tab1");
        if (StringUtils.isEmpty(string)) {
            return false;
        } else {
            return true;
        }
    }

    // Reads the five stored tab image strings, passes each through UserSession.decodeText and
    // returns them in tab order for mLoader.
    public String[] changeTab() {
        String tab1 = PrefsHelper.getString("tab1");
        String tab2 = PrefsHelper.getString("tab2");
        String tab3 = PrefsHelper.getString("tab3");
        String tab4 = PrefsHelper.getString("tab4");
        String tab5 = PrefsHelper.getString("tab5");
        tab1 = UserSession.getInstance().decodeText(tab1);
        tab2 = UserSession.getInstance().decodeText(tab2);
        tab3 = UserSession.getInstance().decodeText(tab3);
        tab4 = UserSession.getInstance().decodeText(tab4);
        tab5 = UserSession.getInstance().decodeText(tab5);
        return new String[]{tab1, tab2, tab3, tab4, tab5};
    }

    // Tears down what onCreate set up: OkGo requests tagged with this activity, IM and EventBus
    // hooks, system receivers, dialogs and local broadcast receivers. It then releases AppManager
    // and tells the analytics SDK the process is ending.
    @Override
    protected void onDestroy() {
        // Cancelling requests tagged with this activity stops their callbacks from reaching a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
        // A closed main screen no longer hears of the IM status or the events
        registerAuthObservers(false);
        EventBus.getDefault().unregister(this);

        if (builder != null) {
            builder.create().dismiss();
        }
        // Null only below API 24, where the receiver was never registered.
        if (netBroadcastReceiver != null) {
            unregisterReceiver(netBroadcastReceiver);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (helloRecomdDialog != null && helloRecomdDialog.isShowing()) {
            helloRecomdDialog.dismiss();
        }
        helloRecomdDialog = null;
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = null;
        // 取消监听信息
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        LocalBroadcaster.getInstance(this).unregister("update_info");
        LocalBroadcaster.getInstance(this).unregister("userinfo");
        LocalBroadcaster.getInstance(this).unregister("loginYX");
        DialogHelper.dismissDialog();
        super.onDestroy();
        AppManager.getInstance().release();
        MobclickAgent.onKillProcess(this);
    }

    private HelloRecomdDialog helloRecomdDialog;
    // Messages from session "bingo3" are control messages. Content starting with "http" replaces
    // the stored host, asks the user to pull to refresh, and deletes that contact locally and from
    // roaming. "violation#blackScreen" posts IllegalEvent. Other messages are rebroadcast as
    // receivemsg, unless the messages tab is current, in which case the return skips the rest of
    // the batch.
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage imMessage : messages) {
                if (imMessage.getSessionId().equals("bingo3")) {
                    if (imMessage.getContent() != null) {
                        if (imMessage.getContent().startsWith("http")) {
                            AppLogger.getInstance().log("base : " + imMessage.getContent());
                            PrefsHelper.setString("host", imMessage.getContent());
                            ToastUtils.show(mContext, "请下拉列表刷新试试！如不行找客服");
                            NIMClient.getService(MsgService.class).deleteRecentContact2("bingo3", SessionTypeEnum.P2P);
                            NIMClient.getService(MsgService.class).deleteRoamingRecentContact("bingo3", SessionTypeEnum.P2P);
                        } else if ("violation#blackScreen".equals(imMessage.getContent())) {
                            EventBus.getDefault().post(new IllegalEvent());
                        }
                    }
                } else {
                    if (mCurFragment instanceof NewsFragment) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("com.meltedex.tomato.receivemsg");
                    intent.putExtra("message", imMessage);
                    sendBroadcast(intent);
                }
            }
        }
    };

    // Called with true to turn tab 0 into a back-to-top button and with false to restore it.
    // Repeated calls with the same value do nothing. showTab checks the stored flag on the next
    // tap of tab 0.
    public void showBackTop(boolean isBackTop) {
        if (this.isBackTop != isBackTop) {
            this.isBackTop = isBackTop;
            if (isBackTop) {
                mTabIcon[0].setImageResource(R.drawable.tab_back);
                mTabBtn[0].setText("回顶部");
            } else {
                mTabIcon[0].setImageResource(R.drawable.tab_gy_checked);
                mTabBtn[0].setText(getResources().getString(R.string.tab_01));
            }
        }
    }
}
