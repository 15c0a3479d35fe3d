/*
 * Drives the home tab of MainActivity for several accounts against a BackendServer. It covers the
 * page titles and banner, each page's list with refresh and paging, the ability chips,
 * HomeSearchActivity with its filters, history and follow, and the gold and sex checks made before
 * a chat or call. It also checks the daily quota of the call button. openHome logs in, builds the
 * screen and waits for the first text. The text, row and drag helpers then find views by their
 * exact text and work the refresh layouts with touch events. Server state is seeded or read
 * straight from server.store, and outgoing calls are read from the static AVChatKit.outgoingCalls.
 */
package com.meltedex.tomato.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaygoo.widget.RangeSeekBar;

import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.newhome.HomeFollowFragment;
import com.meltedex.tomato.ui.newhome.HomeFragment;
import com.meltedex.tomato.ui.newhome.HomeLikeFragment;
import com.meltedex.tomato.ui.newhome.HomeLuckActivity;
import com.meltedex.tomato.ui.newhome.HomeNewFragment;
import com.meltedex.tomato.ui.newhome.HomeRecommendFragment;
import com.meltedex.tomato.ui.newhome.HomeSearchActivity;
import com.meltedex.tomato.ui.newhome.HomeTopicFragment;
import com.meltedex.tomato.ui.newhome.HomeVideoFragment;
import com.meltedex.tomato.ui.newhome.RadomCompleteActivity;
import com.meltedex.tomato.ui.newhome.RadomLabelActivity;
import com.meltedex.tomato.ui.pay.view.OpenSpecialRightAct;
import com.meltedex.tomato.ui.pay.view.RechargeMoneyAct2;
import com.meltedex.tomato.wdiget.dialog.GoldDialog;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.stream.Collectors;

/**
 * The home tab from the main screen of a logged-in account, against the backend stand-in.
 * A tall screen keeps the rows of the short lists laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeJobsTest {

    /**
     * Each test starts it, and tearDown stops it only when it was set.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Logs in and opens the main screen; returns its home tab once the first lists have landed. */
    static HomeFragment openHome(String phone, String password) {
        // Every call builds a new MainActivity, so a test can open a second account's home after
        // the first.
        AppHarness.login(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is looked for only among the activity's top-level fragments; get
        // throws when none is found.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        // The test waits until 每日任务 is visible, which it takes as a sign that the first lists have
        // landed.
        AppHarness.waitUntil(() -> text(home.getView(), "每日任务") != null);
        return home;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(HomeFragment home, Class<T> type) {
        // Only the home fragment's direct children are searched, and get throws while no page of
        // that type has been created.
        return (T) home.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /** The visible TextView showing exactly text, or null. */
    public static TextView text(View view, String text) {
        // A view that is not visible hides its whole subtree, so a match under a GONE or INVISIBLE
        // parent is never found. The search is depth first and compares the whole text exactly.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag over the view by dy pixels (down: pull to refresh; up: load more). */
    public static void drag(View view, float dy) {
        // All events share the down time t. Ten moves follow, 10 ms apart and dy/10 further each,
        // then the up at t + 110 ms at the full offset. With dy 600, the moves go from y + 60 to y
        // + 600.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The list row showing text. */
    static View row(RecyclerView list, String text) {
        // findContainingItemView climbs from the matched TextView to the list's item view that
        // holds it.
        return list.findContainingItemView(text(list, text));
    }

    static void assertStarted(Activity activity, Class<?> type) {
        assertEquals(type.getName(), nextStarted(activity).getComponent().getClassName());
    }

    static Intent nextStarted(Activity activity) {
        // The one-element array lets the lambda keep the intent it found. Each
        // getNextStartedActivity call consumes one recorded start, so the wait returns the next
        // one after any already read.
        Intent[] next = new Intent[1];
        AppHarness.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Store.User woman(int n) {
        // The id is 20000 + n, so n 5 gives 20005. Sex 1 and both rate strings are set, and twenty
        // of these push a list past one page.
        Store.User u = new Store.User();
        u.userid = String.valueOf(20000 + n);
        u.nickname = "女生" + n;
        u.sex = "1";
        u.vorates = "10";
        u.virates = "20";
        return u;
    }

    @Test
    public void homePagesMenuBannerAndPaging() {
        server = AppHarness.startBackend();
        // Twenty women join the three already in the store, so 活跃 holds 23: a first page of 20 and
        // a second page of 3.
        for (int i = 0; i < 20; i++) {
            server.store.users.add(woman(i));
        }
        HomeFragment home = openHome("13800000001", "123456");
        View root = home.getView();
        String texts = AppHarness.texts(root);
        // The page titles appear in order, joined by newlines.
        assertTrue(texts.contains("活跃\n新人\n小视频\n关注\n喜欢随缘"));
        assertTrue(texts.contains("每日任务\n积分商城"));
        WebView banner = root.findViewById(R.id.banner);
        // The banner page is loaded with the login token and an sid in its query.
        assertTrue(shadowOf(banner).getLastLoadedUrl().startsWith(server.url() + "/homeview/?token="
                + PrefsHelper.getString("Token") + "&sid="));
        // A failed image or script of the banner page leaves the page on show
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        // The error must not make the client load another url, so the last loaded url is still the
        // home page.
        shadowOf(banner).getWebViewClient().onReceivedError(banner, image, null);
        assertTrue(shadowOf(banner).getLastLoadedUrl().startsWith(server.url() + "/homeview/"));

        // 新人, 小视频 and 关注 (posts of the people he follows)
        AppHarness.waitUntil(() -> AppHarness.texts(page(home, HomeNewFragment.class).getView()).contains("陈静")
                && AppHarness.texts(page(home, HomeVideoFragment.class).getView()).contains("刘洋")
                && AppHarness.texts(page(home, HomeFollowFragment.class).getView()).contains("周末去海边啦"));

        // 活跃 for a man: the women of the stand-in, online ones first, 20 a page
        RecyclerView list = page(home, HomeRecommendFragment.class).getView().findViewById(R.id.recycler);
        AppHarness.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertNotNull(text(list, "语音 30金币/分"));
        View refresh = root.findViewById(R.id.refreshLayout);
        // The list is scrolled to its last row first, so the upward drag that follows is a
        // load-more rather than a scroll.
        list.scrollToPosition(19);
        AppHarness.waitUntil(() -> true);
        drag(refresh, -600);
        AppHarness.waitUntil(() -> list.getAdapter().getItemCount() == 23);
        list.scrollToPosition(22);
        AppHarness.waitUntil(() -> true);
        // A further load-more finds nothing more, shows 没有更多数据了 and keeps 23 rows.
        drag(refresh, -600);
        AppHarness.waitUntil(() -> text(refresh, "没有更多数据了") != null);
        assertEquals(23, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        AppHarness.waitUntil(() -> true);
        // Scrolled back to the top, a downward drag refreshes the list and reloads the first page
        // of 20.
        drag(refresh, 600);
        AppHarness.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // The refresh ends the no-more-data state: paging goes on
        assertNull(text(refresh, "没有更多数据了"));
        list.scrollToPosition(19);
        AppHarness.waitUntil(() -> true);
        drag(refresh, -600);
        // After the refresh, the load-more brings the second page of 3 again.
        AppHarness.waitUntil(() -> list.getAdapter().getItemCount() == 23);

        // 喜欢随缘 after a load-more: its view made again loads from the first page
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        HomeLikeFragment like = page(home, HomeLikeFragment.class);
        RecyclerView likes = like.getView().findViewById(R.id.recycler);
        AppHarness.waitUntil(() -> likes.getAdapter().getItemCount() == 20);
        likes.scrollToPosition(19);
        AppHarness.waitUntil(() -> true);
        drag(refresh, -600);
        AppHarness.waitUntil(() -> likes.getAdapter().getItemCount() == 23);
        // Detaching and attaching the fragment destroys and rebuilds its view. The rebuilt list
        // must start again from the first page of 20 rather than keep the 23.
        home.getChildFragmentManager().beginTransaction().detach(like).commitNow();
        home.getChildFragmentManager().beginTransaction().attach(like).commitNow();
        // The recycler is looked up again because the detach replaced the view.
        RecyclerView again = like.getView().findViewById(R.id.recycler);
        AppHarness.waitUntil(() -> again.getAdapter().getItemCount() == 20);
    }

    @Test
    public void hiddenPagesAndWomansPages() {
        server = AppHarness.startBackend();
        // With key_private_tuijian true, this account's titles end after 话题, and 关注 and 喜欢随缘 are
        // absent.
        PrefsHelper.setBoolean("key_private_tuijian", true);
        HomeFragment home = openHome("13800000002", "123456");
        String texts = AppHarness.texts(home.getView());
        assertTrue(texts.contains("活跃\n新人\n话题\n"));
        assertFalse(texts.contains("关注") || texts.contains("喜欢随缘"));
        // A woman's 活跃 lists the men; her third page is the topics
        RecyclerView men = page(home, HomeRecommendFragment.class).getView().findViewById(R.id.recycler);
        AppHarness.waitUntil(() -> text(men, "张伟") != null && text(men, "赵磊") != null);
        RecyclerView topics = page(home, HomeTopicFragment.class).getView().findViewById(R.id.recycler);
        AppHarness.waitUntil(() -> text(topics, "#旅行日记#") != null && text(topics, "#晒晒宠物#") != null);
        // A refresh of the topics ends its spinner
        ((ViewPager) home.getView().findViewById(R.id.view_pager)).setCurrentItem(2, false);
        View refresh = home.getView().findViewById(R.id.refreshLayout);
        drag(refresh, 600);
        // The spinner text shows right after the drag and must go once the topics answer arrives.
        assertNotNull(text(refresh, "正在刷新..."));
        AppHarness.waitUntil(() -> text(refresh, "正在刷新...") == null);
    }

    @Test
    public void likePageAbilityChipsFilterTheList() {
        server = AppHarness.startBackend();
        HomeFragment home = openHome("13800000001", "123456");
        View like = page(home, HomeLikeFragment.class).getView();
        RecyclerView chips = like.findViewById(R.id.recycler_ability);
        RecyclerView list = like.findViewById(R.id.recycler);
        AppHarness.waitUntil(() -> text(chips, "跳舞") != null && text(list, "李娜") != null);
        // The chip names are also stored in prefs under key_chat_ability.
        assertTrue(PrefsHelper.getString("key_chat_ability").contains("跳舞"));
        assertNotNull(text(list, "陈静"));
        // A chip narrows the list to people with that ability. A second chip replaces the filter
        // rather than adding to it, so the first chip's match returns and the other leaves.
        text(chips, "跳舞").performClick();
        AppHarness.waitUntil(() -> text(list, "李娜") == null);
        assertNotNull(text(list, "陈静"));
        text(chips, "唱歌").performClick();
        AppHarness.waitUntil(() -> text(list, "李娜") != null && text(list, "陈静") == null);
    }

    @Test
    public void searchWithFiltersHistoryAndFollow() {
        server = AppHarness.startBackend();
        HomeFragment home = openHome("13800000002", "123456");
        home.getView().findViewById(R.id.ll_search).performClick();
        Intent intent = nextStarted(home.getActivity());
        assertEquals(HomeSearchActivity.class.getName(), intent.getComponent().getClassName());
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();
        // Submitting with no criterion chosen is refused with a toast.
        search.findViewById(R.id.tv_submit).performClick();
        assertEquals("您还没有选择搜索内容", ShadowToast.getTextOfLatestToast());

        // Free text through the edit dialog; the results can be followed
        search.findViewById(R.id.rl_other).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_edit_content)).setText("王");
        // The word typed in the edit dialog becomes the search text. Submitting hides the form and
        // shows only matching users.
        edit.findViewById(R.id.tv_edit_ok).performClick();
        search.findViewById(R.id.tv_submit).performClick();
        RecyclerView results = search.findViewById(R.id.recyclerview);
        AppHarness.waitUntil(() -> text(results, "王强") != null);
        assertEquals(View.GONE, search.findViewById(R.id.ll_form).getVisibility());
        assertNull(text(results, "张伟"));
        // Following from a result row records a follow from 10002, the logged-in user, to 10003 in
        // the server's store.
        row(results, "王强").findViewById(R.id.tv_follow).performClick();
        AppHarness.waitUntil(() -> text(results, "已关注") != null);
        assertTrue(server.store.follows.stream().anyMatch(f -> f.userid.equals("10002") && f.followedid.equals("10003")));

        // The history, kept in the database, fills the text; a deleted entry is gone from both
        DatabaseManager.getInstance().saveHistory("李");
        search = Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();
        RecyclerView history = search.findViewById(R.id.recyclerview_history);
        // Tapping a history entry fills the search text without searching.
        text(history, "王").performClick();
        assertEquals("王", ((TextView) search.findViewById(R.id.tv_other)).getText().toString());
        row(history, "李").findViewById(R.id.tv_delete).performClick();
        // Deleting an entry removes it from the database at once, leaving only 王 when the entries
        // are joined with commas.
        assertEquals("王", DatabaseManager.getInstance().loadHistory().stream().map(h -> h.getHistory())
                .collect(Collectors.joining(",")));
        AppHarness.waitUntil(() -> text(history, "李") == null);

        // The city picker narrows the search; nobody there
        search.findViewById(R.id.rl_city).performClick();
        PopupWindow city = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the city picker as it opens sets 广东省 深圳市.
        city.getContentView().findViewById(R.id.widgets_tv_ok).performClick();
        assertEquals("广东省 深圳市", ((TextView) search.findViewById(R.id.tv_city)).getText().toString());
        search.findViewById(R.id.tv_submit).performClick();
        // No user matches there, and an empty result is reported by toast.
        AppHarness.waitUntil(() -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchRefreshAndPagingKeepTheRateRange() {
        server = AppHarness.startBackend();
        for (int i = 0; i < 20; i++) {
            server.store.users.add(woman(i));
        }
        AppHarness.login("13800000003", "abc123");
        // 15-100 gold a minute: 李娜 and 陈静; a refresh reloads just them
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        ((RangeSeekBar) search.findViewById(R.id.seekbar)).setProgress(15, 100);
        search.findViewById(R.id.tv_submit).performClick();
        RecyclerView results = search.findViewById(R.id.recyclerview);
        // Only two users fall in the range. The refresh keeps the range, so the list still shows
        // two.
        AppHarness.waitUntil(() -> results.getAdapter().getItemCount() == 2);
        View refresh = search.findViewById(R.id.refreshLayout);
        drag(refresh, 600);
        assertNotNull(text(refresh, "正在刷新..."));
        AppHarness.waitUntil(() -> text(refresh, "正在刷新...") == null);
        assertEquals(2, results.getAdapter().getItemCount());

        // All 23 women: a failed load-more asks for its page again
        search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        // A fresh screen with no range set finds all 23 women, 20 of them on the first page.
        search.findViewById(R.id.tv_submit).performClick();
        RecyclerView all = search.findViewById(R.id.recyclerview);
        AppHarness.waitUntil(() -> all.getAdapter().getItemCount() == 20);
        all.scrollToPosition(19);
        AppHarness.waitUntil(() -> true);
        View more = search.findViewById(R.id.refreshLayout);
        String token = PrefsHelper.getString("Token");
        // An empty token makes the load-more fail with 没有搜索结果. The token is put back before the
        // next drag.
        PrefsHelper.setString("Token", "");
        drag(more, -600);
        AppHarness.waitUntil(() -> "没有搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        PrefsHelper.setString("Token", token);
        // The retried load-more asks for the same second page and brings the remaining 3, reaching
        // 23.
        drag(more, -600);
        AppHarness.waitUntil(() -> all.getAdapter().getItemCount() == 23);
    }

    @Test
    public void searchResultChatNeedsTheVoiceRate() {
        server = AppHarness.startBackend();
        // With 15 gold, the chat with the first user opens. The second user needs 20, so the pay
        // dialog shows that amount and its 去充值 starts RechargeMoneyAct2.
        server.store.user("10003").money = 15;
        HomeFragment home = openHome("13800000003", "abc123");
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        search.findViewById(R.id.tv_submit).performClick();
        RecyclerView results = search.findViewById(R.id.recyclerview);
        AppHarness.waitUntil(() -> text(results, "刘洋") != null && text(results, "陈静") != null);
        row(results, "刘洋").findViewById(R.id.tv_chat).performClick();
        Intent chat = nextStarted(search);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bingo10005", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        row(results, "陈静").findViewById(R.id.tv_chat).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(pay.getWindow().getDecorView()).contains("抱歉！您的金币不足需要充值金币\n所需金币：20，"));
        text(pay.getWindow().getDecorView(), "去充值").performClick();
        assertStarted(search, RechargeMoneyAct2.class);
    }

    @Test
    public void callFromActiveListChecksGoldAndSex() {
        server = AppHarness.startBackend();
        // outgoingCalls is a static list. It is cleared so that indexes 0 to 2 hold only this
        // test's calls.
        AVChatKit.outgoingCalls.clear();
        // A man with 50 gold: audio above the rate, video above twice the rate, else the top-up
        HomeFragment home = openHome("13800000003", "abc123");
        RecyclerView women = page(home, HomeRecommendFragment.class).getView().findViewById(R.id.recycler);
        AppHarness.waitUntil(() -> text(women, "刘洋") != null);
        // A voice tap at 20 per minute and a video tap at 20 per minute both start calls, with 50
        // gold above 20 and above 2 × 20 = 40. Voice calls carry callType 1 and video calls
        // callType 2.
        text(women, "语音 20金币/分").performClick();
        text(women, "视频 20金币/分").performClick();
        assertEquals(2, AVChatKit.outgoingCalls.size());
        assertEquals("bingo10004", AVChatKit.outgoingCalls.get(0).account);
        assertEquals(1, AVChatKit.outgoingCalls.get(0).callType);
        assertEquals("bingo10005", AVChatKit.outgoingCalls.get(1).account);
        assertEquals(2, AVChatKit.outgoingCalls.get(1).callType);
        // Video at 40 per minute needs 2 × 40 = 80 gold, more than 50. No call is added, and the
        // dialog asks for 80.
        text(women, "视频 40金币/分").performClick();
        assertEquals(2, AVChatKit.outgoingCalls.size());
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHarness.texts(pay).contains("才能与对方视频聊天哦！\n所需金币：80"));
        text(pay, "去充值").performClick();
        assertStarted(home.getActivity(), RechargeMoneyAct2.class);

        // A woman: the man's gold against her own rates (30 audio, 60 video)
        home = openHome("13800000002", "123456");
        RecyclerView men = page(home, HomeRecommendFragment.class).getView().findViewById(R.id.recycler);
        AppHarness.waitUntil(() -> text(men, "王强") != null);
        // The man's 50 gold covers her audio rate of 30, so a call starts. It does not cover her
        // video rate, so the video tap only shows a toast and the count stays at 3.
        row(men, "王强").findViewById(R.id.tv_audio).performClick();
        assertEquals("bingo10003", AVChatKit.outgoingCalls.get(2).account);
        row(men, "王强").findViewById(R.id.tv_video).performClick();
        assertEquals("对方金币不足，去【赚佣金】发推荐套餐充币", ShadowToast.getTextOfLatestToast());
        assertEquals(3, AVChatKit.outgoingCalls.size());
    }

    @Test
    public void callAndRandomButtonsDailyQuota() {
        server = AppHarness.startBackend();
        // Not a privileged VIP: three a day, then the VIP offer
        HomeFragment home = openHome("13800000006", "123456");
        View call = home.getView().findViewById(R.id.ll_call);
        // The first three taps of the day each start HomeLuckActivity. The fourth opens a
        // GoldDialog, whose ok starts OpenSpecialRightAct with type 2.
        for (int i = 0; i < 3; i++) {
            call.performClick();
            assertStarted(home.getActivity(), HomeLuckActivity.class);
        }
        call.performClick();
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GoldDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick();
        Intent vip = nextStarted(home.getActivity());
        assertEquals(OpenSpecialRightAct.class.getName(), vip.getComponent().getClassName());
        assertEquals("2", vip.getStringExtra("type"));
        // The screen shows this account's privilege level as 1.
        assertEquals("当前特权等级：1", ((TextView) Robolectric.buildActivity(OpenSpecialRightAct.class, vip).setup().get()
                .findViewById(R.id.tv_level)).getText().toString());
        // His match profile is incomplete
        home.getView().findViewById(R.id.ll_radom).performClick();
        assertStarted(home.getActivity(), RadomCompleteActivity.class);

        // A privileged VIP: eight a day
        home = openHome("13800000001", "123456");
        // The server's count under 10001, call and today is set to 8, which uses up the eight. The
        // next tap only shows a toast.
        server.store.gameCounts.put("10001|call|" + Store.today(), 8);
        home.getView().findViewById(R.id.ll_call).performClick();
        AppHarness.waitUntil(() -> "您已用完当日特权会员机会".equals(ShadowToast.getTextOfLatestToast()));
        // For this account the ll_radom button starts RadomLabelActivity rather than
        // RadomCompleteActivity.
        home.getView().findViewById(R.id.ll_radom).performClick();
        assertStarted(home.getActivity(), RadomLabelActivity.class);
    }
}
