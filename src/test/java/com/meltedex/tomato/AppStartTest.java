/*
 * Drives the app's start through Robolectric: launch builds whatever activity the manifest marks
 * as launcher and runs it through setup. With no consent stored, the first screen shows a dialog
 * whose links, OK and cancel are checked in turn. With a stored login and consent, the app goes
 * straight to the main screen. Tests that start a backend stop it in tearDown.
 */
package com.meltedex.tomato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.login.view.LoginActivity;
import com.meltedex.tomato.ui.user.view.HelpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as README's start command runs it: the launcher intent of the manifest, the consent
 * dialog on the first run, then the login screen; with a stored session, the main screen. Prints
 * the texts on the screens and writes PNG screenshots to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private BackendServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the intent, so the test follows whatever the manifest declares
        // instead of naming the splash screen.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup creates, starts and resumes the activity, so the dialog is already showing on
        // return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void firstRunAsksConsentThenOpensLogin() throws Exception {
        server = AppHarness.startBackend();
        Activity splash = launch();
        // The newest dialog shown; the splash screen has just shown the consent dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        String texts = AppHarness.texts(consent.getWindow().getDecorView());
        System.out.println("== consent dialog\n" + texts);
        assertTrue(texts.contains("《用户协议》") && texts.contains("《隐私政策》"));
        AppHarness.screenshot(splash, "start-consent", consent.getWindow().getDecorView());

        // Both links open the stand-in's pages in HelpActivity
        TextView content = consent.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(content);
            // Each call takes the next started intent from the queue, so every link is matched to
            // its own start.
            Intent help = shadowOf(splash).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
            // Checks that the page lies on the backend that startBackend registered under "host".
            assertTrue(help.getStringExtra("target").startsWith(server.url()));
        }

        consent.findViewById(R.id.tv_ok).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so any extras the splash passed reach LoginActivity.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        texts = AppHarness.texts(login.getWindow().getDecorView());
        System.out.println("== login screen\n" + texts);
        assertTrue(texts.contains("登录"));
        AppHarness.screenshot(login, "start-login");
    }

    @Test
    public void refusingConsentClosesTheApp() throws Exception {
        // No backend is started for this path; cancelling finishes the splash and starts nothing.
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storedSessionOpensMainScreen() throws Exception {
        server = AppHarness.startBackend();
        // Logging in first stores the session the splash checks for.
        AppHarness.login("13800000001", "123456");
        // Marks consent as given, so no dialog blocks the start.
        PrefsHelper.setBoolean("login_is_agree", true);
        Activity splash = launch();
        // The splash leaves on its own, possibly after a delay, so the test waits for it to finish
        // before reading the started intent.
        AppHarness.waitUntil(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
