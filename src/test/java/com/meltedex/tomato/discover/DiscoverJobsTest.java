package com.meltedex.tomato.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.SinglePreviewActivity;
import com.meltedex.tomato.ui.discover.view.DisEventFragment;
import com.meltedex.tomato.ui.discover.view.DiscoverFragmentMain2;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs J17-J20: the discover feed, paid posts, topics and publishing, from the main screen's discover tab. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, opens the main screen's discover tab on the page given (0 people, 1 posts, 2 topics). */
    private MainActivity discover(String phone, String password, int page) {
        server = server == null ? AppHarness.startBackend() : server;
        AppHarness.login(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_lay03).performClick();
        Fragment tab = fragment(main.getSupportFragmentManager(), DiscoverFragmentMain2.class);
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(page);
        AppHarness.waitUntil(() -> true);
        return main;
    }

    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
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
        RecyclerView list = root.findViewById(R.id.lv_pl);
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
        server = AppHarness.startBackend();
        synchronized (server.store) {
            Store.Post p = new Store.Post();
            p.id = "510";
            p.userid = "10002";
            p.title = "一段很长的文字".repeat(10);
            p.url = "http://example.com/a";
            p.pics.add("/img/p510.jpg");
            p.time = "2024-05-05 10:00:00";
            server.store.posts.add(p);
        }
        PrefsHelper.setString("longitude", "121.40");
        PrefsHelper.setString("latitude", "31.20");
        MainActivity main = discover("13800000001", "123456", 1);
        View page = fragment(main.getSupportFragmentManager(), DisEventFragment.class).getView();

        // Latest first; the long text folds and unfolds, the link and the pictures open
        RecyclerView list = feed(page, "一段很长的文字");
        assertEquals(5, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        TextView more = row.findViewById(R.id.tv_more);
        assertEquals("全文", more.getText().toString());
        assertEquals(3, ((TextView) row.findViewById(R.id.tv_content)).getMaxLines());
        more.performClick();
        row = feed(page, "一段很长的文字").getChildAt(0);
        assertEquals("收起", ((TextView) row.findViewById(R.id.tv_more)).getText().toString());
        click(row, R.id.tv_link);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://example.com/a", link.getStringExtra("target"));
        ((ViewGroup) row.findViewById(R.id.gl_pics)).getChildAt(0).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(SinglePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("images").get(0).endsWith("/img/p510.jpg"));

        // Hot: most liked first; nearby: nearest to the stored location first; following: 10002's posts only
        click(page, R.id.iv_remen);
        feed(page, "新学的舞蹈");
        click(page, R.id.iv_fujin);
        feed(page, "周末去海边啦");
        click(page, R.id.iv_guanzhu);
        AppHarness.waitUntil(() -> feed(page, "一段很长的文字").getAdapter().getItemCount() == 2);

        // Back to latest; new posts come with a pull to refresh, then load more: pages of 10
        click(page, R.id.iv_zuixin);
        AppHarness.waitUntil(() -> feed(page, "一段很长的文字").getAdapter().getItemCount() == 5);
        synchronized (server.store) {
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
        tab.onRefresh(refresh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppHarness.waitUntil(() -> feed(page, "第11条").getAdapter().getItemCount() == 10);
        tab.onLoadMore(refresh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppHarness.waitUntil(() -> feed(page, "第11条").getAdapter().getItemCount() == 17);
    }

    /** The laid-out row of the feed whose text contains text. */
    static View row(View page, String text) {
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
        View page = feedPage(discover("13800000001", "123456", 1));
        View row = row(page, "新学的舞蹈");
        assertEquals("付费内容，20金币解锁查看", ((TextView) row.findViewById(R.id.tv_lock_msg)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.gl_pics).getVisibility());
        click(row, R.id.tv_unlock);
        AppHarness.waitUntil(() -> row(page, "新学的舞蹈").findViewById(R.id.gl_pics).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(page, "新学的舞蹈").findViewById(R.id.ll_lock).getVisibility());
        assertEquals(480, server.store.user("10001").money);
        assertEquals("480.0", UserSession.getInstance().getMoney());

        // A new main screen (the app opened again) shows the post unlocked, from the ObjectBox Dynamic box
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.tab_lay03).performClick();
        AppHarness.waitUntil(() -> fragment(again.getSupportFragmentManager(), DisEventFragment.class) != null);
        assertEquals(View.GONE, row(feedPage(again), "新学的舞蹈").findViewById(R.id.ll_lock).getVisibility());
        assertEquals(480, server.store.user("10001").money);
    }

    @Test
    public void unlockingShortOfGoldShowsThePayDialog() {
        View page = feedPage(discover("13800000005", "123456", 1));
        click(row(page, "新学的舞蹈"), R.id.tv_unlock);
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("金币不足哦，无法查看"));
        assertEquals(0, server.store.user("10005").money);
        assertEquals(View.VISIBLE, row(page, "新学的舞蹈").findViewById(R.id.ll_lock).getVisibility());
    }
}
