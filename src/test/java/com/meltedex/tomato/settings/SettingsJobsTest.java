package com.meltedex.tomato.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.R;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.user.view.MsgNotifyActivity;
import com.meltedex.tomato.ui.user.view.UserSettingActivity;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nimlib.LocalIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J32-J40: the settings screens reached from Me -> UserSettingActivity, with a logged-in account,
 * against the backend and IM stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        LocalIM.reset();
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks a row of the given screen and opens the screen it starts, as the app does. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static UserSettingActivity settings() {
        return Robolectric.buildActivity(UserSettingActivity.class).setup().get();
    }

    @Test
    public void meOpensSettingsAndNotifySwitchesReachTheIm() {
        AppHarness.login("13800000001", "123456");
        Intent intent = new Intent().putExtra("tab_num", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        UserSettingActivity settings = open(main, R.id.ll_setting, UserSettingActivity.class);

        MsgNotifyActivity notify = open(settings, R.id.rl_msg, MsgNotifyActivity.class);
        int[] ids = {R.id.notify_switch, R.id.show_msg, R.id.voice_switch, R.id.vibrate_switch};
        for (int id : ids) {
            assertTrue(((CheckBox) notify.findViewById(id)).isChecked());
            notify.findViewById(id).performClick();
        }
        assertFalse(UserPreferences.getNotificationToggle() || UserPreferences.getNotificationFoldedToggle()
                || UserPreferences.getRingToggle() || UserPreferences.getVibrateToggle());
        assertFalse(LocalIM.notificationOn || LocalIM.pushEnabled);
        assertFalse(LocalIM.notificationConfig.notificationFolded || LocalIM.notificationConfig.ring
                || LocalIM.notificationConfig.vibrate);

        notify = Robolectric.buildActivity(MsgNotifyActivity.class).setup().get();
        for (int id : ids) {
            assertFalse(((CheckBox) notify.findViewById(id)).isChecked());
        }
    }
}
