/*
 * Shared steps for the profile tests. After each action the helpers call AppHarness.waitUntil with
 * a condition that is already true, so assertions made right after a helper see the settled
 * screen. next and returnResult work as a pair: the caller peeks the started intent, next consumes
 * it to build the new screen, and returnResult hands that screen's result back with the peeked
 * intent. picture writes a real PNG of a chosen size, and pick answers the activity's latest
 * request for a result with those files in PictureSelector's result format.
 */
package com.meltedex.tomato.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.LocalBroadcaster;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.user.view.UserFragment2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** Steps the Me-tab tests share: the Me tab, taps, the next screen, toasts, picked pictures. */
final class UserScreens {

    private UserScreens() {
    }

    /** The main screen of the logged-in user with the Me tab tapped. */
    static Activity openMe() {
        // Builds the main screen for whoever AppHarness logged in and switches to the Me tab.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_lay05).performClick();
        AppHarness.waitUntil(() -> true);
        return main;
    }

    /** The server changed the profile: the app fetches it again ("update_info") and the user pulls to refresh. */
    static void profileChanged(Activity main, String key, String value) {
        // The broadcast makes the app fetch the profile; the wait ends once the given preference
        // holds the new value, and only then is the Me tab refreshed.
        LocalBroadcaster.getInstance(main).send("update_info");
        AppHarness.waitUntil(() -> value.equals(PrefsHelper.getString(key)));
        fragment(main, UserFragment2.class).onRefresh();
        AppHarness.waitUntil(() -> true);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first support fragment of the type; the activity must be a FragmentActivity
        // or the cast fails, and it throws if none matches.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(View root, int id) {
        // The view must be a TextView, or this throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Clears the toasts, taps and runs what the tap posted. */
    static void tap(View view) {
        // Reset first, so a toast read afterwards comes from this tap; a leftover toast from an
        // earlier step could otherwise match.
        ShadowToast.reset();
        view.performClick();
        AppHarness.waitUntil(() -> true);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        AppHarness.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen the activity started, opened with the same intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the started queue, so each started screen can be opened only once;
        // the class name is asserted before the screen is built with the same extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen started for a result ends with its result; it goes back to the one that asked. */
    static void returnResult(Activity from, Intent request, Activity done) {
        // Passes the finished screen's result code and data to the screen that asked, matched by
        // the peeked request.
        shadowOf(from).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppHarness.waitUntil(() -> true);
    }

    /** A picture file of at least size bytes in the app's cache. */
    static File picture(String name, long size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small valid PNG, so image decoding on the app side has real data.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file is only ever grown: setLength pads it with zero bytes up to size. For 5242881
        // bytes the PNG data stays at the front; with size 0 nothing changes.
        if (file.length() < size) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(size);
            }
        }
        return file;
    }

    /**
     * PictureSelector answers the activity's request with these files, as it does after a pick
     * (cropped and compressed when asked so).
     */
    static void pick(Activity activity, File... files) {
        // Takes the latest request made for a result; its request code is what routes the answer
        // back to the right handler.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<LocalMedia> media = new ArrayList<>();
        for (File file : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(file.getPath());
            m.setRealPath(file.getPath());
            // The original, cut and compressed paths all point to the same file, so whichever path
            // the app reads, it gets this file.
            m.setCut(true);
            m.setCutPath(file.getPath());
            m.setCompressed(true);
            m.setCompressPath(file.getPath());
            media.add(m);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(media));
        AppHarness.waitUntil(() -> true);
    }
}
