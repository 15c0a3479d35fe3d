/*
 * Runs the Me tab's screens from MainActivity under Robolectric against a BackendServer started
 * for each test, and checks both the views and the server's Store afterwards. Each test logs in
 * through AppHarness, opens a screen, and acts on it with the UserScreens helpers (click, tap,
 * next, text, profileChanged). Results that depend on a server answer are awaited with
 * AppHarness.waitUntil or waitToast before any assertion. Tests hold the store's monitor while
 * they change or read several of its fields. The server and main fields are set per test, and
 * tearDown undoes both the server and the static channel name.
 */
package com.meltedex.tomato.user;

import static com.meltedex.tomato.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.home.HomeJobsTest;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.luck.LuckMeFragment;
import com.meltedex.tomato.ui.pay.view.OpenSpecialRightAct;
import com.meltedex.tomato.ui.pay.view.RechargeMoneyAct2;
import com.meltedex.tomato.ui.user.view.EarnMoneyActivity2;
import com.meltedex.tomato.ui.user.view.FeetOnActivity2;
import com.meltedex.tomato.ui.user.view.PurseManActivity;
import com.meltedex.tomato.ui.user.view.PurseWomanActivity;
import com.meltedex.tomato.ui.user.view.UserFragment;
import com.meltedex.tomato.ui.user.view.UserFragment2;
import com.meltedex.tomato.ui.user.view.info.GoddessTurnActivity;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

/**
 * The Me tab: the page, the switches and rates, VIP and goddess, recharge, wallets,
 * earning and footprints, from MainActivity's fifth tab against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Set by openMe or directly by a test; it stays null if a test fails before starting the
     * backend, which is why tearDown checks it.
     */
    private BackendServer server;
    /**
     * The activity that UserScreens.openMe returns with the Me tab already selected; most view
     * lookups and clicks go through it.
     */
    private Activity main;

    @After
    public void tearDown() {
        // channelName is static, so a value set by shieldWalletLeadsToEarning would outlive its
        // test and put later tests in the same JVM into the other channel.
        BApplication.channelName = "tomato";
        if (server != null) {
            server.stop();
        }
    }

    /** Logs in, opens the main screen and taps the Me tab. */
    private void openMe(String phone, String password) {
        // Started before login so that login and the Me page's loads run against this test's
        // server.
        server = AppHarness.startBackend();
        AppHarness.login(phone, password);
        main = UserScreens.openMe();
    }

    /** Taps row i of a list (its row view, as the adapter makes it). */
    private void tapRow(ListView list, int i, int id) {
        // getView with a null convertView builds a fresh row bound to item i, so the adapter's
        // listeners fire on tap even though the row was never laid out in the list.
        tap(list.getAdapter().getView(i, null, list).findViewById(id));
    }

    @Test
    public void mePageShowsTheProfileAndTheVipCardByLevel() throws Exception {
        openMe("13800000001", "123456");
        RecyclerView menu = main.findViewById(R.id.recycler_menu);
        // The menu's two items arrive asynchronously; asserting before then would read the page
        // before its profile load.
        AppHarness.waitUntil(() -> menu.getAdapter().getItemCount() == 2);
        String texts = AppHarness.texts(main.findViewById(R.id.refresh_layout));
        // texts joins the visible texts with newlines in layout order, so this checks that the
        // nickname is directly followed by the id 10001.
        assertTrue(texts.contains("张伟\n10001\n"));
        // At VIP level 3 the tips line shows the expiry date and the button offers to view
        // privileges rather than to buy.
        assertEquals("2030-12-31", text(main, R.id.tv_vip_tips));
        assertEquals("查看特权", text(main, R.id.tv_go_vip));
        assertEquals("500.0", text(main, R.id.tv_money));
        assertEquals("已认证", text(main, R.id.tv_auth));
        // VIP 3: no visitor count; a man has no call switches
        assertEquals(View.GONE, main.findViewById(R.id.tv_footer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_audio).getVisibility());
        // The banner's icon fails to load: the banner page stays
        WebView banner = fragment(main, UserFragment2.class).getView().findViewById(R.id.banner);
        String page = shadowOf(banner).getLastLoadedUrl();
        // A failure reported for a subresource (isForMainFrame false) must leave the loaded page
        // alone; the last loaded URL is compared before and after.
        shadowOf(banner).getWebViewClient().onReceivedError(banner, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(server.url() + "/favicon.ico"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, null);
        assertEquals(page, shadowOf(banner).getLastLoadedUrl());

        // The membership lapses: open it, visitors counted (10002 and 10004 visited)
        Store.User me = server.store.user("10001");
        // The store is changed under its lock; the page does not see the change until
        // profileChanged below.
        synchronized (server.store) {
            me.isvip = "0";
        }
        // profileChanged hands the page the key and new value; dropping to "0" swaps the tips and
        // button texts and brings back the visitor counter.
        profileChanged(main, "Isvip", "0");
        assertEquals("立即开通", text(main, R.id.tv_go_vip));
        assertEquals("成为贵族，享受更多优质内容", text(main, R.id.tv_vip_tips));
        // The visitor count is fetched after the change, so its visibility is awaited rather than
        // asserted at once.
        AppHarness.waitUntil(() -> main.findViewById(R.id.tv_footer).getVisibility() == View.VISIBLE);
        assertEquals("+2", text(main, R.id.tv_footer));

        // Level 1: the expiry date again
        synchronized (server.store) {
            // Level 1, like level 3, shows the expiry date, so the new vipexpired value must
            // appear in the tips line.
            me.isvip = "1";
            me.vipexpired = "2031-01-31";
        }
        profileChanged(main, "Isvip", "1");
        assertEquals("2031-01-31", text(main, R.id.tv_vip_tips));

        click(main, R.id.tv_go_vip);
        // The intent is only recorded by the shadow, so this checks the target class without
        // building OpenSpecialRightAct.
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenSpecialRightAct.class.getName(), vip.getComponent().getClassName());
    }

    @Test
    public void callSwitchesAndRatesReachTheServer() {
        openMe("13800000002", "123456");
        // A goddess without VIP; her call rows with the rates from login
        assertEquals("贵族特权", text(main, R.id.tv_vip_title));
        assertEquals("立即开通", text(main, R.id.tv_go_vip));
        // The rate shown comes from the login answer, before any rate is changed here.
        assertEquals("30金币/分钟", text(main, R.id.audio_rate));
        CheckBox audio = main.findViewById(R.id.audio_switch);
        // A checked switch means calls are on; the asserts below show vostatus "0" for on and "1"
        // for off.
        assertTrue(audio.isChecked());

        tap(audio);
        // The toast only appears after the server has answered, so waitToast waits for it.
        waitToast("语音聊天已关闭");
        assertEquals("1", server.store.user("10002").vostatus);
        // Besides the server, the new status is kept in PrefsHelper under Vostatus.
        assertEquals("1", PrefsHelper.getString("Vostatus"));
        tap(audio);
        waitToast("语音聊天已开启");
        assertEquals("0", server.store.user("10002").vostatus);
        click(main, R.id.video_switch);
        waitToast("视频聊天已关闭");
        assertEquals("1", server.store.user("10002").vistatus);

        click(main, R.id.ll_audio);
        // The rate choices appear in a dialog; HomeJobsTest.text finds the option view by its
        // label in the dialog's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(HomeJobsTest.text(dialog, "10金币/分钟"));
        waitToast("设置成功");
        assertEquals("10", server.store.user("10002").vorates);
        click(main, R.id.ll_video);
        // Choosing the free option stores virates as "0".
        tap(HomeJobsTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "免费"));
        waitToast("设置成功");
        assertEquals("0", server.store.user("10002").virates);
        // The rate rows are redrawn only after profileChanged; the video switch is unchecked
        // because vistatus was set to "1" above.
        profileChanged(main, "Virates", "0");
        assertEquals("10金币/分钟", text(main, R.id.audio_rate));
        assertEquals("免费", text(main, R.id.video_rate));
        assertFalse(((CheckBox) main.findViewById(R.id.video_switch)).isChecked());
    }

    @Test
    public void vipPackagesPaidByAlipayOrWechatStayUnpaid() {
        openMe("13800000006", "123456");
        click(main, R.id.tv_go_vip);
        // next gives the OpenSpecialRightAct that main started, built and set up.
        Activity vip = next(main, OpenSpecialRightAct.class);
        ListView list = vip.findViewById(R.id.list);
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("当前特权等级：1", text(vip, R.id.tv_level));
        // Row 1 is the higher package; its product id 812 is what both orders below carry.
        assertTrue(AppHarness.texts(list.getAdapter().getView(1, null, list)).contains("高级会员"));
        // Paged to the last picture: the first page goes, the shown one stays
        ViewPager pager = vip.findViewById(R.id.view_pager);
        View first = pager.getChildAt(0);
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        assertEquals(null, first.getParent());
        assertEquals(2, pager.getChildCount());

        // With the default payment choice the tap creates an order and the payment fails without
        // being completed.
        tapRow(list, 1, R.id.btn_choose);
        waitToast("支付失败");
        // Switching the radio button changes only the method recorded on the next order.
        vip.findViewById(R.id.rb_wechat).performClick();
        tapRow(list, 1, R.id.btn_choose);
        waitToast("支付失败");
        synchronized (server.store) {
            // One order per tap, both still unpaid, and the user's level stays at "1" because
            // nothing was paid.
            assertEquals(2, server.store.orders.size());
            for (Store.Order o : server.store.orders) {
                assertEquals("812", o.proid);
                assertEquals("unpaid", o.status);
            }
            assertEquals("alipay", server.store.orders.get(0).method);
            assertEquals("weixin", server.store.orders.get(1).method);
            assertEquals("1", server.store.user("10006").isvip);
        }
    }

    @Test
    public void goddessApplicationNeedsVerification() {
        openMe("13800000005", "123456");
        // A non-VIP woman sees the goddess title and a button to become one.
        assertEquals("女神特权", text(main, R.id.tv_vip_title));
        assertEquals("成为女神", text(main, R.id.tv_go_vip));
        click(main, R.id.tv_go_vip);
        Activity goddess = next(main, GoddessTurnActivity.class);
        click(goddess, R.id.btn_ok);
        // The toast is read at once, with no wait, because this check happens on the device before
        // any request; the user is then sent to RealAuthActivity.
        assertEquals("您还未认证，请优先认证！", toast());
        assertEquals(RealAuthActivity.class.getName(), shadowOf(goddess).getNextStartedActivity().getComponent().getClassName());

        synchronized (server.store) {
            server.store.user("10005").isauth = "1";
        }
        // With isauth "1" in the store and on the page, the same button now submits the
        // application, which ends with goddesstatus "2" and the screen finishing.
        profileChanged(main, "Isauth", "1");
        click(goddess, R.id.btn_ok);
        waitToast("申请成功，请等待审核");
        assertTrue(goddess.isFinishing());
        assertEquals("2", server.store.user("10005").goddesstatus);
    }

    @Test
    public void rechargeNeedsAPackageAndUnpaidLeavesTheGold() {
        openMe("13800000001", "123456");
        click(main, R.id.ll_recharge);
        Activity recharge = next(main, RechargeMoneyAct2.class);
        ListView list = recharge.findViewById(R.id.list);
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 3);
        // This screen shows the balance without the ".0" that the Me page shows for the same 500.
        assertEquals("500", text(recharge, R.id.tv_money));

        click(recharge, R.id.btn_pay);
        // Paying without a chosen package is refused on the device with a toast, so no order is
        // created.
        assertEquals("请选择充值金额", toast());
        // Tapping row 2's container selects the third package, whose product id 803 the order
        // carries.
        tapRow(list, 2, R.id.container_layout);
        click(recharge, R.id.btn_pay);
        waitToast("支付失败");
        synchronized (server.store) {
            assertEquals("803", server.store.orders.get(0).proid);
            assertEquals("unpaid", server.store.orders.get(0).status);
            // The failed payment leaves the balance at 500.
            assertEquals(500, server.store.user("10001").money);
        }
    }

    @Test
    public void shieldWalletLeadsToEarning() {
        // The rongyao channel's review mode: the Me tab is LuckMeFragment with the man's wallet
        BApplication.channelName = "rongyao";
        server = AppHarness.startBackend();
        // shield "1" in the configuration's system object turns on review mode; it is set before
        // login so the app reads it with the rest of the configuration.
        server.store.conf.getAsJsonObject("system").addProperty("shield", "1");
        AppHarness.login("13800000001", "123456");
        main = UserScreens.openMe();
        assertEquals("张伟", text(fragment(main, LuckMeFragment.class).getView(), R.id.tv_name));
        // In review mode the VIP block is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_vip).getVisibility());

        click(main, R.id.tv_wallet_boy);
        Activity purse = next(main, PurseManActivity.class);
        assertEquals("500.0", text(purse, R.id.tv_money));
        click(purse, R.id.tv_earn);
        Activity earn = next(purse, EarnMoneyActivity2.class);
        assertEquals("我的邀请码：10001", text(earn, R.id.tv_code));
        // The invite link is fetched from the server, so its text is awaited; it starts with the
        // server URL, "/share/" and the user's id.
        AppHarness.waitUntil(() -> text(earn, R.id.tv_link).startsWith(server.url() + "/share/10001/"));
        click(earn, R.id.tv_copy);
        assertEquals("邀请链接已复制", toast());
        ClipboardManager clipboard = (ClipboardManager) earn.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the shown link exactly.
        assertEquals(text(earn, R.id.tv_link), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void womanWalletListsIncomeAndWithdraws() {
        server = AppHarness.startBackend();
        AppHarness.login("13800000002", "123456");
        // No screen of this build reaches it (LuckMeFragment hides it in review mode, UserFragment is unused):
        // opened with the extras they pass (sex, gold, points, income)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurseWomanActivity.class);
        // The extras are a sex string and three floats, so the screen's numbers are derived from
        // these values and not fetched.
        intent.putExtra("sex", "1").putExtra("money", 200f).putExtra("point", 350f).putExtra("income", 0f);
        Activity purse = Robolectric.buildActivity(PurseWomanActivity.class, intent).setup().get();
        ListView list = purse.findViewById(R.id.list);
        // The income list's two entries come from the server.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("收到礼物  99"));

        click(purse, R.id.tv_history);
        // With no earlier withdrawals the history shows a toast and a dialog; the dialog is
        // dismissed so the next getLatestDialog is the one opened later.
        assertEquals("暂无记录", toast());
        ShadowDialog.getLatestDialog().dismiss();
        // Validation runs in order: first the points, then name and account together, each refused
        // with its own toast before any request.
        click(purse, R.id.btn_excharge);
        assertEquals("请输入提现积分", toast());
        setText(purse, R.id.et_point, "100");
        click(purse, R.id.btn_excharge);
        assertEquals("请填写支付宝账户和姓名", toast());
        setText(purse, R.id.et_name, "李娜");
        setText(purse, R.id.et_account, "lina@example.com");
        click(purse, R.id.btn_excharge);
        waitToast("提现申请已提交");
        // The server deducts the withdrawn points: 350 − 100 = 250.
        assertEquals(250, server.store.user("10002").point);
        // The withdrawal adds a third entry to the list.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 3);

        // The account used is offered again
        setText(purse, R.id.et_name, "");
        click(purse, R.id.tv_history);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A history row reads name, two spaces, account.
        tap(HomeJobsTest.text(dialog, "李娜  lina@example.com"));
        assertEquals("李娜", text(purse, R.id.et_name));
        assertEquals("lina@example.com", text(purse, R.id.et_account));
    }

    @Test
    public void firstMePageShowsTheWomansPointsAndPassesThemToHerWallet() {
        server = AppHarness.startBackend();
        AppHarness.login("13800000002", "123456");
        // UserFragment, the Me page that no tab of this build places, put on the main screen
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserFragment me = new UserFragment();
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // The points come from the login answer and are shown as a float, 350 becoming "350.0".
        assertEquals("350.0积分", text(me.getView(), R.id.purse_text));
        tap(me.getView().findViewById(R.id.purseOrEarn));
        // The same points are passed on in the extras and shown on the wallet screen.
        assertEquals("350.0", text(next(main, PurseWomanActivity.class), R.id.tv_point));
    }

    @Test
    public void footprintsListTheVisitors() {
        openMe("13800000001", "123456");
        click(main, R.id.ll_footer);
        Activity feet = next(main, FeetOnActivity2.class);
        ListView list = feet.findViewById(R.id.list);
        // Two visitors are listed, ordered as asserted below.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(AppHarness.texts(list.getAdapter().getView(0, null, list)).contains("陈静"));
        assertTrue(AppHarness.texts(list.getAdapter().getView(1, null, list)).contains("李娜"));

        // Opened again with the list unchanged: the server answers "not modified", the cache shows it
        assertFalse(PrefsHelper.getString("last_modified_feet").isEmpty());
        feet.finish();
        click(main, R.id.ll_footer);
        Activity again = next(main, FeetOnActivity2.class);
        ListView list2 = again.findViewById(R.id.list);
        // The second answer carries no list, so the two rows can only come from the cached copy.
        AppHarness.waitUntil(() -> list2.getAdapter().getCount() == 2);
    }
}
