package com.meltedex.tomato.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.bean.IllegalEvent;
import com.meltedex.tomato.bean.SecurityBureauEvent;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.discover.view.DiscoverFragmentMain2;
import com.meltedex.tomato.ui.discover.view.PublishEventAct;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.login.view.LoginActivity;
import com.meltedex.tomato.ui.luck.LuckPersonFragment;
import com.meltedex.tomato.ui.message.view.NewsFragment;
import com.meltedex.tomato.ui.newhome.HomeFragment;
import com.meltedex.tomato.ui.ranking.view.RankingHomeFragment;
import com.meltedex.tomato.ui.user.view.AboutUsActivity;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.meltedex.tomato.wdiget.dialog.UpdateDialog;
import com.meltedex.tomato.wdiget.dialog.hello.HelloRecomdDialog;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.LocalIM;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: tabs in both modes and the extras that pick them, the message tab with
 * its badge, kick-out and lost session, the daily greetings, notices, and the IM's control messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    private BackendServer server;
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        LocalIM.reset();
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private MainActivity main(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static Intent mainIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** The tab fragment on show. */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_lay && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int shownIcon(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The newest shown dialog of the type, or null. */
    private static <T extends Dialog> T shownDialog(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    private boolean requested(String path) {
        synchronized (server.store) {
            return server.store.requests.stream().anyMatch(r -> r.get("path").equals(path));
        }
    }

    @Test
    public void normalTabsKeepTheirPagesAndDiscoverRetapOpensThePublishBar() {
        AppHarness.login("13800000001", "123456");
        MainActivity main = main(mainIntent());
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        tap(main, R.id.tab_lay02);
        assertTrue(shown(main) instanceof NewsFragment);
        assertEquals(R.drawable.tab_msg_checked, shownIcon(main, R.id.tab_icon02));
        tap(main, R.id.tab_lay01);
        assertTrue(shown(main) == home);

        tap(main, R.id.tab_lay03);
        DiscoverFragmentMain2 discover = (DiscoverFragmentMain2) shown(main);
        View publish = main.findViewById(R.id.ll_publish);
        discover.setPageCurrentItem(1);
        tap(main, R.id.tab_lay03);
        assertEquals(View.VISIBLE, publish.getVisibility());
        tap(main, R.id.iv_dynamic_picture);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishEventAct.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("tag"));
        tap(main, R.id.iv_dynamic_voide);
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("tag"));
        tap(main, R.id.tab_lay03);
        assertEquals(View.GONE, publish.getVisibility());
        // The bar belongs to the posts page only
        discover.setPageCurrentItem(0);
        tap(main, R.id.tab_lay03);
        assertEquals(View.GONE, publish.getVisibility());
    }

    @Test
    public void storedTabIconsLoadFromTheFirstStart() {
        AppHarness.login("13800000001", "123456");
        for (int i = 1; i <= 5; i++) {
            PrefsHelper.setString("tab" + i, server.url() + "/files/tab" + i + ".png");
        }
        MainActivity main = main(mainIntent());
        tap(main, R.id.tab_lay02);
        assertTrue(shown(main) instanceof NewsFragment);
    }

    @Test
    public void shieldModeShowsItsOwnTabsWithoutGreetings() {
        synchronized (server.store) {
            server.store.conf.getAsJsonObject("system").addProperty("shield", "1");
        }
        AppHarness.login("13800000001", "123456");
        MainActivity main = main(mainIntent());
        assertTrue(shown(main) instanceof LuckPersonFragment);
        assertEquals("速配", text(main.getWindow().getDecorView(), R.id.tab_menu01));
        assertEquals("消息", text(main.getWindow().getDecorView(), R.id.tab_menu04));
        assertEquals(R.drawable.tab_discover_checked_, shownIcon(main, R.id.tab_icon03));
        assertEquals(R.drawable.tab_matches_no_, shownIcon(main, R.id.tab_icon01));
        tap(main, R.id.tab_lay04);
        assertTrue(shown(main) instanceof NewsFragment);
        AppHarness.waitUntil(() -> requested("/users/notice/info"));
        assertFalse(requested("/users/hellocount/info"));
    }

    @Test
    public void extrasOpenTheTabOrTheChatTheyName() {
        AppHarness.login("13800000001", "123456");
        Intent tab = mainIntent().putExtra("tab_num", 3);
        assertTrue(shown(main(tab)) instanceof RankingHomeFragment);

        ArrayList<IMMessage> notified = new ArrayList<>();
        notified.add(NIMClient.receiveTextMessage("bingo10002", "在吗"));
        MainActivity main = main(mainIntent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", notified));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bingo10002", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        // The chat's calls need its peer's info, fetched as for any chat
        AppHarness.waitUntil(() -> "10002".equals(PrefsHelper.getString("chatuser_userid")));

        Intent data = new Intent().putExtra("account", "bingo10004");
        main = main(mainIntent().putExtra("EXTRA_JUMP_P2P", true).putExtra("data", data));
        assertEquals("bingo10004", shadowOf(main).getNextStartedActivity().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void messageTabListsTheImSessionsAndTheBadgeFollowsTheUnreadCount() {
        AppHarness.login("13800000001", "123456");
        NIMClient.receiveTextMessage("bingo10002", "你好");
        NIMClient.receiveTextMessage("bingo10002", "在忙吗");
        MainActivity main = main(mainIntent());
        View badge = main.findViewById(R.id.unreadnum_layout);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.unread_number_tip));

        tap(main, R.id.tab_lay02);
        NIMClient.receiveTextMessage("bingo10004", "晚上好");
        AppHarness.waitUntil(() -> "3".equals(text(main.getWindow().getDecorView(), R.id.unread_number_tip)));
        android.widget.ListView rows = shown(main).getView().findViewById(R.id.list);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            list.append(AppHarness.texts(rows.getAdapter().getView(i, null, rows)));
        }
        // Newest first, each with its last message and unread count
        assertTrue(list.toString(), list.toString().matches("bingo10004\n晚上好\n.*\n1\nbingo10002\n在忙吗\n.*\n2\n"));

        // Reading the chats clears the badge
        NIMClient.getService(MsgService.class).setChattingAccount("bingo10002", SessionTypeEnum.P2P);
        AppHarness.waitUntil(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.unread_number_tip)));
        NIMClient.getService(MsgService.class).clearUnreadCount("bingo10004", SessionTypeEnum.P2P);
        AppHarness.waitUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void kickOutAndLostSessionLogOutToTheLoginScreen() throws Exception {
        AppHarness.login("13800000001", "123456");
        MainActivity main = main(mainIntent());
        NIMClient.kickOut(ClientType.Web);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kick_out), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals("", PrefsHelper.getString("userid"));
        assertEquals("", PrefsHelper.getString("Token"));
        assertNull(LocalIM.account);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(notice.getWindow().getDecorView()).contains("你的帐号于网页端登录，已被踢出下线"));

        // A start without a stored session
        LocalIM.reset();
        MainActivity lost = main(mainIntent());
        assertTrue(lost.isFinishing());
        login = shadowOf(lost).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.getBooleanExtra("KICK_OUT", true));
    }

    @Test
    public void dailyGreetingsGoToTheChosenPeopleOncePerDay() {
        AppHarness.login("13800000001", "123456");
        MainActivity main = main(mainIntent());
        AppHarness.waitUntil(() -> shownDialog(HelloRecomdDialog.class) != null);
        HelloRecomdDialog hello = shownDialog(HelloRecomdDialog.class);
        View root = hello.getWindow().getDecorView();
        AppHarness.waitUntil(() -> AppHarness.texts(root).contains("陈静"));
        assertTrue(AppHarness.texts(root).contains("李娜"));

        // Another set of people: 陈静 has gone offline meanwhile
        synchronized (server.store) {
            server.store.user("10004").online = "0";
        }
        root.findViewById(R.id.tv_hello_change).performClick();
        AppHarness.waitUntil(() -> !AppHarness.texts(root).contains("陈静"));
        String greeting = text(root, R.id.tv_hello_text);
        assertTrue(server.store.conf.getAsJsonObject("greetings").toString().contains(greeting));
        root.findViewById(R.id.tv_hello_send).performClick();
        AppHarness.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hello.isShowing());
        Map<String, String> sent = server.store.hellos.get(0);
        assertEquals("10001", sent.get("userid"));
        assertEquals("10002", sent.get("touserids"));
        List<IMMessage> chat = NIMClient.getService(MsgService.class).queryMessageListBlock("bingo10002", SessionTypeEnum.P2P);
        assertEquals(greeting, chat.get(chat.size() - 1).getContent());
        assertTrue(NIMClient.getService(MsgService.class).queryMessageListBlock("bingo10004", SessionTypeEnum.P2P).isEmpty());

        // The same day, the main screen doesn't ask again
        int counted = countRequests("/users/hellocount/info");
        main(mainIntent());
        AppHarness.waitUntil(() -> countRequests("/users/notice/info") == 2);
        assertEquals(counted, countRequests("/users/hellocount/info"));
    }

    private int countRequests(String path) {
        synchronized (server.store) {
            return (int) server.store.requests.stream().filter(r -> r.get("path").equals(path)).count();
        }
    }

    /** Starts the main screen on a new day for a user who has sent `sent` greetings today. */
    private boolean greetingsOffered(String phone, String userid, int sent) {
        synchronized (server.store) {
            server.store.hellos.clear();
            for (int i = 0; i < sent; i++) {
                Map<String, String> h = new HashMap<>();
                h.put("userid", userid);
                h.put("touserids", "10002");
                h.put("time", Store.now());
                server.store.hellos.add(h);
            }
            server.store.requests.clear();
        }
        AppHarness.login(phone, "123456");
        PrefsHelper.getPrefs().edit().remove("say_hello").remove("is_hello").commit();
        main(mainIntent());
        AppHarness.waitUntil(() -> requested("/users/greet/set") || PrefsHelper.getPrefs().contains("is_hello"));
        return requested("/users/greet/set");
    }

    @Test
    public void greetingQuotaIsFiveForVipAndTwoOtherwise() {
        assertTrue(greetingsOffered("13800000001", "10001", 4));
        assertFalse(greetingsOffered("13800000001", "10001", 5));
        assertTrue(greetingsOffered("13800000006", "10006", 1));
        assertFalse(greetingsOffered("13800000006", "10006", 2));
    }

    private void publishNotice(String json) {
        synchronized (server.store) {
            JsonArray notices = server.store.conf.getAsJsonArray("notices");
            notices.add(com.google.gson.JsonParser.parseString(json));
        }
    }

    @Test
    public void noticeOpensItsTargetAndIsKeptForLater() {
        publishNotice("{\"Title\":\"活动通知\",\"Messgae\":\"周末充值有礼\",\"Button\":\"去看看\",\"Target\":\""
                + server.url() + "/homeview/\",\"Version\":\"\"}");
        AppHarness.login("13800000001", "123456");
        MainActivity main = main(mainIntent());
        AppHarness.waitUntil(() -> shownDialog(AlertDialog.class) != null);
        AlertDialog dialog = shownDialog(AlertDialog.class);
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains("周末充值有礼"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(server.url() + "/homeview/", target.getStringExtra("target"));
        assertEquals("活动通知", DatabaseManager.getInstance().findNotice().getTitle());
    }

    @Test
    public void newVersionShowsTheUpdateDialogWhichAForcedUpdateCannotClose() {
        publishNotice("{\"Title\":\"升级通知\",\"Messgae\":\"新版本上线\",\"Version\":\"V9.9.9\",\"Force\":\"0\","
                + "\"Mode\":\"0\",\"Url\":\"\"}");
        AppHarness.login("13800000001", "123456");
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.meltedex.tomato"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
        MainActivity main = main(mainIntent());
        AppHarness.waitUntil(() -> shownDialog(UpdateDialog.class) != null);
        UpdateDialog update = shownDialog(UpdateDialog.class);
        View root = update.getWindow().getDecorView();
        assertEquals("新版本上线", text(root, R.id.tv_update_message));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_update_cancel).getVisibility());
        root.findViewById(R.id.tv_update_ok).performClick();
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());

        // The stored notice is what "check for updates" in About us shows
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.rl_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog upgrade = shownDialog(AlertDialog.class);
        assertTrue(AppHarness.texts(upgrade.getWindow().getDecorView()).contains("新版本上线"));

        synchronized (server.store) {
            server.store.conf.getAsJsonArray("notices").get(0).getAsJsonObject().addProperty("Force", "1");
            server.store.conf.getAsJsonArray("notices").get(0).getAsJsonObject().addProperty("Mode", "1");
            server.store.conf.getAsJsonArray("notices").get(0).getAsJsonObject().addProperty("Url", server.url() + "/files/app.apk");
        }
        PrefsHelper.setString("say_hello", "");
        main = main(mainIntent());
        AppHarness.waitUntil(() -> shownDialog(UpdateDialog.class) != update);
        UpdateDialog forced = shownDialog(UpdateDialog.class);
        root = forced.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.tv_update_cancel).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        root.findViewById(R.id.tv_update_ok).performClick();
        assertEquals("正在后台下载最新版本…", ShadowToast.getTextOfLatestToast());
    }

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(IllegalEvent event) {
        events.add(event);
    }

    @Test
    public void imControlMessagesAndCallSafetyEvents() {
        AppHarness.login("13800000001", "123456");
        MainActivity main = main(mainIntent());
        String newHost = server.url().replace("127.0.0.1", "localhost");
        NIMClient.receiveTextMessage("bingo3", newHost);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(newHost, PrefsHelper.getString("host"));
        EventBus.getDefault().register(this);
        try {
            NIMClient.receiveTextMessage("bingo3", "violation#blackScreen");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, events.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }

        PrefsHelper.setString("nertc_video_id", "10001");
        PrefsHelper.setString("nertc_channelName", "room-1");
        EventBus.getDefault().post(new SecurityBureauEvent(1));
        AppHarness.waitUntil(() -> server.store.channels.size() == 1);
        assertEquals("room-1", server.store.channels.get(0).get("channelname"));
        EventBus.getDefault().post(new SecurityBureauEvent(0));
        AppHarness.waitUntil(() -> server.store.channels.isEmpty());

        // A closed main screen hears of neither the events nor the IM status
        opened.remove(0).pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(main));
        NIMClient.kickOut(ClientType.Web);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10001", PrefsHelper.getString("userid"));
    }
}
