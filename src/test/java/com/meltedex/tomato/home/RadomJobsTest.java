/*
 * Drives the random match end to end under Robolectric: a logged-in user taps the home tab's
 * random button, picks tags on RadomLabelActivity, and RadomFindActivity then shows the find,
 * gift-lock and result dialogs in turn. Each test checks the test backend's store for money, gift
 * records and uploads. The helpers must run in order: match fills the tag screen and returns the
 * intent for the find screen. find registers the partner's voice clip with ShadowMediaPlayer
 * before building the activity, then advances the main looper past the dialog delay. latestDialog
 * waits for a shown dialog of a given class. Each test starts its own backend, and tearDown stops
 * it.
 */
package com.meltedex.tomato.home;

import static com.meltedex.tomato.home.HomeJobsTest.assertStarted;
import static com.meltedex.tomato.home.HomeJobsTest.nextStarted;
import static com.meltedex.tomato.home.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.bean.response.FindMatchResponse;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.newhome.HomeFragment;
import com.meltedex.tomato.ui.newhome.RadomCompleteActivity;
import com.meltedex.tomato.ui.newhome.RadomFindActivity;
import com.meltedex.tomato.ui.newhome.RadomLabelActivity;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;
import com.meltedex.tomato.wdiget.dialog.RadomFindDialog;
import com.meltedex.tomato.wdiget.dialog.RadomGiftLockDialog;
import com.meltedex.tomato.wdiget.dialog.RadomResultDialog;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Random match from the home tab's random button, against the backend stand-in. The voice
 * clips are registered with Robolectric's media player as five-second clips that take a second to
 * prepare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RadomJobsTest {

    private BackendServer server;
    /**
     * Static because find sets it and a test later drives the screen's pause, stop and destroy
     * through it; every call to find replaces it, so it holds the most recent find screen.
     */
    private static ActivityController<RadomFindActivity> findScreen;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Taps tags (the tag's wrapper takes the tap). */
    private static void tap(View root, String... labels) {
        // The label lookup lands on the text inside a tag, but the click is taken by its parent; a
        // label missing from root makes text return null and the cast line throws.
        for (String label : labels) {
            ((View) text(root, label).getParent()).performClick();
        }
    }

    /** The tag screen: three preferences and three hobbies, then the match request. */
    private static Intent match(RadomLabelActivity labels) {
        // Tags arrive from the backend after the screen starts, so the test waits until the second
        // layout shows its last hobby before tapping anything.
        AppHarness.waitUntil(() -> text(labels.findViewById(R.id.tagflowlayout2), "电影") != null);
        // Exactly three in each group; tagRulesAndVerificationGate shows that two preferences are
        // refused with a toast.
        tap(labels.findViewById(R.id.tagflowlayout1), "温柔", "幽默", "成熟");
        tap(labels.findViewById(R.id.tagflowlayout2), "旅行", "音乐", "电影");
        labels.findViewById(R.id.tv_go).performClick();
        // The tag screen finishes itself once it hands over, so the returned intent is the only
        // way on to the find screen.
        Intent find = nextStarted(labels);
        assertEquals(RadomFindActivity.class.getName(), find.getComponent().getClassName());
        assertTrue(labels.isFinishing());
        return find;
    }

    /** The find screen; its dialog opens after four seconds, the clip's length a second later. */
    private static RadomFindActivity find(Intent intent) {
        // The partner arrives as the serialized "match" extra. Its voice path goes through
        // UserSession.decodeText so the registered MediaInfo (5000 ms long, 1000 ms to prepare) is
        // keyed by the clip's data source.
        FindMatchResponse match = (FindMatchResponse) intent.getSerializableExtra("match");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UserSession.getInstance().decodeText(match.getUservoice())),
                new ShadowMediaPlayer.MediaInfo(5000, 1000));
        // setup runs create, start and resume; the controller stays in findScreen so later
        // lifecycle calls can be made on it.
        findScreen = Robolectric.buildActivity(RadomFindActivity.class, intent).setup();
        long start = SystemClock.uptimeMillis();
        // Four seconds of looper time is when the find dialog is expected, while the one-second
        // prepare may still be under way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The clip prepares in the background: the main thread isn't held for its second
        assertTrue(SystemClock.uptimeMillis() < start + 5000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RadomFindDialog);
        // One more second lets the prepare finish, so the dialog can show the clip's 5000 ms
        // length when the tests read it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return findScreen.get();
    }

    /**
     * Only the newest dialog is checked. The wait ends when that dialog is of the asked class and
     * showing, and its decor view is returned for lookups.
     */
    private static View latestDialog(Class<? extends Dialog> type) {
        AppHarness.waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void incompleteProfileIsCompletedFirst() throws Exception {
        server = AppHarness.startBackend();
        // For this account the random button leads to RadomCompleteActivity rather than the tag
        // screen the next test reaches.
        HomeFragment home = HomeJobsTest.openHome("13800000006", "123456");
        home.getView().findViewById(R.id.ll_radom).performClick();
        Intent intent = nextStarted(home.getActivity());
        assertEquals(RadomCompleteActivity.class.getName(), intent.getComponent().getClassName());
        RadomCompleteActivity complete = Robolectric.buildActivity(RadomCompleteActivity.class, intent).setup().get();
        ListView gifts = complete.findViewById(R.id.list_gift);
        // The gift list loads from the backend; the wait ends at four entries, the first rendered
        // as name and price.
        AppHarness.waitUntil(() -> gifts.getCount() == 4);
        assertEquals("玫瑰  10金币", gifts.getItemAtPosition(0));

        // Each tap on btn_ok reports the first missing piece: photo first, then voice. The steps
        // below must keep that order.
        complete.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择一张照片", ShadowToast.getTextOfLatestToast());
        complete.findViewById(R.id.iv_photo).performClick();
        Intent gallery = nextStarted(complete);
        File photo = File.createTempFile("match", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        // The picked photo comes back as the gallery's result, packed with
        // PictureSelector.putIntentResult, the format the screen reads.
        shadowOf(complete).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        complete.findViewById(R.id.btn_ok).performClick();
        assertEquals("请录制一段语音", ShadowToast.getTextOfLatestToast());

        // Granted before the first tap so recording can start; the two taps then start and stop
        // it, as the label changes show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TextView record = complete.findViewById(R.id.tv_record);
        record.performClick();
        assertEquals("录音中，点击结束", record.getText().toString());
        record.performClick();
        assertEquals("已录制，点击重录", record.getText().toString());
        // The gift at position 1 is saved on the server as gift id "2".
        shadowOf(gifts).performItemClick(1);
        complete.findViewById(R.id.btn_ok).performClick();
        assertStarted(complete, RadomLabelActivity.class);
        Store.User me = server.store.user("10006");
        // Photo and voice end up as server paths under /files/, so both were uploaded before the
        // tag screen opened.
        assertTrue(me.matchPhoto.startsWith("/files/") && me.matchVoice.startsWith("/files/"));
        assertEquals("2", me.matchGift);
    }

    @Test
    public void manUnlocksTheMatchWithAGiftThenChats() {
        server = AppHarness.startBackend();
        HomeFragment home = HomeJobsTest.openHome("13800000001", "123456");
        home.getView().findViewById(R.id.ll_radom).performClick();
        Intent intent = nextStarted(home.getActivity());
        assertEquals(RadomLabelActivity.class.getName(), intent.getComponent().getClassName());
        List<MediaPlayer> players = new ArrayList<>();
        // Players are recorded in creation order. Index 0 only reads the clip's length for the
        // dialog; index 1 is the one that plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        RadomFindActivity find = find(match(Robolectric.buildActivity(RadomLabelActivity.class, intent).setup().get()));
        // Built from a context alone, the three dialogs open empty
        new RadomFindDialog(find);
        new RadomGiftLockDialog(find).dismiss();
        new RadomResultDialog(find);

        View dialog = latestDialog(RadomFindDialog.class);
        String texts = AppHarness.texts(dialog);
        // The dialog shows tags that differ from the ones tapped, so they come from the match
        // reply rather than the user's own picks.
        assertTrue(texts, texts.contains("交友：温柔 幽默 阳光\n喜欢：音乐 电影 运动"));
        // The clip plays once prepared: its length counts down
        CountdownView clock = dialog.findViewById(R.id.tv_audio_time);
        // 5000 is the length registered in find; after play is tapped and three seconds pass, it
        // must have dropped.
        assertEquals(5000, clock.getRemainTime());
        dialog.findViewById(R.id.ll_audio_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(clock.getRemainTime() < 5000);
        // The player that only read the length is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // For this account, agreeing opens the gift lock. The 10 coins are charged only when the
        // lock's button is tapped: 500 before, 490 after.
        dialog.findViewById(R.id.tv_ok).performClick();
        View lock = latestDialog(RadomGiftLockDialog.class);
        assertEquals("玫瑰解锁资料 10", ((TextView) lock.findViewById(R.id.tv_gift_title)).getText().toString());
        assertEquals(500, server.store.user("10001").money);
        lock.findViewById(R.id.tv_ok).performClick();
        View result = latestDialog(RadomResultDialog.class);
        assertEquals(490, server.store.user("10001").money);
        Store.GiftRecord gift = server.store.giftRecords.get(server.store.giftRecords.size() - 1);
        // The newest gift record's receiver, gift id and scene are joined with "|": to 10002, gift
        // 1, scene 11.
        assertEquals("10002|1|11", gift.touserid + "|" + gift.giftid + "|" + gift.scene);
        result.findViewById(R.id.ll_ok).performClick();
        Intent chat = nextStarted(find);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens on the IM account made of the "bingo" prefix and the partner's user id.
        assertEquals("bingo10002", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        assertTrue(find.isFinishing());
        // The clip stops with the screen
        findScreen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void tagRulesAndVerificationGate() {
        server = AppHarness.startBackend();
        // Logged in without opening home. For this account the go button leads to the verification
        // prompt instead of a match.
        AppHarness.login("13800000003", "abc123");
        RadomLabelActivity labels = Robolectric.buildActivity(RadomLabelActivity.class).setup().get();
        AppHarness.waitUntil(() -> text(labels.findViewById(R.id.tagflowlayout2), "电影") != null);
        tap(labels.findViewById(R.id.tagflowlayout1), "温柔", "幽默");
        tap(labels.findViewById(R.id.tagflowlayout2), "旅行", "音乐", "电影");
        labels.findViewById(R.id.tv_go).performClick();
        // Two preferences with three hobbies get the count toast; tapping a third preference then
        // passes the count check.
        assertEquals("请在偏好/爱好各选择3项", ShadowToast.getTextOfLatestToast());
        tap(labels.findViewById(R.id.tagflowlayout1), "成熟");
        labels.findViewById(R.id.tv_go).performClick();
        // The prompt is read straight after the click with no wait, so it is shown without any
        // server round trip.
        View auth = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHarness.texts(auth).contains("为保障您的体验，需认证后匹配更加可靠"));
        text(auth, "去认证").performClick();
        assertStarted(labels, RealAuthActivity.class);
        // The request log has no call to /home/friendmatch/info, so the gate stops the flow before
        // any match lookup.
        assertEquals(0, server.store.requests.stream().filter(r -> "/home/friendmatch/info".equals(r.get("path"))).count());
    }

    @Test
    public void womanSkipsTheGiftCountdownUnlocksAndClosingEnds() {
        server = AppHarness.startBackend();
        // A woman sees the result at once; no gift is sent
        AppHarness.login("13800000002", "123456");
        RadomFindActivity find = find(match(Robolectric.buildActivity(RadomLabelActivity.class).setup().get()));
        latestDialog(RadomFindDialog.class).findViewById(R.id.tv_ok).performClick();
        latestDialog(RadomResultDialog.class);
        // Taken after the woman's match so the later counts measure only the man's gift.
        int records = server.store.giftRecords.size();

        // A man's gift unlock fires by itself when the minute runs out
        AppHarness.login("13800000001", "123456");
        // This intent is kept and reused for the third part of the test.
        Intent intent = match(Robolectric.buildActivity(RadomLabelActivity.class).setup().get());
        find = find(intent);
        latestDialog(RadomFindDialog.class).findViewById(R.id.tv_ok).performClick();
        View lock = latestDialog(RadomGiftLockDialog.class);
        // After 30 seconds nothing has been sent yet, and the button's countdown still shows a
        // number starting with 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(records, server.store.giftRecords.size());
        assertTrue(((TextView) lock.findViewById(R.id.tv_ok)).getText().toString().startsWith("立即解锁(2"));
        // 31 more seconds run past the minute. The unlock fires by itself, adding one gift record
        // and taking 10 coins (500 to 490).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        latestDialog(RadomResultDialog.class);
        assertEquals(records + 1, server.store.giftRecords.size());
        assertEquals(490, server.store.user("10001").money);

        // Closing the find dialog without agreeing ends the screen
        find = find(intent);
        // cancel stands for closing without agreeing; the idle runs the cancel handling that
        // finishes the screen.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find.isFinishing());
    }
}
