package com.meltedex.tomato.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.PrefsWriter;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.pay.view.OpenSpecialRightAct;
import com.meltedex.tomato.ui.pay.view.RechargeMoneyAct2;
import com.meltedex.tomato.ui.user.view.EarnMoneyActivity2;
import com.meltedex.tomato.ui.user.view.FeetOnActivity2;
import com.meltedex.tomato.ui.user.view.PurseManActivity;
import com.meltedex.tomato.ui.user.view.PurseWomanActivity;
import com.meltedex.tomato.ui.user.view.info.GoddessTurnActivity;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab (J21-J23): the page, the switches and rates, VIP and goddess, recharge, wallets,
 * earning and footprints, from MainActivity's fifth tab against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    private BackendServer server;
    private Activity main;

    @After
    public void tearDown() {
        BApplication.channelName = "tomato";
        if (server != null) {
            server.stop();
        }
    }

    /** Logs in, opens the main screen and taps the Me tab. */
    private void openMe(String phone, String password) {
        server = AppHarness.startBackend();
        AppHarness.login(phone, password);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_lay05).performClick();
        AppHarness.waitUntil(() -> main.findViewById(R.id.tv_go_vip) != null || main.findViewById(R.id.tv_edit) != null);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHarness.waitUntil(() -> true);
    }

    /** The next screen the activity started, opened with the same intent. */
    private Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void waitToast(String text) {
        AppHarness.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps row i of a list (its row view, as the adapter makes it). */
    private void tapRow(ListView list, int i, int id) {
        list.getAdapter().getView(i, null, list).findViewById(id).performClick();
        AppHarness.waitUntil(() -> true);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The server changes the profile; the app fetches it again ("update_info") and the user pulls to refresh. */
    private void profileChanged(String key, String value) {
        PrefsWriter.with(main).write("update_info");
        AppHarness.waitUntil(() -> value.equals(PrefsHelper.getString(key)));
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof SwipeRefreshLayout.OnRefreshListener) {
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
            }
        }
        AppHarness.waitUntil(() -> true);
    }

    @Test
    public void mePageShowsTheProfileAndTheVipCardByLevel() throws Exception {
        openMe("13800000001", "123456");
        RecyclerView menu = main.findViewById(R.id.recycler_menu);
        AppHarness.waitUntil(() -> menu.getAdapter().getItemCount() == 2);
        String texts = AppHarness.texts(main.findViewById(R.id.refresh_layout));
        System.out.println("== me\n" + texts);
        assertTrue(texts.contains("张伟\n10001\n"));
        assertEquals("2030-12-31", text(main, R.id.tv_vip_tips));
        assertEquals("查看特权", text(main, R.id.tv_go_vip));
        assertEquals("500.0", text(main, R.id.tv_money));
        assertEquals("已认证", text(main, R.id.tv_auth));
        // VIP 3: no visitor count; a man has no call switches
        assertEquals(View.GONE, main.findViewById(R.id.tv_footer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_audio).getVisibility());

        // The membership lapses: open it, visitors counted (10002 and 10004 visited)
        Store.User me = server.store.user("10001");
        synchronized (server.store) {
            me.isvip = "0";
        }
        profileChanged("Isvip", "0");
        assertEquals("立即开通", text(main, R.id.tv_go_vip));
        assertEquals("成为贵族，享受更多优质内容", text(main, R.id.tv_vip_tips));
        AppHarness.waitUntil(() -> main.findViewById(R.id.tv_footer).getVisibility() == View.VISIBLE);
        assertEquals("+2", text(main, R.id.tv_footer));

        // Level 1 still counts visitors
        synchronized (server.store) {
            me.isvip = "1";
            me.vipexpired = "2031-01-31";
        }
        profileChanged("Isvip", "1");
        assertEquals("2031-01-31", text(main, R.id.tv_vip_tips));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_footer).getVisibility());

        click(main, R.id.tv_go_vip);
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenSpecialRightAct.class.getName(), vip.getComponent().getClassName());
        assertEquals("1", vip.getStringExtra("vip"));
    }
}
