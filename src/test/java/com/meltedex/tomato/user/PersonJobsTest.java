package com.meltedex.tomato.user;

import static com.meltedex.tomato.discover.DiscoverJobsTest.clickText;
import static com.meltedex.tomato.discover.DiscoverJobsTest.fragment;
import static com.meltedex.tomato.discover.DiscoverJobsTest.media;
import static com.meltedex.tomato.discover.DiscoverJobsTest.pick;
import static com.meltedex.tomato.discover.DiscoverJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.shared.PrefsHelper;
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

/** Jobs J28-J31: a user's page, rating, person cards and rankings. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and opens userId's page as PersonActivity.startPersonInfoAct does. */
    private ActivityController<PersonActivity> person(String phone, String userId) {
        server = server == null ? AppHarness.startBackend() : server;
        AppHarness.login(phone, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("userId", userId);
        ActivityController<PersonActivity> page = Robolectric.buildActivity(PersonActivity.class, intent).setup();
        AppHarness.waitUntil(() -> true);
        return page;
    }

    private static View posts(Activity page) {
        return fragment(((PersonActivity) page).getSupportFragmentManager(), PersonEnventFragment.class).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersPageShowsProfilePostsAndPhotosAndSendsAGreeting() {
        PersonActivity page = person("13800000001", "10002").get();
        AppHarness.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.tv_name).equals("李娜"));
        assertTrue(text(page.getWindow().getDecorView(), R.id.tv_info).startsWith("女 · 上海"));
        rows(posts(page).findViewById(R.id.listView), "周末去海边啦");
        page.findViewById(R.id.tv_tab_photo).performClick();
        RecyclerView photos = fragment(page.getSupportFragmentManager(), PhotoFragment.class).getView().findViewById(R.id.pic_list);
        AppHarness.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2);

        // The greeting dialog: the stand-in's phrases; a pick goes to 10002's IM account and opens the chat
        page.findViewById(R.id.tv_hi).performClick();
        AppHarness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog(), "在干嘛呢？");
        assertEquals("在干嘛呢？", NIMClient.getService(MsgService.class)
                .queryMessageListBlock("bingo10002", SessionTypeEnum.P2P).get(0).getContent());
        assertTrue(shadowOf(page).getNextStartedActivity() != null);
    }

    @Test
    public void anotherUsersPaidPostUnlocksWithGold() {
        PersonActivity page = person("13800000001", "10004").get();
        View row = rows(posts(page).findViewById(R.id.listView), "新学的舞蹈").getChildAt(0);
        row.findViewById(R.id.tv_unlock).performClick();
        AppHarness.waitUntil(() -> rows(posts(page).findViewById(R.id.listView), "新学的舞蹈").getChildAt(0)
                .findViewById(R.id.ll_lock).getVisibility() == View.GONE);
        assertEquals(480, server.store.user("10001").money);
    }

    @Test
    public void ownPagePublishesAPostThatTheListShowsOnReturn() throws Exception {
        ActivityController<PersonActivity> controller = person("13800000006", "10006");
        PersonActivity page = controller.get();
        assertEquals(View.GONE, page.findViewById(R.id.tv_follow).getVisibility());
        AppHarness.waitUntil(() -> posts(page).findViewById(R.id.publish_layout).getVisibility() == View.VISIBLE);
        posts(page).findViewById(R.id.btn_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pic).performClick();
        Intent start = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("1", start.getStringExtra("tag"));
        Activity publish = Robolectric.buildActivity(PublishEventAct.class, start).setup().get();
        ((EditText) publish.findViewById(R.id.ed_content)).setText("我的第一条动态");
        pick(publish, media("a.png", 0, "image/png"));
        publish.findViewById(R.id.publish).performClick();
        AppHarness.waitUntil(publish::isFinishing);
        controller.pause().resume();
        rows(posts(page).findViewById(R.id.listView), "我的第一条动态");
    }

    /** The remind button as written: enabled only on a day a remind was already stored for that user. */
    @Test
    public void remindTaFollowsItsEnableRuleAndStoresWhen() {
        ActivityController<PersonActivity> controller = person("13800000002", "10006");
        TextView remind = posts(controller.get()).findViewById(R.id.btn_remind);
        assertFalse(remind.isEnabled());
        assertEquals("今日已提醒", remind.getText().toString());
        controller.pause().stop().destroy();

        String key = String.valueOf(PersonEnventFragment.class) + "10006";
        PrefsHelper.setLong(key, System.currentTimeMillis() - 1000);
        long before = PrefsHelper.getLong(key, 0L);
        PersonActivity page = person("13800000002", "10006").get();
        TextView button = posts(page).findViewById(R.id.btn_remind);
        assertTrue(button.isEnabled());
        button.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(tip.getWindow().getDecorView()).contains("打赏可以增加TA发动态的几率哦！\n打赏 10 金币"));
        tip.findViewById(R.id.tv_confirm_ok).performClick();
        AppHarness.waitUntil(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10006", server.store.reminders.get(0).get("touserid"));
        assertEquals("News", server.store.reminders.get(0).get("mode"));
        assertTrue(PrefsHelper.getLong(key, 0L) > before);
        assertEquals("今日已提醒", button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
