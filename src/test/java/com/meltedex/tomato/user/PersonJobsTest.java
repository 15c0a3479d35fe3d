/*
 * Opens other users' pages, the rating screen, the person-card stack and the ranking boards under
 * Robolectric, and checks both the views and the BackendServer's Store (reminders, praises,
 * follows, gift records). person() starts the backend only if needed, logs in and builds
 * PersonActivity with the userId extra the way the app starts it. Views inside fragments are
 * reached through the activity's fragment manager. Server-side effects are awaited with
 * AppHarness.waitUntil on a view or toast before the Store is inspected. tearDown stops the server
 * without a null check, so every test must start one.
 */
package com.meltedex.tomato.user;

import static com.meltedex.tomato.discover.DiscoverJobsTest.clickText;
import static com.meltedex.tomato.discover.DiscoverJobsTest.fragment;
import static com.meltedex.tomato.discover.DiscoverJobsTest.listTexts;
import static com.meltedex.tomato.discover.DiscoverJobsTest.media;
import static com.meltedex.tomato.discover.DiscoverJobsTest.pick;
import static com.meltedex.tomato.discover.DiscoverJobsTest.rows;
import static com.meltedex.tomato.home.HomeJobsTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import com.google.gson.JsonObject;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.home.HomeJobsTest;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.guoYuan.view.PersonCardAct;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.message.view.NewFoucusFragment;
import com.meltedex.tomato.ui.ranking.view.DayFragment;
import com.meltedex.tomato.ui.user.view.PurseWomanActivity;
import com.meltedex.tomato.ui.user.view.info.DevoteActivity;
import com.meltedex.tomato.ui.user.view.info.JudgePersonAct;
import com.meltedex.tomato.wdiget.cardView.SwipeFlingAdapterView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.ui.discover.view.PublishEventAct;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.meltedex.tomato.ui.user.view.person.PersonEnventFragment;
import com.meltedex.tomato.ui.user.view.person.PhotoFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's page, rating, person cards and rankings. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

    /**
     * Shared by all calls to person() within one test, so a page reopened later in the test sees
     * the same store.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        // No null check: every test here starts a server, and a test that fails before doing so
        // ends here with a NullPointerException.
        server.stop();
    }

    /** Logs in and opens userId's page as PersonActivity.startPersonInfoAct does. */
    private ActivityController<PersonActivity> person(String phone, String userId) {
        // An existing server is reused, so a second person() call keeps the store changes made so
        // far.
        server = server == null ? AppHarness.startBackend() : server;
        AppHarness.login(phone, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("userId", userId);
        ActivityController<PersonActivity> page = Robolectric.buildActivity(PersonActivity.class, intent).setup();
        AppHarness.waitUntil(() -> true);
        return page;
    }

    private static View posts(Activity page) {
        // The posts tab is a PersonEnventFragment inside the activity; its view holds the post
        // list and the publish and remind controls.
        return fragment(((PersonActivity) page).getSupportFragmentManager(), PersonEnventFragment.class).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersPageShowsProfilePostsAndPhotosAndSendsAGreeting() {
        PersonActivity page = person("13800000001", "10002").get();
        // The profile loads asynchronously, so the name is awaited before the info line is read.
        AppHarness.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.tv_name).equals("李娜"));
        assertTrue(text(page.getWindow().getDecorView(), R.id.tv_info).startsWith("女 · 上海"));
        rows(posts(page).findViewById(R.id.listView), "周末去海边啦");
        page.findViewById(R.id.tv_tab_photo).performClick();
        RecyclerView photos = fragment(page.getSupportFragmentManager(), PhotoFragment.class).getView().findViewById(R.id.pic_list);
        // The adapter is null until the photos arrive, so both conditions are needed to avoid a
        // NullPointerException.
        AppHarness.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2);

        // The greeting dialog: the stand-in's phrases; a pick goes to 10002's IM account and opens the chat
        page.findViewById(R.id.tv_hi).performClick();
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog(), "在干嘛呢？");
        // The chosen phrase is the first message in the P2P session with the IM account
        // "bingo10002", the user's id after a fixed prefix.
        assertEquals("在干嘛呢？", NIMClient.getService(MsgService.class)
                .queryMessageListBlock("bingo10002", SessionTypeEnum.P2P).get(0).getContent());
        // Sending the greeting also opens the chat screen.
        assertTrue(shadowOf(page).getNextStartedActivity() != null);
    }

    @Test
    public void anotherUsersPaidPostUnlocksWithGold() {
        PersonActivity page = person("13800000001", "10004").get();
        View row = rows(posts(page).findViewById(R.id.listView), "新学的舞蹈").getChildAt(0);
        // Unlocking a paid post hides its lock layout once the server has answered.
        row.findViewById(R.id.tv_unlock).performClick();
        AppHarness.waitUntil(() -> rows(posts(page).findViewById(R.id.listView), "新学的舞蹈").getChildAt(0)
                .findViewById(R.id.ll_lock).getVisibility() == View.GONE);
        // The unlock takes 20 gold from the viewer: 500 − 20 = 480.
        assertEquals(480, server.store.user("10001").money);
    }

    @Test
    public void ownPagePublishesAPostThatTheListShowsOnReturn() throws Exception {
        ActivityController<PersonActivity> controller = person("13800000006", "10006");
        PersonActivity page = controller.get();
        // On the user's own page the follow button is gone and the publish layout appears once
        // loaded.
        assertEquals(View.GONE, page.findViewById(R.id.tv_follow).getVisibility());
        AppHarness.waitUntil(() -> posts(page).findViewById(R.id.publish_layout).getVisibility() == View.VISIBLE);
        posts(page).findViewById(R.id.btn_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pic).performClick();
        // btn_pic starts the publish screen for a result with tag "1", which is then built from
        // that same intent.
        Intent start = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("1", start.getStringExtra("tag"));
        Activity publish = Robolectric.buildActivity(PublishEventAct.class, start).setup().get();
        ((EditText) publish.findViewById(R.id.ed_content)).setText("我的第一条动态");
        pick(publish, media("a.png", 0, "image/png"));
        publish.findViewById(R.id.publish).performClick();
        AppHarness.waitUntil(publish::isFinishing);
        // The new post shows only after the page pauses and resumes, as on returning from the
        // publish screen.
        controller.pause().resume();
        rows(posts(page).findViewById(R.id.listView), "我的第一条动态");
    }

    /** Remind TA: open until this user was reminded today (each tab on its own), then 今日已提醒. */
    @Test
    public void remindTaOncePerDay() {
        ActivityController<PersonActivity> controller = person("13800000002", "10006");
        PersonActivity page = controller.get();
        TextView button = posts(page).findViewById(R.id.btn_remind);
        assertTrue(button.isEnabled());
        button.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip states the 10-gold reward before the reminder is confirmed.
        assertTrue(AppHarness.texts(tip.getWindow().getDecorView()).contains("打赏可以增加TA发动态的几率哦！\n打赏 10 金币"));
        tip.findViewById(R.id.tv_confirm_ok).performClick();
        AppHarness.waitUntil(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reminder is recorded for user 10006 with mode News, the posts tab's mode.
        assertEquals("10006", server.store.reminders.get(0).get("touserid"));
        assertEquals("News", server.store.reminders.get(0).get("mode"));
        assertEquals("今日已提醒", button.getText().toString());
        assertFalse(button.isEnabled());
        page.findViewById(R.id.tv_tab_photo).performClick();
        // The photo tab keeps its own reminder state, so its button stays enabled.
        assertTrue(fragment(page.getSupportFragmentManager(), PhotoFragment.class).getView().findViewById(R.id.btn_remind).isEnabled());
        // The page is destroyed and rebuilt; the reused server still holds today's reminder, so
        // the new page starts disabled.
        controller.pause().stop().destroy();

        TextView again = posts(person("13800000002", "10006").get()).findViewById(R.id.btn_remind);
        assertFalse(again.isEnabled());
        assertEquals("今日已提醒", again.getText().toString());
    }

    @Test
    public void ratingAUserTakesOneToThreeLabels() {
        PersonActivity page = person("13800000001", "10002").get();
        page.findViewById(R.id.tv_judge).performClick();
        // JudgePersonAct is built from the intent the page started, so it gets the same extras.
        Activity judge = Robolectric.buildActivity(JudgePersonAct.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView labels = judge.findViewById(R.id.listview);
        AppHarness.waitUntil(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 2);
        View row = labels.getAdapter().getView(0, null, labels);
        assertEquals("声音好听", text(row, R.id.tv_label2));
        View submit = judge.findViewById(R.id.right_confirm);
        // With no label chosen the submit is refused on the device.
        submit.performClick();
        assertEquals("最少选择一个评价哦！", ShadowToast.getTextOfLatestToast());
        // Four labels of row 0 exceed the limit of three; the refusal happens before any request,
        // so no praise is stored.
        for (int id : new int[]{R.id.tv_label1, R.id.tv_label2, R.id.tv_label3, R.id.tv_label4}) {
            row.findViewById(id).performClick();
        }
        submit.performClick();
        assertEquals("最多只能选择3个评价！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.praises.isEmpty());

        // Deselecting the first label leaves labels 2 to 4, which reach the server as praise ids
        // 2, 3 and 4 for user 10002.
        row.findViewById(R.id.tv_label1).performClick();
        submit.performClick();
        AppHarness.waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[2, 3, 4]", server.store.praises.stream().map(m -> m.get("praiseid")).collect(Collectors.toList()).toString());
        assertEquals("10002", server.store.praises.get(0).get("touserid"));
    }

    private static View topCard(SwipeFlingAdapterView cards) {
        // The last child is drawn on top, so it is the card the user sees and swipes.
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    /**
     * Sends one gesture with a single timestamp: down at the middle, moves 40 and then 300 pixels
     * left, up at 300, then runs the main looper 300 ms so the card's fly-out finishes before the
     * next swipe.
     */
    private static void swipeLeft(SwipeFlingAdapterView cards) {
        float x = cards.getWidth() / 2f;
        float y = topCard(cards).getTop() + 20;
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_UP, 300}}) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], x - step[1], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void personCardsPageByTwentyAndFollowOrUnfollow() {
        server = AppHarness.startBackend();
        synchronized (server.store) {
            // Review mode plus 22 extra women, so the card stack has more than one page of 20.
            server.store.conf.getAsJsonObject("system").addProperty("shield", "1");
            for (int i = 0; i < 22; i++) {
                Store.User u = new Store.User();
                u.userid = String.valueOf(20000 + i);
                u.nickname = "卡片" + i;
                u.sex = "1";
                server.store.users.add(u);
            }
        }
        AppHarness.login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_lay02).performClick();
        AppHarness.waitUntil(() -> true);
        // The person cards open from NewFoucusFragment's action button on the second tab.
        fragment(main.getSupportFragmentManager(), NewFoucusFragment.class).getView().findViewById(R.id.tv_action).performClick();
        PersonCardAct act = Robolectric.buildActivity(PersonCardAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SwipeFlingAdapterView cards = act.findViewById(R.id.swipe_view);
        // The first page holds 20 cards, and at least one must be laid out before the top card is
        // read.
        AppHarness.waitUntil(() -> cards.getAdapter().getCount() == 20 && cards.getChildCount() > 0);

        // 10002, whom 10001 follows, on top: unfollow, then follow again
        assertEquals("李娜", text(topCard(cards), R.id.tv_name));
        topCard(cards).findViewById(R.id.tv_care).performClick();
        AppHarness.waitUntil(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After unfollowing the store has no follow from 10001 to 10002, and the card's button
        // returns to "+ 关注".
        assertEquals(null, server.store.follow("10001", "10002"));
        AppHarness.waitUntil(() -> text(topCard(cards), R.id.tv_care).equals("+ 关注"));
        topCard(cards).findViewById(R.id.tv_care).performClick();
        AppHarness.waitUntil(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.follow("10001", "10002") != null);

        // Followed meanwhile elsewhere: the stand-in answers "已关注" and the card says so
        swipeLeft(cards);
        assertEquals("陈静", text(topCard(cards), R.id.tv_name));
        // The follow is added straight to the store, so the card still offers to follow while the
        // server already has one.
        synchronized (server.store) {
            Store.Follow f = new Store.Follow();
            f.userid = "10001";
            f.followedid = "10004";
            server.store.follows.add(f);
        }
        topCard(cards).findViewById(R.id.tv_care).performClick();
        AppHarness.waitUntil(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.waitUntil(() -> text(topCard(cards), R.id.tv_care).equals("已关注"));

        // The 20th card gone, the next page of 20 arrives
        for (int i = 1; i < 20; i++) {
            swipeLeft(cards);
        }
        // The second page holds five cards.
        AppHarness.waitUntil(() -> cards.getAdapter().getCount() == 5);
        assertEquals("卡片17", text(topCard(cards), R.id.tv_name));
    }

    @Test
    public void rankingBoardsShowTheTopThreeAndTheListAndOpenUsersPages() {
        server = AppHarness.startBackend();
        synchronized (server.store) {
            // Today's gifts: the day boards count only these
            String[][] gifts = {{"10006", "10004", "50"}, {"10001", "10002", "30"}, {"10003", "10005", "10"}};
            for (String[] g : gifts) {
                Store.GiftRecord r = new Store.GiftRecord();
                r.userid = g[0];
                r.touserid = g[1];
                r.giftid = "1";
                r.value = Integer.parseInt(g[2]);
                r.time = Store.now();
                server.store.giftRecords.add(r);
            }
        }
        AppHarness.login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_lay04).performClick();
        AppHarness.waitUntil(() -> fragment(main.getSupportFragmentManager(), DayFragment.class) != null);
        View board = fragment(main.getSupportFragmentManager(), DayFragment.class).getView();
        ListView list = board.findViewById(R.id.lv_pl);
        AppHarness.waitUntil(() -> listTexts(list).contains("魅力指数 50"));
        // The podium shows second, first, third; the list goes on from the fourth
        assertTrue(listTexts(list).matches("(?s)李娜.*魅力指数 30\\n陈静.*魅力指数 50\\n刘洋.*魅力指数 10\\n4\\n张伟.*"));
        // One podium row plus three list rows.
        assertEquals(1 + 3, list.getAdapter().getCount());
        // rl_1 is first place, so it opens user 10004's page.
        board.findViewById(R.id.rl_1).performClick();
        assertEquals("10004", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(PersonActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 10002's wallet leads to her contributors, best first
        AppHarness.login("13800000002", "123456");
        PurseWomanActivity.start(main, "1", 200f, 0f, 0f);
        Activity purse = Robolectric.buildActivity(PurseWomanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        purse.findViewById(R.id.tv_devote).performClick();
        Activity devote = Robolectric.buildActivity(DevoteActivity.class, shadowOf(purse).getNextStartedActivity()).setup().get();
        ListView givers = devote.findViewById(R.id.listView);
        AppHarness.waitUntil(() -> listTexts(givers).contains("张伟"));
        // Contributors are sorted by amount, 99 before 50.
        assertTrue(listTexts(givers).matches("(?s).*赵磊.*贡献 99.*张伟.*贡献 50.*"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dayBoardRecoversFromAFailureAndPagesToItsEnd() throws Exception {
        server = AppHarness.startBackend();
        AppHarness.login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first load fails: the empty layout; a refresh that loads hides it
        String token = PrefsHelper.getString("Token");
        PrefsHelper.setString("Token", "");
        main.findViewById(R.id.tab_lay04).performClick();
        AppHarness.waitUntil(() -> fragment(main.getSupportFragmentManager(), DayFragment.class) != null);
        View board = fragment(main.getSupportFragmentManager(), DayFragment.class).getView();
        AppHarness.waitUntil(() -> board.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        // The token is restored before the refresh so that the second load succeeds.
        PrefsHelper.setString("Token", token);
        View refresh = board.findViewById(R.id.refreshLayout);
        ListView list = board.findViewById(R.id.lv_pl);
        // Dragging down 600 pixels triggers a refresh.
        drag(refresh, 600);
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 1 + 3);
        assertEquals(View.GONE, board.findViewById(R.id.empty_layout).getVisibility());

        // An answer without a list empties the board
        Field routes = BackendServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, BackendServer.Handler>) routes.get(server)).put("/users/top", r -> new JsonObject());
        // Running the main looper a second lets the finished refresh settle before the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(refresh, 600);
        // With no list in the answer only the podium row is left.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 1);

        // Five pages more, then no more data
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A negative distance drags up and asks for the next page; after the last page the
            // footer says there is no more data.
            drag(refresh, -600);
        }
        AppHarness.waitUntil(() -> HomeJobsTest.text(refresh, "没有更多数据了") != null);
    }
}
