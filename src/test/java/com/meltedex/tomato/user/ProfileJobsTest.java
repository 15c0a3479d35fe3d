/*
 * Drives the profile, verification and album screens of a logged-in user under Robolectric, with
 * every request answered by the BackendServer that setUp starts and tearDown stops. Each test
 * checks both what the screens show and what landed in the server's Store. A test logs in, opens
 * the Me tab and moves screen to screen with next, which rebuilds each started activity from its
 * intent. For screens started for a result, the intent is peeked first, because next consumes it
 * and returnResult needs it. Pictures arrive through pick, and the test writes to the Store
 * directly only while holding the Store's lock.
 */
package com.meltedex.tomato.user;

import static com.meltedex.tomato.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.R;
import com.meltedex.tomato.home.HomeJobsTest;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.luck.LuckMeFragment;
import com.meltedex.tomato.ui.user.bean.PicBean;
import com.meltedex.tomato.ui.user.view.FaceVerifyActivity;
import com.meltedex.tomato.ui.user.view.UserFragment2;
import com.meltedex.tomato.ui.user.view.info.AuthActivity;
import com.meltedex.tomato.ui.user.view.info.EditJobAct;
import com.meltedex.tomato.ui.user.view.info.EditNameAct;
import com.meltedex.tomato.ui.user.view.info.EditPersonalAct;
import com.meltedex.tomato.ui.user.view.info.EditSignAct;
import com.meltedex.tomato.ui.user.view.info.GoddessAbilityActivity;
import com.meltedex.tomato.ui.user.view.info.EditPhotoGridActivity;
import com.meltedex.tomato.ui.user.view.info.RealAuthActivity;
import com.meltedex.tomato.ui.user.view.photo.PhotoGridActivity;
import com.meltedex.tomato.ui.user.view.photo.PrivatePhotoGridActivity;
import com.meltedex.tomato.ui.user.view.photo.ShowBigImgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Profile, verification and photos, from the Me tab against the backend stand-in.
 * PictureSelector's pick is fed back as the library returns it (PictureSelector.putIntentResult).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * One server per test; the tests read its store after the app's requests to prove what
     * actually reached it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Granted up front so the camera, gallery and recorder screens proceed without a
        // permission prompt, which these tests never answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // A device with its storage mounted (the voice signature is recorded there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Started before any login, since AppHarness.login and every screen talk to it.
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next test's setUp starts its own server.
        server.stop();
    }

    private static void confirmPopup() {
        // Taps OK on the most recent PopupWindow; the address, height and birthday pickers each
        // open one, and the test confirms without scrolling, so it expects whatever value the
        // picker starts on.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.widgets_tv_ok));
    }

    /** Opens a text editor of the profile, saves the value and brings the result back. */
    private static void editField(Activity edit, int row, Class<? extends Activity> editor, String value) {
        // The editor is started for a result, so its request intent must be captured before next
        // takes it off the queue.
        click(edit, row);
        // Peeked rather than taken: next consumes this same intent, and returnResult needs it to
        // match the request.
        Intent request = shadowOf(edit).peekNextStartedActivity();
        Activity field = next(edit, editor);
        setText(field, R.id.et_content, value);
        click(field, R.id.tv_save);
        // Saving finishes the editor only after its request returns, so the result is read once it
        // is finishing.
        AppHarness.waitUntil(field::isFinishing);
        returnResult(edit, request, field);
    }

    private static EditPersonalAct openEdit(Activity main) {
        // The edit screen fills its fields only after the profile request returns, so the helper
        // waits for a non-empty name before any test reads them.
        click(main, R.id.iv_edit);
        EditPersonalAct edit = next(main, EditPersonalAct.class);
        AppHarness.waitUntil(() -> !text(edit, R.id.txt_name).isEmpty());
        return edit;
    }

    @Test
    public void profileEditsReachTheServerAndShowWhenReopened() {
        AppHarness.login("13800000002", "123456");
        Activity main = openMe();
        EditPersonalAct edit = openEdit(main);
        assertEquals("李娜", text(edit, R.id.txt_name));
        assertEquals("设计师", text(edit, R.id.txt_job));
        assertEquals("上海", text(edit, R.id.txt_adress));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rl_chat_ability).getVisibility());
        // Logging in also stored this user in the local database.
        assertNotNull(DatabaseManager.getInstance().findUser("10002"));

        // The nickname editor checks before it saves
        click(edit, R.id.edit_name);
        // Opened by hand instead of through editField, so the rejected save can be checked; an
        // all-digit name only raises a toast and is never saved.
        Activity name = next(edit, EditNameAct.class);
        assertEquals("李娜", text(name, R.id.et_content));
        setText(name, R.id.et_content, "12345");
        click(name, R.id.tv_save);
        assertEquals("昵称不能是纯数字！", toast());
        // Each editor saves and returns its value, and the edit screen shows it; the unused
        // rejected editor above does not affect this.
        editField(edit, R.id.edit_name, EditNameAct.class, "娜娜");
        editField(edit, R.id.edit_job, EditJobAct.class, "摄影师");
        editField(edit, R.id.edit_sign, EditSignAct.class, "看山看海");
        assertEquals("娜娜", text(edit, R.id.txt_name));
        assertEquals("摄影师", text(edit, R.id.txt_job));
        assertEquals("看山看海", text(edit, R.id.txt_sign));

        // Each picker needs a popup confirmation; the address and birthday come out as the
        // pickers' starting values.
        click(edit, R.id.edit_address);
        confirmPopup();
        AppHarness.waitUntil(() -> text(edit, R.id.txt_adress).equals("广东省 深圳市"));
        click(edit, R.id.edit_height);
        confirmPopup();
        // Height depends on the picker's default, so only the unit suffix is awaited, and the
        // exact text is kept to compare with the server and the reopened screen.
        AppHarness.waitUntil(() -> text(edit, R.id.txt_height).endsWith("CM"));
        String height = text(edit, R.id.txt_height);
        click(edit, R.id.edit_birthday);
        confirmPopup();
        AppHarness.waitUntil(() -> text(edit, R.id.txt_birthday).equals("2000-1-1"));

        click(edit, R.id.rl_chat_ability);
        // Peeked for returnResult for the same reason as in editField.
        Intent request = shadowOf(edit).peekNextStartedActivity();
        Activity ability = next(edit, GoddessAbilityActivity.class);
        ListView list = ability.findViewById(R.id.list);
        // The skill list loads from the server, and its first item is the one chosen.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() > 0);
        String skill = (String) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        returnResult(edit, request, ability);
        // The stored preference changes once the choice has gone through, which makes it the
        // signal to wait on.
        AppHarness.waitUntil(() -> skill.equals(PrefsHelper.getString("goddesability")));

        // Read straight from the Store; joining six fields into one string lets a single assertion
        // show every mismatch at once.
        Store.User me = server.store.user("10002");
        assertEquals("娜娜|摄影师|看山看海|广东省 深圳市|" + height + "|2000-1-1",
                me.nickname + "|" + me.job + "|" + me.sign + "|" + me.city + "|" + me.height + "|" + me.birthday);
        assertTrue(!me.ability.isEmpty());

        // Finished and reopened from the same main screen, so the values come from a new profile
        // fetch rather than from the views that were edited.
        edit.finish();
        EditPersonalAct again = openEdit(main);
        assertEquals("娜娜", text(again, R.id.txt_name));
        assertEquals("摄影师", text(again, R.id.txt_job));
        assertEquals("看山看海", text(again, R.id.txt_sign));
        assertEquals("广东省 深圳市", text(again, R.id.txt_adress));
        assertEquals(height, text(again, R.id.txt_height));
        assertEquals("2000-1-1", text(again, R.id.txt_birthday));
        assertEquals(skill, text(again, R.id.txt_chat_ability));
    }

    /**
     * Opens the source dialog from the given row and taps the entry with that label, found inside
     * the latest dialog's views.
     */
    private static void chooseGallery(Activity activity, View row) throws Exception {
        // PictureSelector ignores a second opening within 800 ms
        Thread.sleep(800);
        tap(row);
        tap(HomeJobsTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
    }

    @Test
    public void avatarIsCheckedAndUploadedAndTheVoiceSignatureRecorded() throws Exception {
        AppHarness.login("13800000001", "123456");
        EditPersonalAct edit = openEdit(openMe());
        // Kept so the refreshed profile can be detected after the upload.
        String icon = PrefsHelper.getString("login_icon");
        chooseGallery(edit, edit.findViewById(R.id.edit_header));
        // One byte over 5 MiB (5 * 1024 * 1024 + 1 = 5242881 bytes) is refused with a toast before
        // anything is uploaded.
        pick(edit, picture("big.png", 5 * 1024 * 1024 + 1));
        assertEquals("图片过大，请重新选择", toast());
        chooseGallery(edit, edit.findViewById(R.id.edit_header));
        // Size 0 leaves the small 8x8 PNG as written, which passes the size check.
        pick(edit, picture("face.png", 0));
        waitToast("更新头像成功");
        // The profile is fetched again with the new avatar
        AppHarness.waitUntil(() -> !icon.equals(PrefsHelper.getString("login_icon")));
        Store.User me = server.store.user("10001");
        // The upload record whose path the user's icon now holds must carry the picked file's
        // name, which ties the new avatar to this file.
        assertEquals("face.png", server.store.uploads.values().stream().filter(u -> u.path.equals(me.icon)).findFirst().get().name);

        // Start, stop, then complete sends the recording; the server then holds a voice path under
        // /files/, which shows it went through the upload.
        click(edit, R.id.voice_get);
        Dialog record = ShadowDialog.getLatestDialog();
        tap(record.findViewById(R.id.audio_start));
        tap(record.findViewById(R.id.audio_stop));
        tap(record.findViewById(R.id.complete_layout));
        waitToast("修改语音签名成功");
        assertTrue(me.voice.startsWith("/files/"));
    }

    @Test
    public void voiceRecorderIsReleasedWhenStartedAgainAndStopsOnCancel() {
        AppHarness.login("13800000001", "123456");
        EditPersonalAct edit = openEdit(openMe());
        click(edit, R.id.voice_get);
        Dialog record = ShadowDialog.getLatestDialog();
        tap(record.findViewById(R.id.audio_start));
        // Read by reflection from EditPersonalAct's private mediaRecorder field, so renaming that
        // field breaks this test.
        MediaRecorder first = ReflectionHelpers.getField(edit, "mediaRecorder");
        // Starting again must release the first recorder and put a new, recording one in the
        // field.
        tap(record.findViewById(R.id.audio_start));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        MediaRecorder second = ReflectionHelpers.getField(edit, "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(second).getState());
        // Cancel must bring the current recorder back to its initial state, not release it.
        tap(record.findViewById(R.id.btn_cannel));
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(second).getState());
    }

    /** AuthActivity's face photo: FaceVerifyActivity takes it with the camera and hands it back. */
    private static void takeFacePhoto(AuthActivity auth) throws Exception {
        // FaceVerifyActivity is started for a result; its request is peeked before next consumes
        // it.
        click(auth, R.id.img_personal);
        Intent request = shadowOf(auth).peekNextStartedActivity();
        FaceVerifyActivity face = next(auth, FaceVerifyActivity.class);
        // btn_ok starts the camera request, which pick answers with face.png.
        click(face, R.id.btn_ok);
        pick(face, picture("face.png", 0));
        // The face screen finishes itself after the picture, so its result is ready to hand back.
        assertTrue(face.isFinishing());
        returnResult(auth, request, face);
    }

    @Test
    public void verificationBindsThePhoneBySmsAndTakesTheFacePhoto() throws Exception {
        AppHarness.login("13800000003", "abc123");
        Activity main = openMe();
        // This user starts out unverified.
        assertEquals("未认证", text(main, R.id.tv_auth));
        click(main, R.id.ll_auth);
        Activity intro = next(main, RealAuthActivity.class);
        assertEquals("根据相关规定，认证能提高约会率", text(intro, R.id.tips));
        click(intro, R.id.btn_ok);
        // The intro closes itself when it moves on to AuthActivity.
        assertTrue(intro.isFinishing());
        AuthActivity auth = next(intro, AuthActivity.class);
        // The phone row shows for this user; for the user in the next test it is hidden.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_real_phone).getVisibility());

        // The checks fire in order: empty phone, a ten-digit number, missing code, missing photo.
        // Each step fixes one problem and reveals the next.
        click(auth, R.id.btn_ok);
        assertEquals("请输入手机号", toast());
        setText(auth, R.id.et_phone, "1390000000");
        click(auth, R.id.btn_ok);
        assertEquals("请输入正确的手机号码", toast());
        setText(auth, R.id.et_phone, "13900000003");
        click(auth, R.id.btn_ok);
        assertEquals("请输入验证码", toast());
        click(auth, R.id.tv_get_code);
        waitToast("获取成功");
        // The code is read from the server's record of sent codes for that phone.
        setText(auth, R.id.et_chek, server.store.codes.get("13900000003"));
        click(auth, R.id.btn_ok);
        assertEquals("您还没有拍照！", toast());

        takeFacePhoto(auth);
        click(auth, R.id.btn_ok);
        AppHarness.waitUntil(() -> auth.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
        // "2" is the value the server holds after submission; the next test shows the Me tab
        // reading it as pending.
        assertEquals("2", PrefsHelper.getString("Isauth"));
        Store.User me = server.store.user("10003");
        // Verification state, the bound phone and the bind flag are joined into one line so a
        // single assertion covers all three.
        assertEquals("2|13900000003|1", me.isauth + "|" + me.phone + "|" + me.isbind);
        assertTrue(me.authPic.startsWith("/files/"));
    }

    @Test
    public void verificationStatesAndThePhotoOnlyPathOfABoundPhone() throws Exception {
        AppHarness.login("13800000001", "123456");
        Activity main = openMe();
        click(main, R.id.ll_auth);
        // A verified user is refused at the Me tab, before the intro is ever started.
        assertEquals("你已经认证成功！", toast());
        // Reached from elsewhere (publishing, earning), the intro turns a verified user away
        Activity intro = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        click(intro, R.id.btn_ok);
        assertEquals("您已经通过认证，无需重复认证", toast());
        assertTrue(intro.isFinishing());

        // The server asks for verification again
        synchronized (server.store) {
            server.store.user("10001").isauth = "3";
        }
        profileChanged(main, "Isauth", "3");
        assertEquals("请重新认证", text(main, R.id.tv_auth));
        click(main, R.id.ll_auth);
        intro = next(main, RealAuthActivity.class);
        click(intro, R.id.btn_ok);
        AuthActivity auth = next(intro, AuthActivity.class);
        // With the phone already bound, only the photo is asked for.
        assertEquals(View.GONE, auth.findViewById(R.id.ll_real_phone).getVisibility());
        click(auth, R.id.btn_ok);
        assertEquals("您还没有拍照！", toast());
        takeFacePhoto(auth);
        click(auth, R.id.btn_ok);
        AppHarness.waitUntil(() -> auth.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
        assertEquals("2", server.store.user("10001").isauth);

        // Pending: the Me tab and the intro say so
        fragment(main, UserFragment2.class).onRefresh();
        assertEquals("认证中", text(main, R.id.tv_auth));
        click(main, R.id.ll_auth);
        assertEquals("认证中！", toast());
        // Built directly again, to check the intro's own pending message.
        intro = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        click(intro, R.id.btn_ok);
        assertEquals("认证审核中", toast());
    }

    @Test
    public void albumUploadsOpensBigAndDeletes() throws Exception {
        // The Me tab in review mode (LuckMeFragment) has the album entry
        server.store.conf.getAsJsonObject("system").addProperty("shield", "1");
        AppHarness.login("13800000001", "123456");
        Activity main = openMe();
        tap(fragment(main, LuckMeFragment.class).getView().findViewById(R.id.tv_photo_boy));
        PhotoGridActivity album = next(main, PhotoGridActivity.class);
        GridView grid = album.findViewById(R.id.pic_gridview);
        // Two items for one stored photo: position 0 is the add cell, as the later counts confirm
        // (3 photos on the server, 4 items).
        AppHarness.waitUntil(() -> grid.getAdapter().getCount() == 2);

        chooseGallery(album, grid.getAdapter().getView(0, null, grid));
        // The gallery was opened for up to nine pictures.
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum);
        // Two picked files give 2 more items (4) and 3 photos on the server.
        pick(album, picture("a.png", 0), picture("b.png", 0));
        AppHarness.waitUntil(() -> grid.getAdapter().getCount() == 4);
        assertEquals(3, server.store.photos.stream().filter(p -> p.userid.equals("10001")).count());
        chooseGallery(album, grid.getAdapter().getView(0, null, grid));
        // An empty pick still returns RESULT_OK, but with no media, which triggers the
        // nothing-selected toast.
        pick(album);
        assertEquals("您还没有选择图片", toast());

        // Position 2 is the second photo after the add cell, so the viewer shows 2 of 3.
        tap(grid.getAdapter().getView(2, null, grid));
        ShowBigImgActivity big = next(album, ShowBigImgActivity.class);
        assertEquals("2/3", text(big, R.id.tv_index));

        click(album, R.id.edotpr_btn);
        Intent request = shadowOf(album).peekNextStartedActivity();
        EditPhotoGridActivity edit = next(album, EditPhotoGridActivity.class);
        GridView photos = edit.findViewById(R.id.grid);
        // The edit grid lists only the 3 photos, with no add cell.
        AppHarness.waitUntil(() -> photos.getAdapter().getCount() == 3);
        // Deleting with nothing selected only raises a toast; after selecting the first photo the
        // delete goes through.
        click(edit, R.id.tv_delete);
        assertEquals("请选择照片", toast());
        photos.performItemClick(null, 0, 0);
        click(edit, R.id.tv_delete);
        waitToast("删除成功");
        returnResult(album, request, edit);
        // Back in the album, 2 photos plus the add cell make 3 items.
        AppHarness.waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals(2, server.store.photos.stream().filter(p -> p.userid.equals("10001")).count());
    }

    /**
     * Counts private pictures from position 1, skipping the add cell at 0; a getPrivate of "1"
     * marks one as private.
     */
    private static int privateCount(GridView grid) {
        int count = 0;
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            count += "1".equals(((PicBean) grid.getAdapter().getItem(i)).getPrivate()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void privatePhotosHaveAPriceFloorAndLevelOneSetsTwo() {
        // Seeds three non-private photos for this user under the store's lock, before login, so
        // the album loads them on open.
        synchronized (server.store) {
            for (int i = 0; i < 3; i++) {
                Store.Photo p = new Store.Photo();
                p.id = server.store.newId();
                p.userid = "10006";
                p.url = "/img/ph603.jpg";
                p.time = Store.now();
                server.store.photos.add(p);
            }
        }
        AppHarness.login("13800000006", "123456");
        // The user's own album is opened directly with the userId extra; the test waits for rl_bn,
        // whose btn_ok leads to the private-photo screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGridActivity.class).putExtra("userId", "10006");
        PhotoGridActivity album = Robolectric.buildActivity(PhotoGridActivity.class, intent).setup().get();
        AppHarness.waitUntil(() -> album.findViewById(R.id.rl_bn).getVisibility() == View.VISIBLE);
        click(album, R.id.btn_ok);
        PrivatePhotoGridActivity priv = next(album, PrivatePhotoGridActivity.class);
        GridView grid = priv.findViewById(R.id.pic_gridview);
        // 4 items: the add cell plus the 3 seeded photos.
        AppHarness.waitUntil(() -> grid.getAdapter().getCount() == 4);

        // The price steps by 5 with a floor of 5. From 10, the first reduce gives 5 and the second
        // stays at 5; two adds then give 10 and 15.
        assertEquals("10", text(priv, R.id.txt_number));
        click(priv, R.id.txt_reduce);
        click(priv, R.id.txt_reduce);
        assertEquals("5", text(priv, R.id.txt_number));
        click(priv, R.id.txt_add);
        click(priv, R.id.txt_add);
        assertEquals("15", text(priv, R.id.txt_number));
        // Confirming with no photo ticked is refused.
        click(priv, R.id.btn_ok);
        assertEquals("请选择照片", toast());

        // Level 1 (Isvip "1") may keep two private photos
        for (int i = 1; i <= 3; i++) {
            tap(grid.getAdapter().getView(i, null, grid));
        }
        click(priv, R.id.btn_ok);
        assertEquals("普通特权只能设置2张私密照", toast());
        // Tapping the third again unticks it, leaving two, which the server accepts.
        tap(grid.getAdapter().getView(3, null, grid));
        click(priv, R.id.btn_ok);
        waitToast("设置私密照成功");
        // Both private photos carry the price of 15 set above.
        assertEquals(2, server.store.photos.stream().filter(p -> p.userid.equals("10006") && p.isPrivate.equals("1") && p.price == 15).count());
        // Reloaded with two private photos: ticking the third goes over the limit
        AppHarness.waitUntil(() -> privateCount(grid) == 2);
        // Only the non-private photo is ticked, so it is not unticked; with the two already
        // private, that makes three.
        for (int i = 1; i <= 3; i++) {
            if (!"1".equals(((PicBean) grid.getAdapter().getItem(i)).getPrivate())) {
                tap(grid.getAdapter().getView(i, null, grid));
            }
        }
        click(priv, R.id.btn_ok);
        assertEquals("普通特权只能设置2张私密照", toast());
    }
}
