/*
 * Drives the discover tab of MainActivity end to end against a BackendServer: the post feed with
 * its filters and paging, paid posts, the topic list and a topic's own page, the people page, and
 * PublishEventAct. Each test seeds server.store under its lock, logs in through AppHarness and
 * builds activities with Robolectric. It then waits with AppHarness.waitUntil until the
 * asynchronous answers have reached the views. Robolectric only records activity starts, so the
 * helpers replay started intents into new activities and hand picker or location results back by
 * hand. Pointing the host preference at an address nothing answers makes requests fail, and
 * server.url() restores it.
 */
package com.meltedex.tomato.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.ui.discover.view.DisTopicActivity;
import com.meltedex.tomato.ui.discover.view.DisTopticFragment;
import com.meltedex.tomato.ui.discover.view.LocationListActivity;
import com.meltedex.tomato.ui.discover.view.PublishEventAct;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.home.HomeJobsTest;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.SinglePreviewActivity;
import com.meltedex.tomato.ui.discover.view.DisEventFragment;
import com.meltedex.tomato.ui.discover.view.DiscoverFragmentMain2;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.luck.LuckPersonFragment;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The discover feed, paid posts, topics and publishing, from the main screen's discover tab. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    /**
     * Every test starts it, either directly or through discover, before tearDown stops it.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, opens the main screen's discover tab on the page given (0 people, 1 posts, 2 topics). */
    private MainActivity discover(String phone, String password, int page) {
        // A server the test already started and seeded is reused rather than replaced, so seeding
        // done before discover is kept.
        server = server == null ? AppHarness.startBackend() : server;
        AppHarness.login(phone, password);
        // setup runs the activity through create, start and resume, so its fragments exist before
        // the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third tab holds DiscoverFragmentMain2. It is searched for through the whole fragment
        // tree because it may sit inside another fragment.
        main.findViewById(R.id.tab_lay03).performClick();
        Fragment tab = fragment(main.getSupportFragmentManager(), DiscoverFragmentMain2.class);
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(page);
        // A condition that is already true is used here, as elsewhere, only to let the page change
        // settle before the caller reads the page.
        AppHarness.waitUntil(() -> true);
        return main;
    }

    /**
     * Depth first: each fragment is checked before its children, and the first match in the
     * manager's order wins. It returns null when no fragment of that type exists at any depth.
     */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The feed's list, laid out tall enough to show every row; waits for a first row whose text contains first. */
    static RecyclerView feed(View root, String first) {
        return rows(root.findViewById(R.id.lv_pl), first);
    }

    /** A RecyclerView laid out tall enough to show every row, once its first row's text contains first. */
    public static RecyclerView rows(RecyclerView list, String first) {
        // On every try the list is measured and laid out at 1080 by 20000 pixels, so RecyclerView
        // binds every row rather than only those that fit a screen. The wait ends once row 0 is
        // bound and its text contains first. An empty first matches any list that has a row, which
        // row relies on.
        AppHarness.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return list.getChildCount() > 0 && AppHarness.texts(list.getChildAt(0)).contains(first);
        });
        return list;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    @Test
    public void feedFiltersPagesAndOpensPicturesLinksAndFullText() {
        // The server is started here, before discover, so the extra post can be seeded; discover
        // then reuses this server.
        server = AppHarness.startBackend();
        synchronized (server.store) {
            Store.Post p = new Store.Post();
            p.id = "510";
            p.userid = "10002";
            // Ten repeats make the text long enough for the row to fold it to three lines behind
            // the 全文 toggle.
            p.title = "一段很长的文字".repeat(10);
            p.url = "http://example.com/a";
            p.pics.add("/img/p510.jpg");
            p.time = "2024-05-05 10:00:00";
            server.store.posts.add(p);
        }
        // The stored location is what the nearby filter measures distance from.
        PrefsHelper.setString("longitude", "121.40");
        PrefsHelper.setString("latitude", "31.20");
        MainActivity main = discover("13800000001", "123456", 1);
        View page = fragment(main.getSupportFragmentManager(), DisEventFragment.class).getView();

        // Latest first; the long text folds and unfolds, the link and the pictures open
        RecyclerView list = feed(page, "一段很长的文字");
        // Five rows: the post seeded here plus the four the server starts with
        // (publishChecksTheTitleTheMediaAndAHiddenLocation counts those four).
        assertEquals(5, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        TextView more = row.findViewById(R.id.tv_more);
        assertEquals("全文", more.getText().toString());
        assertEquals(3, ((TextView) row.findViewById(R.id.tv_content)).getMaxLines());
        more.performClick();
        // The toggle rebinds the row, so the row is looked up again instead of reusing the old
        // view.
        row = feed(page, "一段很长的文字").getChildAt(0);
        assertEquals("收起", ((TextView) row.findViewById(R.id.tv_more)).getText().toString());
        click(row, R.id.tv_link);
        // The link opens HelpActivity with the post's url in the target extra.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://example.com/a", link.getStringExtra("target"));
        ((ViewGroup) row.findViewById(R.id.gl_pics)).getChildAt(0).performClick();
        // Tapping the first picture tile starts SinglePreviewActivity; the images extra holds a
        // full url that ends with the stored path.
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(SinglePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("images").get(0).endsWith("/img/p510.jpg"));

        // Hot: most liked first; nearby: nearest to the stored location first; following: 10002's posts only
        click(page, R.id.iv_remen);
        // Each filter reloads the list, and waiting for a known text at row 0 shows that the new
        // order has arrived.
        feed(page, "新学的舞蹈");
        click(page, R.id.iv_fujin);
        feed(page, "周末去海边啦");
        click(page, R.id.iv_guanzhu);
        // Two rows, the posts of 10002 only, with the seeded post first.
        AppHarness.waitUntil(() -> feed(page, "一段很长的文字").getAdapter().getItemCount() == 2);

        // Back to latest; new posts come with a pull to refresh, then load more: pages of 10
        click(page, R.id.iv_zuixin);
        // The latest filter brings the list back to the same five posts.
        AppHarness.waitUntil(() -> feed(page, "一段很长的文字").getAdapter().getItemCount() == 5);
        synchronized (server.store) {
            // Twelve newer posts make 5 + 12 = 17 in all. The refresh shows a first page of 10,
            // and the load-more appends the other 7.
            for (int i = 0; i < 12; i++) {
                Store.Post p = new Store.Post();
                p.id = String.valueOf(700 + i);
                p.userid = "10004";
                p.title = "第" + i + "条";
                p.time = "2024-06-01 10:00:00";
                server.store.posts.add(p);
            }
        }
        DiscoverFragmentMain2 tab = fragment(main.getSupportFragmentManager(), DiscoverFragmentMain2.class);
        SmartRefreshLayout refresh = tab.getView().findViewById(R.id.refreshLayout);
        // The tab's refresh listener is called directly. idleFor then advances the main looper
        // clock by 300 ms so that delayed work runs before the wait.
        tab.onRefresh(refresh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The last seeded post heads the list, and the page is capped at 10 rows.
        AppHarness.waitUntil(() -> feed(page, "第11条").getAdapter().getItemCount() == 10);
        tab.onLoadMore(refresh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 10 + 7 = 17: the load-more appends to the rows already shown rather than replacing them.
        AppHarness.waitUntil(() -> feed(page, "第11条").getAdapter().getItemCount() == 17);
    }

    /** The laid-out row of the feed whose text contains text. */
    static View row(View page, String text) {
        // Only laid-out rows are searched. The empty text makes feed wait just for any first row,
        // and a miss ends in an AssertionError.
        RecyclerView list = feed(page, "");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private View feedPage(MainActivity main) {
        return fragment(main.getSupportFragmentManager(), DisEventFragment.class).getView();
    }

    @Test
    public void unlockingAPaidPostSpendsGoldAndItStaysUnlocked() {
        // The unlock costs 20 gold and leaves 480 for user 10001, so the account starts with 500.
        // The same 480 must show both in the server's store and in UserSession, where it reads as
        // 480.0.
        View page = feedPage(discover("13800000001", "123456", 1));
        View row = row(page, "新学的舞蹈");
        assertEquals("付费内容，20金币解锁查看", ((TextView) row.findViewById(R.id.tv_lock_msg)).getText().toString());
        // While the post is locked, its pictures are hidden and the lock panel shows the price.
        assertEquals(View.GONE, row.findViewById(R.id.gl_pics).getVisibility());
        click(row, R.id.tv_unlock);
        // Unlocking rebinds the row, so the row is fetched again on each check.
        AppHarness.waitUntil(() -> row(page, "新学的舞蹈").findViewById(R.id.gl_pics).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(page, "新学的舞蹈").findViewById(R.id.ll_lock).getVisibility());
        assertEquals(480, server.store.user("10001").money);
        assertEquals("480.0", UserSession.getInstance().getMoney());

        // A new main screen (the app opened again) shows the post unlocked, from the ObjectBox Dynamic box
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.tab_lay03).performClick();
        // The new screen's discover fragment exists only once the tab click has been handled, so
        // the test waits before looking it up.
        AppHarness.waitUntil(() -> fragment(again.getSupportFragmentManager(), DisEventFragment.class) != null);
        assertEquals(View.GONE, row(feedPage(again), "新学的舞蹈").findViewById(R.id.ll_lock).getVisibility());
        // Showing the unlocked post again costs nothing, so the balance is still 480.
        assertEquals(480, server.store.user("10001").money);
    }

    @Test
    public void unlockingShortOfGoldShowsThePayDialog() {
        // This account holds no gold, so the unlock is refused and a pay dialog opens instead.
        View page = feedPage(discover("13800000005", "123456", 1));
        click(row(page, "新学的舞蹈"), R.id.tv_unlock);
        // The pay dialog, whichever other dialog the main screen opened after it
        AppHarness.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppHarness.texts(d.getWindow().getDecorView()).contains("金币不足哦，无法查看")));
        // The balance is still zero and the lock panel stays, so the refused unlock charged
        // nothing.
        assertEquals(0, server.store.user("10005").money);
        assertEquals(View.VISIBLE, row(page, "新学的舞蹈").findViewById(R.id.ll_lock).getVisibility());
    }

    /** The texts of every row a list's adapter holds (headers included). */
    public static String listTexts(ListView list) {
        StringBuilder sb = new StringBuilder();
        // getView is asked for each position with no view to recycle, so every row is built, even
        // rows the ListView has not laid out. Header views take positions too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(AppHarness.texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** A picture (or, named .mp4, bytes) file of size bytes at least, as the gallery would hand it over. */
    public static LocalMedia media(String name, int size, String mime) throws Exception {
        // The file lies in the app's cache directory. An 8 by 8 PNG is written first and then size
        // zero bytes, so the file always exceeds size bytes, whatever its name or mime type.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[size]);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(file.getAbsolutePath());
        m.setMimeType(mime);
        return m;
    }

    /** The add tile, the "从相册选择" item, then the gallery's answer with the files given. */
    public static void pick(Activity publish, LocalMedia... files) {
        pick(publish, "从相册选择", files);
    }

    /** The add tile, the item given ("从相册选择" or "拍照"), then the picker's answer with the files given. */
    public static void pick(Activity publish, String item, LocalMedia... files) {
        try {
            Thread.sleep(900); // PictureSelector ignores a second open within 800 ms
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The permissions are granted first so that the picker opens at once instead of asking for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GridView grid = publish.findViewById(R.id.pic_gridview);
        // The add tile is always the grid's last cell. Its view is built fresh from the adapter
        // and its tv_add is clicked.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.tv_add).performClick();
        // The tile opens a dialog of choices, and the item with the given text is tapped there.
        clickText(ShadowDialog.getLatestDialog(), item);
        AppHarness.waitUntil(() -> true);
        // The started picker activity never runs. Its intent is answered at once through
        // receiveResult, with the files wrapped by PictureSelector.putIntentResult.
        Intent gallery = shadowOf(publish).getNextStartedActivity();
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(files))));
        AppHarness.waitUntil(() -> true);
    }

    public static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole dialog window for views showing the text and clicks the first one
        // found; get(0) throws when none shows it.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * New posts are appended, so the last one is the latest published. It is read under the
     * store's lock, as the seeding is.
     */
    private static Store.Post lastPost(BackendServer server) {
        synchronized (server.store) {
            return server.store.posts.get(server.store.posts.size() - 1);
        }
    }

    @Test
    public void topicsOpenATopicWithItsPostsAndPublishIntoIt() throws Exception {
        server = AppHarness.startBackend();
        synchronized (server.store) {
            // Each post is inserted at index 0, so 旅途8 ends up first in the store. Together with
            // the two posts topic 1 already has, this makes 11. The test expects 旅途8 to be the
            // 11th, the one left past the first page of 10.
            for (int i = 0; i < 9; i++) {
                Store.Post p = new Store.Post();
                p.id = String.valueOf(800 + i);
                p.userid = "10004";
                p.title = "旅途" + i;
                p.topicid = "1";
                p.time = "2024-01-01 10:00:00";
                server.store.posts.add(0, p);
            }
        }
        // Page 2 of the discover tab is the topic list.
        MainActivity main = discover("13800000001", "123456", 2);
        ListView topics = fragment(main.getSupportFragmentManager(), DisTopticFragment.class).getView().findViewById(R.id.lv_pl);
        AppHarness.waitUntil(() -> listTexts(topics).contains("#晒晒宠物#"));
        // A topic row joins its title, description and join count with newlines.
        assertTrue(listTexts(topics).contains("#旅行日记#\n分享你的旅途风景\n2人参加"));
        // Position 0 is a header, so position 1 is the first topic, the one shown as #旅行日记#.
        topics.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The recorded start intent is replayed into a real DisTopicActivity, because Robolectric
        // only records starts.
        DisTopicActivity topic = Robolectric.buildActivity(DisTopicActivity.class, open).setup().get();
        ListView posts = topic.findViewById(R.id.lv_pl);
        AppHarness.waitUntil(() -> listTexts(posts).contains("海边的日落"));
        String texts = listTexts(posts);
        assertTrue(texts.contains("旅行日记") && texts.contains("2人参加") && texts.contains("#旅行日记#\n周末去海边啦"));
        // The list holds only posts of this topic, so a post known from elsewhere must be absent.
        assertFalse(texts.contains("今天的晚饭"));

        // After a failed try the footer loads the 11th post and is ready again; with all loaded, a
        // refresh shows a changed post
        TextView more = (TextView) ((ViewGroup) posts.getAdapter().getView(posts.getAdapter().getCount() - 1, null, posts)).getChildAt(0);
        // With the host pointing at a port nothing listens on, the first footer click fails.
        // answered waits for that call to end before the host is restored.
        PrefsHelper.setString("host", "http://127.0.0.1:1");
        more.performClick();
        answered();
        PrefsHelper.setString("host", server.url());
        // The second click must still ask for the next page, so the failed try did not move the
        // page on.
        more.performClick();
        AppHarness.waitUntil(() -> listTexts(posts).contains("旅途8"));
        // The footer is ready again, showing 查看更多 once more.
        assertEquals("查看更多", more.getText().toString());
        synchronized (server.store) {
            // The title is changed in place, so only a refresh that reloads from the server can
            // show it.
            lastPost(server).title = "海边的晚霞";
        }
        topic.onRefresh();
        AppHarness.waitUntil(() -> listTexts(posts).contains("海边的晚霞"));

        click(topic.getWindow().getDecorView(), R.id.publish);
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发布话题"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_pic);
        // The publish screen is built from the intent the topic screen started, so it carries this
        // topic.
        Activity publish = Robolectric.buildActivity(PublishEventAct.class, shadowOf(topic).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.ed_content)).setText("海边的风");
        pick(publish, media("a.png", 0, "image/png"));
        click(publish.getWindow().getDecorView(), R.id.publish);
        AppHarness.waitUntil(publish::isFinishing);
        Store.Post post = lastPost(server);
        // The topic's title is put before the typed text, and the post is filed under topic 1. The
        // topic's join count rises from 2 to 3.
        assertEquals("旅行日记海边的风", post.title);
        assertEquals("1", post.topicid);
        assertEquals(3, server.store.topics.get(0).join);
    }

    /** Waits until the app has the answers of all its requests. */
    private static void answered() {
        // First waits until OkGo's client has no running calls, then waits once more so the work
        // those answers started can run.
        AppHarness.waitUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        AppHarness.waitUntil(() -> true);
    }

    @Test
    public void peoplePageRefreshesShowEachPersonOnce() {
        // Page 0 of the discover tab is the people page.
        MainActivity main = discover("13800000001", "123456", 0);
        View page = fragment(main.getSupportFragmentManager(), LuckPersonFragment.class).getView();
        RecyclerView people = page.findViewById(R.id.recycler);
        AppHarness.waitUntil(() -> people.getAdapter().getItemCount() > 0);
        // The count from before the new user was added is kept, to compare after each refresh.
        int count = people.getAdapter().getItemCount();
        // A refresh brings a new person; one with nothing new shows the people kept from it
        synchronized (server.store) {
            // The new user gets the same sex value, 1, that woman() in HomeJobsTest gives, so the
            // male account 10001 should see them.
            Store.User u = new Store.User();
            u.userid = "20001";
            u.nickname = "新来的";
            u.sex = "1";
            server.store.users.add(u);
        }
        // HomeJobsTest.drag over 600 pixels downward pulls the list to refresh.
        HomeJobsTest.drag(page.findViewById(R.id.refreshLayout), 600);
        AppHarness.waitUntil(() -> people.getAdapter().getItemCount() == count + 1);
        // This second refresh brings nothing new. The list must keep its rows without adding any
        // twice, so the count stays at count + 1.
        HomeJobsTest.drag(page.findViewById(R.id.refreshLayout), 600);
        answered();
        assertEquals(count + 1, people.getAdapter().getItemCount());
    }

    @Test
    public void topicListRecoversFromErrorsAndRefreshesWithoutRepeats() {
        server = AppHarness.startBackend();
        synchronized (server.store) {
            // These 12 topics join the 3 the server already holds, 15 in all. Every count below
            // adds 2 for the rows of the list that are not topics.
            for (int i = 0; i < 12; i++) {
                Store.Topic t = new Store.Topic();
                t.id = String.valueOf(10 + i);
                t.title = "话题" + i;
                server.store.topics.add(t);
            }
        }
        AppHarness.login("13800000001", "123456");
        // The first load fails: the empty page shows until a refresh brings the topics
        PrefsHelper.setString("host", "http://127.0.0.1:1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_lay03).performClick();
        AppHarness.waitUntil(() -> fragment(main.getSupportFragmentManager(), DisTopticFragment.class) != null);
        DisTopticFragment page = fragment(main.getSupportFragmentManager(), DisTopticFragment.class);
        View empty = page.getView().findViewById(R.id.empty_layout);
        ListView topics = page.getView().findViewById(R.id.lv_pl);
        // The empty layout must appear after the failure, and the refresh with the working host
        // must hide it again.
        AppHarness.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        PrefsHelper.setString("host", server.url());
        page.onRefresh();
        // The first page's 10 topics plus the 2 extra rows.
        AppHarness.waitUntil(() -> topics.getAdapter().getCount() == 10 + 2);
        assertEquals(View.GONE, empty.getVisibility());

        // A failed load-more is asked again, not skipped
        PrefsHelper.setString("host", "http://127.0.0.1:1");
        // This load-more fails. The next one must ask for the same page, so the count reaches 15 +
        // 2, every topic, rather than staying short.
        page.onLoadMore();
        answered();
        PrefsHelper.setString("host", server.url());
        page.onLoadMore();
        AppHarness.waitUntil(() -> topics.getAdapter().getCount() == 15 + 2);

        // A refresh replaces the rows, and so does the cache shown when nothing has changed since
        synchronized (server.store) {
            // The first topic's join count goes from 2 to 3, so the refreshed row can be told
            // apart from the old one.
            server.store.topics.get(0).join++;
        }
        page.onRefresh();
        AppHarness.waitUntil(() -> listTexts(topics).contains("#旅行日记#\n分享你的旅途风景\n3人参加"));
        // The refresh replaces the rows rather than appending, so the count is back at 10 + 2.
        assertEquals(10 + 2, topics.getAdapter().getCount());
        page.onRefresh();
        answered();
        // After this second refresh, unchanged on the server, the count proves that no rows were
        // appended twice.
        assertEquals(10 + 2, topics.getAdapter().getCount());
    }

    @Test
    public void publishingAPricedPicturePostWithALocationReachesTheFeed() throws Exception {
        server = AppHarness.startBackend();
        // The system settings in the login reply are changed before discover logs in and reads
        // them.
        server.store.conf.getAsJsonObject("system").getAsJsonObject("checkkey").addProperty("newstatus", "0");
        // The location stored here is sent as longitude$latitude, as the lnglat check below
        // expects.
        PrefsHelper.setString("longitude", "121.40");
        PrefsHelper.setString("latitude", "31.20");
        MainActivity main = discover("13800000002", "123456", 1);
        View page = feedPage(main);
        // The publish button opens a chooser dialog. Its btn_pic starts PublishEventAct with tag
        // 1, the picture screen.
        click(page, R.id.iv_fabu);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_pic);
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals("1", start.getStringExtra("tag"));
        Activity publish = Robolectric.buildActivity(PublishEventAct.class, start).setup().get();
        View screen = publish.getWindow().getDecorView();
        ((EditText) publish.findViewById(R.id.ed_content)).setText("今天的日落很美");
        // Two pictures come from the gallery and one from the 拍照 item, three in all, as the post's
        // pics show.
        pick(publish, media("a.png", 0, "image/png"), media("b.png", 0, "image/png"));
        pick(publish, "拍照", media("c.png", 0, "image/png"));

        // Price: the rate dialog; location: the place typed in LocationListActivity
        click(screen, R.id.money_layout);
        // The rate dialog is the latest dialog shown. The 15 typed there shows as 15金币 and becomes
        // the post's rates.
        Dialog rate = ShadowDialog.getLatestDialog();
        ((EditText) rate.findViewById(R.id.et_edit_content)).setText("15");
        rate.findViewById(R.id.tv_edit_ok).performClick();
        assertEquals("15金币", ((TextView) publish.findViewById(R.id.tv_postage)).getText().toString());
        click(screen, R.id.location_layout);
        Intent where = shadowOf(publish).getNextStartedActivity();
        // LocationListActivity is built from the intent the publish screen started. Its result
        // code and intent are then handed back with receiveResult, since no activity result is
        // delivered on its own.
        Activity location = Robolectric.buildActivity(LocationListActivity.class, where).setup().get();
        ((EditText) location.findViewById(R.id.et_location)).setText("上海外滩");
        click(location.getWindow().getDecorView(), R.id.tv_ok);
        shadowOf(publish).receiveResult(where, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertEquals("上海外滩", ((TextView) publish.findViewById(R.id.txt_location)).getText().toString());

        click(screen, R.id.publish);
        AppHarness.waitUntil(publish::isFinishing);
        // A finished screen alone does not show success, so the toast text is checked too.
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        Store.Post post = lastPost(server);
        assertEquals("今天的日落很美", post.title);
        assertEquals(15, post.rates);
        assertEquals("上海外滩", post.location);
        // The stored longitude 121.40 and latitude 31.20 become 121.40$31.20.
        assertEquals("121.40$31.20", post.lnglat);
        assertEquals(3, post.pics.size());
        DiscoverFragmentMain2 tab = fragment(main.getSupportFragmentManager(), DiscoverFragmentMain2.class);
        // The new post reaches the feed only after a refresh of the discover tab.
        tab.onRefresh(tab.getView().findViewById(R.id.refreshLayout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        feed(page, "今天的日落很美");
    }

    @Test
    public void publishingAVideoPostRefusesOverTenMegabytes() throws Exception {
        server = AppHarness.startBackend();
        AppHarness.login("13800000002", "123456");
        Activity publish = publishScreen("2");
        ((EditText) publish.findViewById(R.id.ed_content)).setText("海边的浪");
        // The file is 10 × 1024 × 1024 bytes plus the small PNG, so it is over 10 MB. It is
        // refused with a toast, and the screen waits for another pick.
        pick(publish, media("big.mp4", 10 * 1024 * 1024, "video/mp4"));
        assertEquals("视频文件过大，系统限制为10MB", ShadowToast.getTextOfLatestToast());
        pick(publish, media("small.mp4", 1024, "video/mp4"));
        click(publish.getWindow().getDecorView(), R.id.publish);
        AppHarness.waitUntil(publish::isFinishing);
        Store.Post post = lastPost(server);
        // Mode 2 matches the tag the screen was opened with, and video holds the path of the file
        // that was accepted.
        assertEquals("2", post.mode);
        assertTrue(post.video.endsWith("small.mp4"));
    }

    private Activity publishScreen(String tag) {
        // The screen is built straight from an intent with the tag. Tag 1 asks for pictures and
        // tag 2 for a video, as the publish checks show.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PublishEventAct.class).putExtra("tag", tag);
        return Robolectric.buildActivity(PublishEventAct.class, start).setup().get();
    }

    /** Types title, taps publish and returns the toast shown. */
    private static String publishWith(Activity publish, String title) {
        // The toast record is cleared first, so a tap that shows no toast returns null rather than
        // an earlier text.
        ShadowToast.reset();
        ((EditText) publish.findViewById(R.id.ed_content)).setText(title);
        click(publish.getWindow().getDecorView(), R.id.publish);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void publishChecksTheTitleTheMediaAndAHiddenLocation() {
        server = AppHarness.startBackend();
        AppHarness.login("13800000002", "123456");
        Activity publish = publishScreen("1");
        // A title of spaces only counts as no title, so the text is trimmed before the check.
        assertEquals("请输入发布主题", publishWith(publish, "  "));
        // A title made only of digits is refused before its length is judged.
        assertEquals("发布的主题不能为纯数字", publishWith(publish, "12345"));
        // abcde (five letters) and 好 (one character) are too short. abcdef and 好的 pass the length
        // check and fail only on the missing pictures.
        assertEquals("请详情描述发布的主题", publishWith(publish, "abcde"));
        assertEquals("请详情描述发布的主题", publishWith(publish, "好"));
        assertEquals("请选择至少一张图片", publishWith(publish, "abcdef"));
        assertEquals("请选择至少一张图片", publishWith(publish, "好的"));
        // On the video screen, the same valid title is refused for the missing video instead.
        assertEquals("请录制一段视频", publishWith(publishScreen("2"), "好的"));

        // With the hidden-location setting on, tapping the location shows a toast and starts no
        // activity.
        PrefsHelper.setBoolean("key_private_location", true);
        click(publish.getWindow().getDecorView(), R.id.location_layout);
        assertEquals("已设置隐藏位置，请在隐私中设置！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(publish).getNextStartedActivity());
        // The store still holds the 4 posts the server starts with, so none of these attempts
        // published anything.
        assertEquals(4, server.store.posts.size());
    }

    @Test
    public void anUnverifiedAccountIsSentToVerificationBeforePublishing() {
        server = AppHarness.startBackend();
        // This account is not verified. A valid title therefore opens the verification dialog
        // instead of posting, and its ok button starts RealAuthActivity.
        AppHarness.login("13800000003", "abc123");
        Activity publish = publishScreen("1");
        publishWith(publish, "今天的晚霞");
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(gate.getWindow().getDecorView()).contains("您还未认证，请优先认证！"));
        gate.findViewById(R.id.tv_confirm_ok).performClick();
        assertEquals(RealAuthActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }
}
