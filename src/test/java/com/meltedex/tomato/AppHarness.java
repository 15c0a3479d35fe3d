/*
 * Test helpers around Robolectric. startBackend points the app's "host" setting at a local
 * backend. login drives LoginPresenter through a stub view and blocks until it reports. waitUntil
 * runs the main looper so callbacks posted from network threads execute. texts and screenshot read
 * what a view tree shows, as text or as a PNG.
 */
package com.meltedex.tomato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.login.presenter.LoginPresenter;
import com.meltedex.tomato.ui.login.view.ILoginView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Steps the tests share: the backend stand-in behind the "host" setting, a login as the app does
 * it, waiting for replies that arrive from OkHttp's threads, and what a screen shows.
 */
public final class AppHarness {

    private AppHarness() {
    }

    public static BackendServer startBackend() {
        BackendServer server = BackendServer.start();
        // Must run before the app reads "host", so that every request goes to this server.
        PrefsHelper.setString("host", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs the tasks other threads have posted to the main looper, which is where
            // replies land.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // A short sleep between checks lets the network threads progress. The deadline is
                // tested only after the condition, so a success on the last pass still counts.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through LoginPresenter, which stores the session and logs into the IM. */
    public static void login(String phone, String password) {
        // A one-element array lets the anonymous view hand back a result; null means no reply yet.
        final String[] result = new String[1];
        new LoginPresenter(RuntimeEnvironment.getApplication(), new ILoginView() {
            public void showError(String error) {
                result[0] = "error: " + error;
            }

            public void dismissLoading() {
            }

            public void showSuccess() {
                result[0] = "ok";
            }

            public void showCode() {
            }
        }).login(phone, password, "");
        waitUntil(() -> result[0] != null);
        // Anything but success fails the calling test with the error text.
        if (!"ok".equals(result[0])) {
            throw new AssertionError(result[0]);
        }
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view skips its whole subtree, so children of hidden parents never show
        // up.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity and the windows over it (dialogs) into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name, View... overlays) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Falls back to 1080x1920 when the window hasn't been laid out and reports zero size.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View overlay : overlays) {
            canvas.save();
            // Centres each overlay; for example, a 900px-wide dialog on a 1080px canvas moves
            // right by 90px.
            canvas.translate((width - overlay.getWidth()) / 2f, (height - overlay.getHeight()) / 2f);
            overlay.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
