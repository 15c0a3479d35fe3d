package com.meltedex.tomato.shop;

import static com.meltedex.tomato.discover.DiscoverJobsTest.media;
import static com.meltedex.tomato.discover.DiscoverJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.guoYuan.view.ShoppingActivity;
import com.meltedex.tomato.ui.shopping.CommitOrderActivity;
import com.meltedex.tomato.ui.shopping.DetailMainActivity;
import com.meltedex.tomato.ui.shopping.PaySuccessActivity;
import com.meltedex.tomato.ui.shopping.PublishEvaActivity;
import com.meltedex.tomato.ui.shopping.ShoppingMainActivity;
import com.meltedex.tomato.wdiget.listview.XListView;
import com.meltedex.tomato.wxapi.WXPayEntryActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.LocalIM;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shop as a logged-in user runs it: bingo://ui_shoping, the mall, a product, the order
 * and its payment (Alipay and WeChat answer unpaid; a test plays WeChat to pay), and a review.
 * The served WeChat SDK, like Umeng's, ships classes without stack map frames: instrumenting them
 * lets the JVM verify them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    private BackendServer server;
    /**
     * The Robolectric application, used to resolve the deep link, read started activities, reach
     * the content resolver and grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LocalIM.reset();
        server = AppHarness.startBackend();
        AppHarness.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        // Clears the WeChat share account registered with Umeng so that one test's account can't
        // carry into the next.
        UMShareAPI.register(SHARE_MEDIA.WEIXIN, null);
        server.stop();
    }

    private static String texts(Activity activity) {
        // Joins the texts of the screen's whole view tree; the tests match with contains, so a
        // label anywhere on screen counts.
        return AppHarness.texts(activity.getWindow().getDecorView());
    }

    private static String dialogText() {
        // Reads the latest dialog Robolectric recorded and throws when none has been shown yet.
        return AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks that the intent names the expected class before building, so a click that starts
        // a different screen fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The mall, as bingo://ui_shoping opens it, with its product lists loaded. */
    private ShoppingMainActivity openMall() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bingo://ui_shoping"));
        // Resolves the link through the package manager, so the manifest's filter, not the test,
        // picks the activity that start then checks.
        intent.setComponent(app.getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
        ShoppingMainActivity mall = start(ShoppingMainActivity.class, intent);
        // A product name appearing on screen shows that the lists have loaded.
        AppHarness.waitUntil(() -> texts(mall).contains("毛绒玩偶"));
        return mall;
    }

    /** A product of the mall's list (after its guide and banner rows), loaded. */
    private static ActivityController<DetailMainActivity> product(ShoppingMainActivity mall, int index) {
        RecyclerView products = mall.findViewById(R.id.zl_recyclerview);
        // With index 0 this clicks the first product child; the product screen is built from the
        // intent that click started and is returned as its controller, so a caller can pause and
        // resume it later.
        products.getChildAt(2 + index).performClick();
        ActivityController<DetailMainActivity> controller = Robolectric.buildActivity(DetailMainActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup();
        // The name view fills only after the product's data arrives.
        AppHarness.waitUntil(() -> ((TextView) controller.get().findViewById(R.id.tv_name)).length() > 0);
        return controller;
    }

    /** 立即购买, then the orders dialog with count pieces. */
    private static CommitOrderActivity order(DetailMainActivity detail, int count) {
        detail.findViewById(R.id.tv_commit).performClick();
        // The dialog starts at one piece, so it takes count - 1 taps on plus; count 2 means a
        // single tap.
        for (int i = 1; i < count; i++) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_order_plus).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_order_ok).performClick();
        return start(CommitOrderActivity.class, shadowOf(detail).getNextStartedActivity());
    }

    private static void fillAddress(Activity commit) {
        // The area and detail fields end up joined, area first, as the stored order address, for
        // example 北京市 followed by 长安街1号.
        commit.findViewById(R.id.rl_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_address_name)).setText("张伟");
        ((EditText) dialog.findViewById(R.id.et_address_phone)).setText("13800000001");
        ((EditText) dialog.findViewById(R.id.et_address_area)).setText("北京市");
        ((EditText) dialog.findViewById(R.id.et_address_detail)).setText("长安街1号");
        dialog.findViewById(R.id.tv_address_ok).performClick();
    }

    private Store.Order lastOrder(int count) {
        // Waits until exactly count orders exist and returns the count-th one, so lastOrder(2) is
        // the second order placed.
        AppHarness.waitUntil(() -> {
            synchronized (server.store) {
                return server.store.orders.size() == count;
            }
        });
        synchronized (server.store) {
            return server.store.orders.get(count - 1);
        }
    }

    /** WeChat's answer to a payment, as the WeChat app sends it to WXPayEntryActivity. */
    /** Waits until the app has the answers of all its requests (the pay order's among them). */
    private static void answered() {
        // Waits until OkGo's OkHttp dispatcher has no running calls, so every request the app
        // sent, the pay order's among them, has been answered.
        AppHarness.waitUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        AppHarness.waitUntil(() -> true);
    }

    private void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        // errCode 0 reports a payment and -2 a cancellation, as the two calls in the WeChat test
        // show.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The response is written into a bundle and sent through the SDK's MMessageActV2 to
        // WXPayEntryActivity, with the app id in the content URI.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + WXPayEntryActivity.appId();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Skips what else the app started meanwhile (the pay request's own thread)
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent.getComponent() == null || !WXPayEntryActivity.class.getName().equals(intent.getComponent().getClassName()));
        // The token extra is added to the intent taken from the queue before the entry activity is
        // built, and that activity must finish at once after handling the answer.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(start(WXPayEntryActivity.class, intent).isFinishing());
    }

    @Test
    public void browseTheMallShareAskAndOrderAProduct() {
        ShoppingMainActivity mall = openMall();
        assertEquals(View.VISIBLE, mall.findViewById(R.id.banner).getVisibility());
        // The sale countdown must still be running when the mall opens.
        assertTrue(((cn.iwgang.countdownview.CountdownView) mall.findViewById(R.id.cv_countdown)).getRemainTime() > 0);
        RecyclerView sale = mall.findViewById(R.id.sg_recyclerview);
        assertTrue(texts(mall).contains("情侣手链"));
        // The first sale item opens at ¥99.00, the price the order below doubles.
        sale.getChildAt(0).performClick();
        DetailMainActivity detail = start(DetailMainActivity.class, shadowOf(mall).getNextStartedActivity());
        AppHarness.waitUntil(() -> texts(detail).contains("¥99.00"));

        // The after-sales page
        ((ViewGroup) detail.findViewById(R.id.ll_detail_tabs)).getChildAt(3).performClick();
        AppHarness.waitUntil(() -> texts(detail).contains("七天无理由退换"));
        // Registering a WeChat account with Umeng lets the share complete and report success.
        UMShareAPI.register(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-zhangwei"));
        detail.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        AppHarness.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_poster).performClick();
        // The poster is saved through the content resolver into the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());

        detail.findViewById(R.id.tv_service).performClick();
        Intent service = shadowOf(detail).getNextStartedActivity();
        // The service button opens the P2P chat with demo_service, and that session then holds one
        // message.
        assertEquals("demo_service", service.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        assertEquals(1, NIMClient.getService(MsgService.class).queryMessageListBlock("demo_service", SessionTypeEnum.P2P).size());

        CommitOrderActivity commit = order(detail, 2);
        // Two pieces at 99.00 give the 198.0 shown.
        assertTrue(texts(commit).contains("X2") && texts(commit).contains("198.0元"));
        commit.findViewById(R.id.tv_commit).performClick();
        // Without an address the commit stops with a prompt, and no order reaches the server.
        assertEquals("请填写你的收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.orders.size());

        fillAddress(commit);
        commit.findViewById(R.id.tv_commit).performClick();
        Store.Order order = lastOrder(1);
        assertEquals("701", order.proid);
        // Alipay is the method when no other is picked, and the total is stored with two decimals,
        // 198.00.
        assertEquals("alipay", order.method);
        assertEquals("北京市长安街1号", order.address);
        assertEquals(2, order.amount);
        assertEquals("198.00", order.total);
        // The served Alipay SDK answers without paying
        AppHarness.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(commit).getNextStartedActivity());
        // The failed payment starts no screen and leaves the order unpaid.
        assertEquals("unpaid", order.status);
    }

    @Test
    public void wechatLeavesTheOrderUnpaidUntilItAnswersPaid() {
        CommitOrderActivity commit = order(product(openMall(), 0).get(), 1);
        // Product 0 bought as a single piece totals 45.9.
        assertTrue(texts(commit).contains("45.9元"));
        fillAddress(commit);
        // Picking WeChat before the commit is what stores the order's method as weixin.
        commit.findViewById(R.id.rl_wechat).performClick();
        commit.findViewById(R.id.tv_commit).performClick();
        assertEquals("weixin", lastOrder(1).method);
        assertEquals("45.90", lastOrder(1).total);
        // WeChat isn't installed here: no answer comes, nothing is paid
        answered();
        // Even with every request answered nothing has started, so the order isn't treated as paid
        // without an answer.
        assertNull(shadowOf(commit).getNextStartedActivity());
        // A cancel answer shows the cancel message and still starts no screen.
        wechatAnswers(-2);
        AppHarness.waitUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(commit).getNextStartedActivity());

        // A second commit files a second order, and lastOrder(2) waits for it before WeChat
        // answers that it was paid.
        commit.findViewById(R.id.tv_commit).performClick();
        lastOrder(2);
        answered();
        wechatAnswers(0);
        AppHarness.waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the paid answer finishes the order screen and leads on to PaySuccessActivity with
        // the address.
        assertTrue(commit.isFinishing());
        PaySuccessActivity paid = start(PaySuccessActivity.class, shadowOf(commit).getNextStartedActivity());
        assertTrue(texts(paid).contains("收货地址：北京市长安街1号"));

        // Back to shopping: the two-column list pages by 10, with a way back to the top
        synchronized (server.store) {
            // Ten products added to the store's three make 13, so the list shows 10 and then 3;
            // the adapter counts 2 rows more than products.
            for (int i = 0; i < 10; i++) {
                Store.Product p = new Store.Product();
                p.id = "9" + i;
                p.name = "新品" + i;
                p.icon = "/img/n" + i + ".jpg";
                p.price = p.cost = "10.00";
                server.store.products.add(p);
            }
        }
        paid.findViewById(R.id.tv_shopping).performClick();
        ShoppingActivity shop = start(ShoppingActivity.class, shadowOf(paid).getNextStartedActivity());
        XListView list = shop.findViewById(R.id.list);
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 10 + 2);
        // Selecting row 9 and then reporting an idle scroll is what makes the back-to-top button
        // appear.
        list.setSelection(9);
        AppHarness.waitUntil(() -> true);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View top = shop.findViewById(R.id.img_btn);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // The button hides again once the list is back at row 0.
        AppHarness.waitUntil(() -> top.getVisibility() == View.GONE && list.getFirstVisiblePosition() == 0);
        // The footer's "查看更多" loads the next page; a failed load is asked again, not skipped
        View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        // Pointing the host at port 1 on localhost makes the next load fail; answered waits for
        // that failure before the host is restored.
        PrefsHelper.setString("host", "http://127.0.0.1:1");
        more.performClick();
        answered();
        PrefsHelper.setString("host", server.url());
        more.performClick();
        // The retried load brings the 3 remaining products.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 13 + 2);
        // At the end of the list, a refresh lets the next page load again
        shop.onRefresh();
        // Refresh reloads only the first page of 10, after which the footer works again and
        // reaches 13.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 10 + 2);
        more.performClick();
        AppHarness.waitUntil(() -> list.getAdapter().getCount() == 13 + 2);
    }

    @Test
    public void aProductWithoutItsPictureSharesNothingAndItsFareCountsWithCents() {
        synchronized (server.store) {
            // Gives product 702, which product(…, 0) opens, a picture path the server lacks and a
            // fare with cents.
            server.store.product("702").icon = "/files/missing.jpg";
            server.store.product("702").express = "6.5";
        }
        DetailMainActivity detail = product(openMall(), 0).get();
        // Neither a share nor a poster goes out without the picture
        detail.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        detail.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_poster).performClick();
        AppHarness.waitUntil(() -> true);
        // One turn after both taps, the share dialog is closed and no message appears, neither
        // success nor failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        CommitOrderActivity commit = order(detail, 1);
        // The fare shows as 6.5 and the total as 46.4, so the half yuan of the fare reaches the
        // sum.
        assertTrue(texts(commit).contains("6.5元") && texts(commit).contains("46.4元"));
    }

    @Test
    public void reviewWithStarsPicturesAndAnonymityShowsOnTheProduct() throws Exception {
        ShoppingMainActivity mall = openMall();
        ActivityController<DetailMainActivity> controller = product(mall, 1);
        DetailMainActivity detail = controller.get();
        ((ViewGroup) detail.findViewById(R.id.ll_detail_tabs)).getChildAt(2).performClick();
        // The third tab is the review page, and this product has no reviews yet.
        AppHarness.waitUntil(() -> texts(detail).contains("暂无评价"));
        detail.findViewById(R.id.tv_publish).performClick();
        PublishEvaActivity eva = start(PublishEvaActivity.class, shadowOf(detail).getNextStartedActivity());
        eva.findViewById(R.id.publish).performClick();
        // Publishing without any text is refused with a prompt.
        assertEquals("您还没有填写评价", ShadowToast.getTextOfLatestToast());

        View stars = eva.findViewById(R.id.eva_star);
        // A touch released at 70% of the bar's width, 5 px from its top, sets the level; the
        // stored grade "4" below comes from this touch.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 5, 0));
        assertEquals("好", ((TextView) eva.findViewById(R.id.tv_level)).getText().toString());
        ((EditText) eva.findViewById(R.id.ed_content)).setText("做工不错");
        // tv_hide makes the review anonymous, stored on the server as "1".
        eva.findViewById(R.id.tv_hide).performClick();

        // Two pictures from the gallery
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.widget.GridView grid = eva.findViewById(R.id.pic_gridview);
        // The grid starts with only its add cell; item 1 of the dialog's list starts the gallery.
        grid.getChildAt(0).findViewById(R.id.tv_add).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_items)).getChildAt(1).performClick();
        Intent gallery = shadowOf(eva).getNextStartedActivity();
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(app.getCacheDir(), "pick" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes real 40×40 PNG files into the cache so the picked paths point at existing
                // images.
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            media.setMimeType("image/png");
            picked.add(media);
        }
        shadowOf(eva).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // The two picks come back as the gallery's result, giving 3 cells: two pictures plus the
        // add cell.
        assertEquals(3, grid.getAdapter().getCount());
        // and one more with the camera, which keeps the two
        pick(eva, "拍照", media("shot.png", 0, "image/png"));
        // The camera pick adds a third picture without replacing the first two, making 4 cells.
        assertEquals(4, grid.getAdapter().getCount());

        eva.findViewById(R.id.publish).performClick();
        // The screen finishes after the server accepts the review; the store's last review then
        // carries product 703, grade 4, anonymity and all three pictures.
        AppHarness.waitUntil(eva::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            Store.Review review = server.store.reviews.get(server.store.reviews.size() - 1);
            assertEquals("703", review.proid);
            assertEquals("4", review.grade);
            assertEquals("1", review.anonymous);
            assertEquals(3, review.pics.size());
        }
        // Back on the product, the review page shows it
        controller.pause().resume();
        // Pausing and resuming the product screen makes it show the review page again, now with
        // the anonymous label and 4 stars.
        AppHarness.waitUntil(() -> texts(detail).contains("匿名用户  4星"));
        assertTrue(texts(detail).contains("做工不错"));
    }
}
