/*
 * Drives the chat screen and nearby message-tab screens end to end under Robolectric, against a
 * backend server started fresh for each test. Each test logs in through AppHarness and opens
 * MainActivity on the message tab. It then makes a text message arrive so a recent-contact row
 * exists, and clicks that row to build the P2PMessageActivity from the intent MainActivity
 * started. Input-panel actions are found by their visible title. Results are read from toasts,
 * dialogs, started intents, the IM message list, the local database and the server's store.
 * Holding the store's monitor keeps the server from answering, so states before a reply can be
 * checked.
 */
package com.meltedex.tomato.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.database.Entity.CallRecord;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.message.EarnAttachment;
import com.meltedex.tomato.ui.message.view.CallIncomingFragment;
import com.meltedex.tomato.ui.message.view.CallRecordActivity;
import com.meltedex.tomato.ui.message.view.ChatHiActivity;
import com.meltedex.tomato.ui.message.view.MessageHomeFragment;
import com.meltedex.tomato.ui.message.view.NewFoucusFragment;
import com.meltedex.tomato.ui.pay.view.RechargeMoneyAct2;
import com.meltedex.tomato.ui.shopping.ShoppingMainActivity;
import com.meltedex.tomato.ui.user.view.PurseWomanActivity;
import com.meltedex.tomato.ui.user.view.info.DevoteActivity;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;
import com.meltedex.tomato.ui.user.view.info.SendGiftActivity;
import com.meltedex.tomato.wdiget.dialog.MessageTipsDialog;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.LocalIM;
import com.netease.nimlib.LocalMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The chat (opened from the message tab through SessionHelper) and its input-panel actions, the
 * call records, the friends tab, and the message tips, as a logged-in user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        // LocalIM and AVChatKit.outgoingCalls are static, so they are cleared before every test;
        // otherwise messages and calls left by an earlier test would break counts such as
        // outgoingCalls.size() == 1.
        LocalIM.reset();
        AVChatKit.outgoingCalls.clear();
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so it does not outlive the test; HttpClientTest relies
        // on a stopped server producing the network error.
        server.stop();
    }

    /**
     * Shortcut to the server's record for a numeric id such as "10001"; tests change these records
     * under the store lock, usually before logging in so the app reads the changed values.
     */
    private Store.User user(String id) {
        return server.store.user(id);
    }

    /** Logs in and opens the main screen on the message tab. */
    private void startMain(String phone, String password) {
        // Logging in first gives MainActivity a session; the click on tab_lay02 then selects the
        // message tab, which messagesPage and openChat depend on.
        AppHarness.login(phone, password);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_lay02).performClick();
    }

    /**
     * Depth-first search that returns the first fragment of the given type, checking each fragment
     * before its children, or null if none matches; only added fragments have their child manager
     * searched.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private View messagesPage() {
        // Assumes the message tab was created by startMain; if find returns null this throws a
        // NullPointerException rather than returning null.
        return find(main.getSupportFragmentManager(), MessageHomeFragment.class).getView();
    }

    /** A message from account arrives; its row on the message tab opens the chat. */
    private P2PMessageActivity openChat(String account) {
        // The incoming text creates the recent-contact row for account, so the list below has a
        // row to click; at index 0 it is also the first message of that session.
        NIMClient.receiveTextMessage(account, "你好");
        AppHarness.waitUntil(() -> true);
        ListView list = messagesPage().findViewById(R.id.list);
        // Every row whose contact id equals account is clicked; the adapter items are
        // RecentContact objects.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RecentContact) list.getAdapter().getItem(i)).getContactId().equals(account)) {
                list.performItemClick(null, i, i);
            }
        }
        // Robolectric records started activities but does not launch them, so the intent
        // MainActivity started for the row is replayed into a new P2PMessageActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
    }

    /** Waits until the chat has fetched its peer (MainActivity stores it). */
    private void awaitPeer(String userid) {
        // The stored peer id is the numeric one (account "bingo10002" gives "10002"); until both
        // it and the local user row exist, gift and call actions answer with the retry toast.
        AppHarness.waitUntil(() -> userid.equals(PrefsHelper.getString("chatuser_userid"))
                && DatabaseManager.getInstance().findUser(userid) != null);
    }

    /**
     * Every child of the action panel is cast to TextView and matched by its text; a missing title
     * fails with an AssertionError naming it.
     */
    private static void clickAction(P2PMessageActivity chat, String title) {
        ViewGroup panel = chat.findViewById(R.id.nim_p2p_actions);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (((TextView) panel.getChildAt(i)).getText().toString().equals(title)) {
                panel.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    private static List<IMMessage> messages(String account) {
        // Messages of the P2P session in order, so the tests read index 0 as the received greeting
        // and later indices as messages the app sent.
        return NIMClient.getService(MsgService.class).queryMessageListBlock(account, SessionTypeEnum.P2P);
    }

    private static String dialogText() {
        // Reads only the most recent dialog, so any dialog opened after the one wanted would be
        // read instead; the tips test searches the shown dialogs for that reason.
        return AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void greetingPhraseIsPickedAndSentIntoTheChat() {
        startMain("13800000001", "123456");
        // Opening a second chat first lets the end of the test show that the phrase went only to
        // the chat it was picked in.
        P2PMessageActivity other = openChat("bingo10004");
        P2PMessageActivity chat = openChat("bingo10002");
        // Seeds the kept phrase list in preferences so ChatHiActivity has something to show before
        // the server answers.
        PrefsHelper.setString("key_chat_chat_hi", "{\"9\":\"上次的招呼\"}");
        clickAction(chat, "打招呼");
        // The greeting action starts ChatHiActivity with the chat's account as an extra; the test
        // builds it from that intent.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals("bingo10002", intent.getStringExtra("account"));
        ChatHiActivity hi;
        ListView list;
        // The kept phrases show at once, then the stand-in's replace them
        synchronized (server.store) {
            hi = Robolectric.buildActivity(ChatHiActivity.class, intent).setup().get();
            list = hi.findViewById(R.id.listView);
            // With the server held, the item at position 1 can only have come from the seeded
            // preference.
            assertEquals("上次的招呼", list.getItemAtPosition(1));
        }
        // After the lock is released the list is replaced by the server's phrases, and the same
        // preference key is rewritten to hold them.
        AppHarness.waitUntil(() -> list.getItemAtPosition(1) != null && !"上次的招呼".equals(list.getItemAtPosition(1)));
        assertTrue(PrefsHelper.getString("key_chat_chat_hi").contains("周末有什么安排吗？"));

        String phrase = (String) list.getItemAtPosition(1);
        // Picking a phrase finishes ChatHiActivity and sends it into the chat, making two
        // messages: the received greeting and the phrase.
        list.performItemClick(null, 1, 1);
        assertTrue(hi.isFinishing());
        AppHarness.waitUntil(() -> messages("bingo10002").size() == 2);
        assertEquals(phrase, messages("bingo10002").get(1).getContent());
        // Only the chat it was picked in sends it
        assertEquals(1, messages("bingo10004").size());
        assertTrue(AppHarness.texts(chat.getWindow().getDecorView()).contains(phrase));
    }

    @Test
    public void giftAsksForThePeerFirstThenSendsFromTheBalance() {
        startMain("13800000001", "123456");
        P2PMessageActivity chat;
        // While the stand-in holds its answers, the peer's info isn't stored yet
        synchronized (server.store) {
            chat = openChat("bingo10002");
            clickAction(chat, "礼物");
            // The peer is not known yet, so the first gift click only shows the retry toast and
            // starts nothing.
            assertEquals("请稍后再试试", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(chat).getNextStartedActivity());
        }
        // The request log is appended from the server side, so it is read under the store lock;
        // the wait ends when exactly two user-info requests for 10002 have been logged.
        AppHarness.waitUntil(() -> {
            synchronized (server.store) {
                return server.store.requests.stream().filter(r -> "/users/get/set".equals(r.get("path"))
                        && "10002".equals(r.get("userid"))).count() == 2;
            }
        });
        awaitPeer("10002");

        // With the peer stored, the same action now opens SendGiftActivity, whose header names the
        // peer.
        clickAction(chat, "礼物");
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(SendGiftActivity.class.getName(), intent.getComponent().getClassName());
        SendGiftActivity gift = Robolectric.buildActivity(SendGiftActivity.class, intent).setup().get();
        assertTrue(AppHarness.texts(gift.getWindow().getDecorView()).contains("送给 李娜"));
        ListView list = gift.findViewById(R.id.list);
        // Gifts load asynchronously; the first one is picked and sent, and the activity finishes
        // with a success toast.
        AppHarness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        gift.findViewById(R.id.btn_send).performClick();
        AppHarness.waitUntil(gift::isFinishing);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            // The server debits the sender to 490 gold and logs a gift record for 10002 with scene
            // "2"; the local session shows the same balance afterwards.
            assertEquals(490, user("10001").money);
            Store.GiftRecord record = server.store.giftRecords.get(server.store.giftRecords.size() - 1);
            assertEquals("10002", record.touserid);
            assertEquals("2", record.scene);
        }
        assertEquals(490f, Float.parseFloat(UserSession.getInstance().getMoney()), 0);
    }

    @Test
    public void shopActionOpensTheShopAndClosesTheChat() {
        startMain("13800000001", "123456");
        P2PMessageActivity chat = openChat("bingo10002");
        clickAction(chat, "商城");
        Intent shop = shadowOf(chat).getNextStartedActivity();
        // The shop opens through an implicit intent with a data URI; resolving it through the
        // package manager proves the manifest maps it to ShoppingMainActivity.
        assertEquals("bingo://ui_shoping", shop.getDataString());
        assertEquals(ShoppingMainActivity.class.getName(), main.getPackageManager().resolveActivity(shop, 0).activityInfo.name);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void callChecksGoldGatesAndTheOutgoingCall() {
        synchronized (server.store) {
            // Set before login: the caller's balance becomes 40 gold and the peer's vistatus "1".
            user("10001").money = 40;
            user("10002").vistatus = "1";
        }
        startMain("13800000001", "123456");
        P2PMessageActivity chat;
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        synchronized (server.store) {
            chat = openChat("bingo10002");
            // With no active network the first click stops at the connectivity check; the network
            // is restored so the next clicks reach the peer check.
            shadowOf(cm).setActiveNetworkInfo(null);
            clickAction(chat, "语音通话");
            assertEquals(main.getString(R.string.network_is_not_available), ShadowToast.getTextOfLatestToast());
            shadowOf(cm).setActiveNetworkInfo(network);
            // The peer isn't known yet
            clickAction(chat, "语音通话");
            assertEquals("请稍后再试试", ShadowToast.getTextOfLatestToast());
        }
        awaitPeer("10002");
        // With 10002's vistatus set to "1" above, the video click is refused with a toast and no
        // call is placed.
        clickAction(chat, "视频通话");
        assertEquals("对方【视频通话】暂不方便，赠礼物可通知开启", ShadowToast.getTextOfLatestToast());
        assertTrue(AVChatKit.outgoingCalls.isEmpty());
        // 40 gold is above her audio rate of 30: the call goes out and is kept as a record
        clickAction(chat, "语音通话");
        assertEquals(1, AVChatKit.outgoingCalls.size());
        assertEquals("bingo10002", AVChatKit.outgoingCalls.get(0).account);
        // callType 1 is the audio call; the record saved for it is read back with
        // findCallRecords(false) and has type "1".
        assertEquals(1, AVChatKit.outgoingCalls.get(0).callType);
        List<CallRecord> out = DatabaseManager.getInstance().findCallRecords(false);
        assertEquals("李娜", out.get(0).getNickname());
        assertEquals("1", out.get(0).getType());

        // Her video rate is 40: 40 gold isn't more than twice that, so the top-up dialog shows
        P2PMessageActivity chat2 = openChat("bingo10004");
        awaitPeer("10004");
        clickAction(chat2, "视频通话");
        // 80 is twice the video rate of 40; confirming the dialog opens RechargeMoneyAct2, and the
        // call count stays at 1.
        assertTrue(dialogText().contains("所需金币：80"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        assertEquals(RechargeMoneyAct2.class.getName(), shadowOf(chat2).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AVChatKit.outgoingCalls.size());

        P2PMessageActivity chat3 = openChat("bingo10006");
        awaitPeer("10006");
        // Calling 10006 from this account is refused with the same-sex toast, still without a
        // call.
        clickAction(chat3, "语音通话");
        assertEquals("抱歉，同性不允许音视频通话", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AVChatKit.outgoingCalls.size());
    }

    @Test
    public void earnNeedsVerificationThenSendsAPackageUnlessThePeerIsRich() {
        synchronized (server.store) {
            // 10004 is made unverified, and 10003 gets 200000 gold so the last part can test a
            // rich peer.
            user("10004").isauth = "0";
            user("10003").money = 200000;
        }
        startMain("13800000004", "123456");
        P2PMessageActivity chat = openChat("bingo10006");
        awaitPeer("10006");
        // While unverified, the earn action shows a dialog whose confirm button opens
        // RealAuthActivity.
        clickAction(chat, "赚金币");
        assertTrue(dialogText().contains("还没认证哦"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        assertEquals(RealAuthActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        synchronized (server.store) {
            // The flag is changed on the server and then the user logs in again, so the open chat
            // sees the verified account.
            user("10004").isauth = "1";
        }
        AppHarness.login("13800000004", "123456");
        clickAction(chat, "赚金币");
        Dialog packages = ShadowDialog.getLatestDialog();
        ViewGroup list = packages.findViewById(R.id.ll_earn);
        // The packages load asynchronously into ll_earn; three rows are expected, one of them
        // priced at 60 gold.
        AppHarness.waitUntil(() -> list.getChildCount() == 3);
        assertTrue(dialogText().contains("60金币"));
        // Picking the first package closes the dialog and sends a custom message whose attachment
        // is an EarnAttachment.
        list.getChildAt(0).performClick();
        assertFalse(packages.isShowing());
        List<IMMessage> sent = messages("bingo10006");
        assertEquals("赚佣金", sent.get(sent.size() - 1).getContent());
        EarnAttachment earn = (EarnAttachment) ((LocalMessage) sent.get(sent.size() - 1)).attachment;
        assertTrue(earn.toJson(true).contains("801"));

        P2PMessageActivity rich = openChat("bingo10003");
        awaitPeer("10003");
        // For a peer holding 200000 gold the pick is refused with a toast and nothing is sent, so
        // only the received greeting remains.
        clickAction(rich, "赚金币");
        ViewGroup list2 = ShadowDialog.getLatestDialog().findViewById(R.id.ll_earn);
        AppHarness.waitUntil(() -> list2.getChildCount() == 3);
        list2.getChildAt(0).performClick();
        assertEquals("对方金币足够哟！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, messages("bingo10003").size());
    }

    @Test
    public void callRecordsShowBothTabsAndClearOne() {
        startMain("13800000001", "123456");
        // A record saved directly with status true; type "2" shows as a video call and 65 seconds
        // shows as "01:05".
        CallRecord in = new CallRecord();
        in.setUserid("10002");
        in.setNickname("李娜");
        in.setType("2");
        in.setDuration(65);
        in.setStatus(true);
        DatabaseManager.getInstance().saveCallRecord(in);
        P2PMessageActivity chat = openChat("bingo10004");
        awaitPeer("10004");
        // This call adds a record with status false, listed on the second page.
        clickAction(chat, "语音通话");

        messagesPage().findViewById(R.id.ll_call_record).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<CallRecordActivity> controller = Robolectric.buildActivity(CallRecordActivity.class, intent).setup();
        CallRecordActivity records = controller.get();
        String texts = AppHarness.texts(records.getWindow().getDecorView());
        assertTrue(texts, texts.contains("李娜") && texts.contains("视频通话") && texts.contains("01:05"));
        androidx.viewpager.widget.ViewPager pager = records.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        AppHarness.waitUntil(() -> AppHarness.texts(records.getWindow().getDecorView()).contains("陈静"));
        // Clear on the second page deletes only the status-false records, leaving the one saved
        // above.
        records.findViewById(R.id.tv_clear).performClick();
        assertTrue(DatabaseManager.getInstance().findCallRecords(false).isEmpty());
        assertEquals(1, DatabaseManager.getInstance().findCallRecords(true).size());

        // Recreated (e.g. turned): a page whose view is made again lists its record once, and clear acts on the page shown
        FragmentManager fm = controller.recreate().get().getSupportFragmentManager();
        CallIncomingFragment incoming = find(fm, CallIncomingFragment.class);
        // Detaching and attaching rebuilds the fragment's view; an item count of 1 shows that
        // rebuilding does not add the record twice.
        fm.beginTransaction().detach(incoming).commitNow();
        fm.beginTransaction().attach(incoming).commitNow();
        assertEquals(1, ((RecyclerView) incoming.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
        ((androidx.viewpager.widget.ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(0);
        // Clear now acts on the first page shown, so the status-true record is deleted.
        controller.get().findViewById(R.id.tv_clear).performClick();
        assertTrue(DatabaseManager.getInstance().findCallRecords(true).isEmpty());
    }

    @Test
    public void friendsTabListsFollowsAndFansAndSetsAnAlias() {
        synchronized (server.store) {
            // Changed before login so the app reads the changed conf when it starts.
            server.store.conf.getAsJsonObject("system").addProperty("shield", "1");
        }
        startMain("13800000001", "123456");
        NewFoucusFragment friends = find(main.getSupportFragmentManager(), NewFoucusFragment.class);
        View root = friends.getView();
        AppHarness.waitUntil(() -> AppHarness.texts(root).contains("李娜"));
        androidx.viewpager.widget.ViewPager pager = root.findViewById(R.id.view_pager);
        // The second page loads its own list; the test returns to page 0 before reading the first
        // child fragment's list.
        pager.setCurrentItem(1);
        AppHarness.waitUntil(() -> AppHarness.texts(root).contains("陈静"));
        pager.setCurrentItem(0);
        AppHarness.waitUntil(() -> true);

        ListView follows = friends.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
        // Long-pressing row 0 opens the alias dialog; confirming it empty is refused with a toast,
        // and a second attempt with text succeeds.
        follows.getOnItemLongClickListener().onItemLongClick(follows, null, 0, 0);
        android.app.AlertDialog alias = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        alias.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(() -> "请输入备注名".equals(ShadowToast.getTextOfLatestToast()));
        follows.getOnItemLongClickListener().onItemLongClick(follows, null, 0, 0);
        alias = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(alias).getView()).setText("小娜");
        alias.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(() -> "备注成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            // The alias is stored on the server's follow record for this pair and shown in the
            // list.
            assertEquals("小娜", server.store.follow("10001", "10002").alias);
        }
        assertTrue(AppHarness.texts(follows).contains("小娜"));
    }

    @Test
    public void devoteListsTheGiversBestFirst() {
        AppHarness.login("13800000002", "123456");
        // Only a login and these two activities are needed; the devote screen is built from the
        // intent the purse screen started.
        android.app.Activity purse = Robolectric.buildActivity(PurseWomanActivity.class,
                new Intent().putExtra("sex", "1")).setup().get();
        purse.findViewById(R.id.tv_devote).performClick();
        android.app.Activity devote = Robolectric.buildActivity(DevoteActivity.class,
                shadowOf(purse).getNextStartedActivity()).setup().get();
        AppHarness.waitUntil(() -> AppHarness.texts(devote.getWindow().getDecorView()).contains("张伟"));
        String texts = AppHarness.texts(devote.getWindow().getDecorView());
        // Order is checked by text position: one giver's name must come before the other's, and a
        // contribution of 99 must be shown.
        assertTrue(texts, texts.indexOf("赵磊") < texts.indexOf("张伟") && texts.contains("贡献 99"));
    }

    @Test
    public void newMessageElsewhereShowsTipsAndQuickRepliesAnswerIt() {
        startMain("13800000002", "123456");
        // Switching to the first tab means the message arrives while the message tab is not shown.
        main.findViewById(R.id.tab_lay01).performClick();
        NIMClient.receiveTextMessage("bingo10001", "在吗");
        // The tips dialog, whichever other dialog the main screen opened after it
        Dialog[] tips = new Dialog[1];
        // Written into an array because the lambda cannot assign a local variable.
        AppHarness.waitUntil(() -> (tips[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MessageTipsDialog).findFirst().orElse(null)) != null);
        assertTrue(AppHarness.texts(tips[0].getWindow().getDecorView()).contains("在吗"));
        // The chat button starts P2PMessageActivity for the sender's account.
        tips[0].findViewById(R.id.iv_chat).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("bingo10001", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        main.findViewById(R.id.tab_lay02).performClick();
        AppHarness.waitUntil(() -> true);
        ListView list = messagesPage().findViewById(R.id.list);
        // Long-pressing row 0 opens the quick replies; tv1 sends its reply as the second message
        // of the session.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
        assertEquals("请稍等，一会儿给你打过去", messages("bingo10001").get(1).getContent());
    }
}
