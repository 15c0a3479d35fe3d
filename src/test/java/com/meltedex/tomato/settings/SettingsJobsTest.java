package com.meltedex.tomato.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.login.view.LoginActivity;
import com.meltedex.tomato.ui.newhome.HomeFragment;
import com.meltedex.tomato.ui.user.view.AboutUsActivity;
import com.meltedex.tomato.ui.user.view.BlackListActivity;
import com.meltedex.tomato.ui.user.view.FaceActivity;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.meltedex.tomato.ui.user.view.MsgNotifyActivity;
import com.meltedex.tomato.ui.user.view.NoDisturbActivity;
import com.meltedex.tomato.ui.user.view.PersonalPrivateActivity;
import com.meltedex.tomato.ui.user.view.UserSettingActivity;
import com.meihu.beauty.utils.MhDataManager;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.video.NERtcVideoFrame;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nimlib.LocalIM;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screens reached from Me -> UserSettingActivity, with a logged-in account,
 * against the backend and IM stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Started fresh for every test and stopped after it, so seeded users, blacklists and recorded
     * requests never carry over; some tests also stop it early to play an unreachable server.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Cleared before the server starts so that account, notification and no-disturb fields
        // left by an earlier test can't satisfy this test's assertions.
        LocalIM.reset();
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks a row of the given screen and opens the screen it starts, as the app does. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        // getNextStartedActivity hands over the intent the click produced; building the target
        // from that intent keeps the extras the app put on it, such as the "target" extra that
        // HelpActivity reads.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once if the row leads to another screen, rather than going on to test the wrong
        // one.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static UserSettingActivity settings() {
        return Robolectric.buildActivity(UserSettingActivity.class).setup().get();
    }

    /**
     * Counts the requests the server recorded for one path, holding the store's monitor as every
     * other store access here does; right after noDisturb returns, "/users/update/set" counts 1.
     */
    private int requests(String path) {
        synchronized (server.store) {
            return (int) server.store.requests.stream().filter(r -> path.equals(r.get("path"))).count();
        }
    }

    /** Opens NoDisturbActivity for 10001, whose interaction push is off, once the switch shows it. */
    private NoDisturbActivity noDisturb() {
        // On the server "0" means push is off, which the screen shows as a checked switch; one
        // click afterwards therefore sends "1".
        server.store.user("10001").ispush = "0";
        AppHarness.login("13800000001", "123456");
        NoDisturbActivity screen = open(settings(), R.id.rl_never, NoDisturbActivity.class);
        // The wait needs both halves: a checked switch alone could be seen before the echoed
        // update reaches the server, and later request counts would then be off by one.
        CheckBox push = screen.findViewById(R.id.no_disturb2);
        // Showing the stored state passes through the switch's listener, which sends it once
        AppHarness.waitUntil(() -> push.isChecked() && requests("/users/update/set") == 1);
        return screen;
    }

    @Test
    public void noDisturbSwitches() {
        NoDisturbActivity screen = noDisturb();
        // Turning no-disturb on must reach the LocalIM flag, the UI kit's down-time preference and
        // the IM notification config together, with the window covering the whole day.
        screen.findViewById(R.id.no_disturb).performClick();
        // Runs the main looper's queued work so that posted updates land before the checks read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocalIM.noDisturbOpen && UserPreferences.getDownTimeToggle() && LocalIM.notificationConfig.downTimeToggle);
        assertEquals("00:00-23:59", LocalIM.noDisturbStart + "-" + LocalIM.noDisturbEnd);

        // Unchecking the push switch sends the opposite of the stored "0"; the wait reads the
        // server's record rather than the screen.
        screen.findViewById(R.id.no_disturb2).performClick();
        AppHarness.waitUntil(() -> server.store.user("10001").ispush.equals("1"));

        // The chat background preference defaults to true, so one click stores false; the recharge
        // row stays hidden because this screen was built without shield mode.
        screen.findViewById(R.id.toggle_bg).performClick();
        assertFalse(PrefsHelper.getBoolean("chat_bg", true));
        assertEquals(View.GONE, screen.findViewById(R.id.rongyao_chongzhi_manin).getVisibility());

        // The recommendation switch takes the follow and like tabs off the home page
        assertEquals(5, homeTabs());
        // homeTabs builds a new MainActivity each time, so the drop from 5 tabs to 3 shows that
        // the setting was stored and not only applied to an open screen.
        screen.findViewById(R.id.hide_tuijian).performClick();
        assertEquals(3, homeTabs());

        // Shield mode on the rongyao channel offers the recharge-push switch
        // (the name as a build reads it at run time, not the literal)
        BApplication.channelName = new String("rongyao");
        // The channel and the "shield" preference are both read when the screen is created, so the
        // screen is rebuilt only after both are set.
        PrefsHelper.setString("shield", "1");
        try {
            screen = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rongyao_chongzhi_manin).getVisibility());
            assertEquals("青少年模式设置", ((TextView) screen.findViewById(R.id.nav_tv_title)).getText().toString());
            screen.findViewById(R.id.hide_chongzhi).performClick();
            assertTrue(PrefsHelper.getBoolean("key_private_chongzhi", false));
        } finally {
            BApplication.channelName = "tomato";
        }
    }

    /**
     * Builds a fresh MainActivity and counts the pages of its HomeFragment's ViewPager; it throws
     * instead of returning a count when no fragment is a HomeFragment, so a missing page can't
     * pass as a number.
     */
    private static int homeTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return ((ViewPager) f.getView().findViewById(R.id.view_pager)).getAdapter().getCount();
            }
        }
        throw new AssertionError("no home page");
    }

    @Test
    public void pushSwitchRevertsWhenTheServerIsDown() {
        NoDisturbActivity screen = noDisturb();
        CheckBox push = screen.findViewById(R.id.no_disturb2);
        // Stopping the server only after noDisturb has settled means that only this click's own
        // update meets the dead server.
        server.stop();
        push.performClick();
        // The click unchecks the switch; the failed update shows the network message and sets the
        // switch back to checked, the stored state.
        AppHarness.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(push.isChecked());
        // The switch stays put once reverted
        long end = System.currentTimeMillis() + 1000;
        AppHarness.waitUntil(() -> System.currentTimeMillis() > end);
        // Reverting passes through the switch's listener again, as the first display did, so a
        // resend would fail and toast a second time; one second of wall time gives such a loop
        // room to show, and the count must still be 1.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(push.isChecked());
    }

    @Test
    public void privacySwitches() {
        AppHarness.login("13800000001", "123456");
        PersonalPrivateActivity screen = open(settings(), R.id.rl_private, PersonalPrivateActivity.class);
        CheckBox gifts = screen.findViewById(R.id.hide_gift_wall);
        // The test waits for the server's success message, after which the change must appear both
        // in the "gift_hide" preference and on the server's user record.
        gifts.performClick();
        AppHarness.waitUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", PrefsHelper.getString("gift_hide"));
        assertEquals("1", server.store.user("10001").gifthide);
        // These two switches are clicked without waiting; only the rebuilt screen below shows that
        // they were kept.
        screen.findViewById(R.id.hide_location).performClick();
        screen.findViewById(R.id.hide_shizhang).performClick();

        // A new screen reads every switch back from storage, so seeing all three checked proves
        // each click was stored.
        screen = Robolectric.buildActivity(PersonalPrivateActivity.class).setup().get();
        for (int id : new int[]{R.id.hide_gift_wall, R.id.hide_location, R.id.hide_shizhang}) {
            assertTrue(((CheckBox) screen.findViewById(id)).isChecked());
        }
        // The gift wall's switch follows the account that logs in
        AppHarness.login("13800000002", "123456");
        // The second account has nothing stored for the gift wall, so its switch shows unchecked;
        // logging back in as the first account brings the checked state back.
        assertFalse(((CheckBox) Robolectric.buildActivity(PersonalPrivateActivity.class).setup().get().findViewById(R.id.hide_gift_wall)).isChecked());
        AppHarness.login("13800000001", "123456");
        screen = Robolectric.buildActivity(PersonalPrivateActivity.class).setup().get();
        assertTrue(((CheckBox) screen.findViewById(R.id.hide_gift_wall)).isChecked());
        // Unreachable server: its message, and the stored state stays
        server.stop();
        // This click would uncheck the switch, and the stored value staying "1" shows that the
        // change is kept only after the server confirms it.
        screen.findViewById(R.id.hide_gift_wall).performClick();
        AppHarness.waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("请检查网络"));
        assertEquals("1", PrefsHelper.getString("gift_hide"));
    }

    @Test
    public void blacklistPagesAndRemoval() {
        // Seeds 24 accounts, 20000 to 20023, blacklisted by 10001 under ids 100 to 123; with the
        // one entry the store already holds for 10001, the list has 25.
        synchronized (server.store) {
            for (int i = 0; i < 24; i++) {
                Store.User u = new Store.User();
                u.userid = String.valueOf(20000 + i);
                u.nickname = "黑名单" + i;
                server.store.users.add(u);
                Store.Black b = new Store.Black();
                b.id = String.valueOf(100 + i);
                b.userid = "10001";
                b.blackid = u.userid;
                server.store.blacks.add(b);
            }
        }
        AppHarness.login("13800000001", "123456");
        BlackListActivity screen = open(settings(), R.id.rl_blake, BlackListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first page holds 20 of the 25 entries, and scrolling to its last row brings the
        // footer within reach of the swipe.
        AppHarness.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        swipeUp(screen.findViewById(R.id.refreshLayout));
        // Loading more adds the remaining 5, and only then does the entry the store held before
        // appear.
        AppHarness.waitUntil(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHarness.texts(list).contains("王强"));

        // Removing the newest entry
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getLayoutManager().findViewByPosition(0);
        // Position 0 holds the last seeded account, 20023 under id 123, so the list runs newest
        // first.
        assertEquals("黑名单23", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.findViewById(R.id.tv_delete).performClick();
        // The row's delete goes through the server: the item count drops to 24 and the store no
        // longer blocks 20023.
        AppHarness.waitUntil(() -> list.getAdapter().getItemCount() == 24);
        assertFalse(server.store.blocked("10001", "20023"));

        // Someone with an empty blacklist sees the empty picture
        AppHarness.login("13800000002", "123456");
        // A freshly built screen for an account with no entries; the wait lets its request finish
        // before the empty view shows.
        screen = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        View empty = screen.findViewById(R.id.empty_layout);
        AppHarness.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    /** A finger drags the list up past the footer and lets go. */
    private static void swipeUp(View view) {
        // Starts at the horizontal centre, 80% of the way down, and moves up 60 px every 10 ms for
        // ten steps before lifting 600 px higher; on a 1000 px view that drag runs from y 800 to
        // 200.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    @Test
    public void beautyPreviewSavesOnBack() {
        AppHarness.login("13800000001", "123456");
        // Camera and storage permissions are granted up front so that FaceActivity can start its
        // preview without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FaceActivity face = open(settings(), R.id.face_men, FaceActivity.class);
        // The preview must be running and must render into this screen's videoView; a local frame
        // delivered to it then returns true.
        assertTrue(NERtcEx.getInstance().previewing);
        assertEquals(face.findViewById(R.id.videoView), NERtcEx.getInstance().localCanvas);
        NERtcVideoFrame frame = new NERtcVideoFrame();
        frame.textureId = 7;
        assertTrue(NERtcEx.getInstance().deliverLocalFrame(frame));

        // The user moves the whitening slider of the beauty panel, then leaves
        MhDataManager beauty = MhDataManager.getInstance();
        // Sets the value the panel would hold; the back click below is what copies it into
        // savedValues.
        beauty.values.put("whiten", 80);
        face.findViewById(R.id.back).performClick();
        assertEquals(Integer.valueOf(80), beauty.savedValues.get("whiten"));
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在保存特效美颜"));
        // Saving happens at once, but the screen only finishes after a delay while the saving
        // dialog shows; two seconds of looper time take it past that delay.
        assertFalse(face.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(face.isFinishing());
    }

    /** Opens the page a row starts and checks its title and the address the web view loads. */
    private static String help(Activity from, int row, String title) {
        // The loaded URL must equal the "target" extra, so the row is checked end to end: the
        // address it put on the intent is the one the web view opened. The URL is returned for the
        // caller to compare with the expected address.
        HelpActivity help = open(from, row, HelpActivity.class);
        assertEquals(title, ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(help.getIntent().getStringExtra("target"), url);
        return url;
    }

    @Test
    public void aboutAgreementsListsHelpAndStoredNotice() {
        // The notice is added to the served config before login, under the store's monitor,
        // because the running server hands it to that login.
        synchronized (server.store) {
            server.store.conf.getAsJsonArray("notices").add(JsonParser.parseString(
                    "{\"Title\":\"升级通知\",\"Messgae\":\"新版本已发布\",\"Button\":\"升级\",\"Target\":\"\"}"));
        }
        AppHarness.login("13800000001", "123456");
        UserSettingActivity settings = settings();
        String host = server.url();
        assertEquals(host + "/privacyxy/tomato/#sdklist", help(settings, R.id.rl_sdklist, "SDK共享清单"));
        assertEquals(host + "/privacyxy/tomato/#infolist", help(settings, R.id.rl_infolist, "信息收集清单"));
        // The permissions page address carries this login's token followed by a sid whose value
        // isn't fixed, so only its start is compared.
        assertTrue(help(settings, R.id.rl_help, "权限设置").startsWith(host + "/setting/?token=" + PrefsHelper.getString("Token") + "&sid="));

        AboutUsActivity about = open(settings, R.id.rl_about, AboutUsActivity.class);
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        assertEquals(host + "/privacyxy/tomato/?channeid=1000", help(about, R.id.rl_readme, "隐私协议"));
        assertEquals(host + "/registexy/tomato/", help(about, R.id.rl_readme2, "用户协议"));

        // "检查更新" shows the upgrade notice that the login stored
        about.findViewById(R.id.rl_update).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本已发布", shadowOf(dialog).getMessage().toString());
        // The positive button must open the app store listing for this package; idling lets the
        // click's posted work start it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.meltedex.tomato", shadowOf(about).getNextStartedActivity().getDataString());
    }

    /** Clicks the text view showing text in a dialog's window. */
    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches every text view whose text contains the search text, ignoring
        // case, so "退出" also finds the question "退出登录吗？". removeIf keeps exact matches only, and
        // get(0) clicks the first of them or throws when there is none.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.contentEquals(((TextView) v).getText()));
        found.get(0).performClick();
    }

    @Test
    public void clearCacheAfterConfirming() {
        AppHarness.login("13800000001", "123456");
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        // Puts one cache entry and one stored fans tag so that clearing has something to remove in
        // both places.
        cache.put("gy_video", "videos");
        PrefsHelper.setString(PrefsHelper.KEY_LAST_MODIFIED_FANS, "tag1");
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.rl_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A second tap while the dialog is showing must not open another one; the latest dialog is
        // still the first.
        settings.findViewById(R.id.rl_cache).performClick();
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        confirm.findViewById(R.id.btn_cancle).performClick();
        // Cancel leaves the cache as it was.
        assertEquals("videos", cache.get("gy_video"));

        settings.findViewById(R.id.rl_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming removes the cache entry and resets the fans tag to an empty string.
        assertEquals(null, cache.get("gy_video"));
        assertEquals("", PrefsHelper.getString(PrefsHelper.KEY_LAST_MODIFIED_FANS));
    }

    @Test
    public void logOutAfterTheServerAnswers() {
        AppHarness.login("13800000001", "123456");
        UserSettingActivity settings = settings();
        // Tapping log out asks the server first, and the dialog appears only after the answer,
        // which is why the test waits for it instead of reading it at once.
        settings.findViewById(R.id.rl_out).performClick();
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains("退出登录吗？"));
        click(dialog, "退出");
        assertEquals(null, LocalIM.account);
        // Joining the three values and expecting an empty result checks that every one of them was
        // cleared.
        assertEquals("", PrefsHelper.getString("Token") + PrefsHelper.getString("userid") + PrefsHelper.getString("im_token"));
        // Logging out sends the user on to LoginActivity.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logOutDoesNothingWhileTheServerIsDown() {
        AppHarness.login("13800000001", "123456");
        UserSettingActivity settings = settings();
        server.stop();
        settings.findViewById(R.id.rl_out).performClick();
        // With the server down no answer arrives; a second later there is still no dialog, and the
        // IM account and stored user id are unchanged.
        long end = System.currentTimeMillis() + 1000;
        AppHarness.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("bingo10001", LocalIM.account);
        assertEquals("10001", PrefsHelper.getString("userid"));
    }

    @Test
    public void accountCancellationIsFiled() {
        AppHarness.login("13800000001", "123456");
        AboutUsActivity about = open(settings(), R.id.rl_about, AboutUsActivity.class);
        about.findViewById(R.id.rl_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Filing the cancellation closes the dialog and records it on the server, but the user
        // stays logged in, as the stored user id 10001 shows.
        dialog.findViewById(R.id.tv_logout).performClick();
        AppHarness.waitUntil(() -> "申请成功，等待客服处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("10001", server.store.cancellations.get(0).get("userid"));
        assertEquals("10001", PrefsHelper.getString("userid"));
    }

    @Test
    public void privatePhotoPriceForWomen() {
        AppHarness.login("13800000001", "123456");
        // Only the second account sees the paid photo row; the first account's settings hide it.
        assertEquals(View.GONE, settings().findViewById(R.id.zifei_setting).getVisibility());
        AppHarness.login("13800000002", "123456");
        UserSettingActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.zifei_setting).getVisibility());
        settings.findViewById(R.id.rl_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains("私密照片收费"));
        // Choosing 10 coins must reach both the server's user record and the local "sephoto"
        // value.
        click(dialog, "10金币");
        AppHarness.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", server.store.user("10002").secretphoto);
        assertEquals("10", PrefsHelper.getString("sephoto"));
    }

    @Test
    public void meOpensSettingsAndNotifySwitchesReachTheIm() {
        AppHarness.login("13800000001", "123456");
        // The intent asks MainActivity for tab 4, where open then finds and clicks the settings
        // entry.
        Intent intent = new Intent().putExtra("tab_num", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        UserSettingActivity settings = open(main, R.id.ll_setting, UserSettingActivity.class);

        MsgNotifyActivity notify = open(settings, R.id.rl_msg, MsgNotifyActivity.class);
        // Each switch starts checked and is turned off in turn; the checks below require every
        // change to reach both UserPreferences and the IM state.
        int[] ids = {R.id.notify_switch, R.id.show_msg, R.id.voice_switch, R.id.vibrate_switch};
        for (int id : ids) {
            assertTrue(((CheckBox) notify.findViewById(id)).isChecked());
            notify.findViewById(id).performClick();
        }
        assertFalse(UserPreferences.getNotificationToggle() || UserPreferences.getNotificationFoldedToggle()
                || UserPreferences.getRingToggle() || UserPreferences.getVibrateToggle());
        assertFalse(LocalIM.notificationOn || LocalIM.pushEnabled);
        assertFalse(LocalIM.notificationConfig.notificationFolded || LocalIM.notificationConfig.ring
                || LocalIM.notificationConfig.vibrate);

        // Rebuilt from storage, the screen must show all four switches off.
        notify = Robolectric.buildActivity(MsgNotifyActivity.class).setup().get();
        for (int id : ids) {
            assertFalse(((CheckBox) notify.findViewById(id)).isChecked());
        }
        // With every switch off nothing fires while the screen opens, so the first tap counts
        notify.findViewById(R.id.voice_switch).performClick();
        assertTrue(UserPreferences.getRingToggle() && LocalIM.notificationConfig.ring);
    }
}
