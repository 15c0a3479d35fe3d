/*
 * Exercises sign-in under Robolectric against the test backend, with LocalIM for the IM login and
 * UMShareAPI for social answers. Each test starts from reset IM state, a QQ registration with a
 * null answer and a fresh BackendServer. Results are checked in three places: the next started
 * activity, the session values in PrefsHelper, and the server's store of users, codes, uploads and
 * requests. tap clears the AccountUtils click timestamp before every click so quick successive
 * taps aren't dropped. tapUntilToast and nextStarted wait for outcomes that only follow a server
 * reply.
 */
package com.meltedex.tomato.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.meltedex.tomato.AppHarness;
import com.meltedex.tomato.R;
import com.meltedex.tomato.home.HomeJobsTest;
import com.meltedex.tomato.backend.BackendServer;
import com.meltedex.tomato.backend.Store;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.login.view.CompleteInfoActivity;
import com.meltedex.tomato.ui.login.view.ForgetPswActivity;
import com.meltedex.tomato.ui.login.view.LoginActivity;
import com.meltedex.tomato.ui.login.view.RegiterActivity;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.meltedex.tomato.utils.AccountUtils;
import com.netease.nimlib.LocalIM;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * First run and log-in: the login form, social sign-in, the agreement links, password
 * reset, registration and completing the profile, against the backend and IM stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // LocalIM and the UMShareAPI registrations are static and outlive a test, so both are
        // reset before each test; QQ starts with a null answer until a test registers its own map.
        LocalIM.reset();
        UMShareAPI.register(SHARE_MEDIA.QQ, null);
        server = AppHarness.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The login screen as LoginActivity.start opens it, consent given when agreed. */
    private static LoginActivity loginScreen(boolean agreed) {
        // The consent flag is written before the screen is built, so it holds whenever the screen
        // reads it.
        PrefsHelper.setBoolean("login_is_agree", agreed);
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap, not taken for the second tap of a double tap (AccountUtils.isFastClick). */
    private static void tap(Activity activity, int id) throws Exception {
        // isFastClick compares against the static lastClickTime; zeroing it by reflection makes
        // every tap look far from the last one. A renamed field makes this throw
        // NoSuchFieldException.
        Field last = AccountUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        activity.findViewById(id).performClick();
        // Runs the posted main-thread work so checks that need no reply, such as local validation
        // toasts, can follow at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps and waits for the toast the reply leads to. */
    private static void tapUntilToast(Activity activity, int id, String toast) throws Exception {
        // Clearing toasts first keeps an equal toast from an earlier step from ending the wait
        // early.
        ShadowToast.reset();
        tap(activity, id);
        AppHarness.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static Intent nextStarted(Activity activity) {
        // The wait only peeks; the get then consumes the start, so each call returns and removes
        // one started intent.
        AppHarness.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> expected, Intent started) {
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void phoneLoginStoresTheSessionOpensMainAndRefillsTheFormNextTime() throws Exception {
        LoginActivity login = loginScreen(true);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_checkNo, "654321");
        // A wrong password gets the server's error toast, and no screen is started.
        tapUntilToast(login, R.id.btn_ok, "账号或密码错误");
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.et_checkNo, "123456");
        tap(login, R.id.btn_ok);
        assertOpens(MainActivity.class, nextStarted(login));
        assertTrue(login.isFinishing());
        Store.User user = server.store.user("10001");
        // The session mirrors the store's user: the token, the id, an IM token made of "im" plus
        // the token, and flags and balance kept as strings.
        assertEquals(user.token, PrefsHelper.getString("Token"));
        assertEquals("10001", PrefsHelper.getString("userid"));
        assertEquals("im" + user.token, PrefsHelper.getString("im_token"));
        assertEquals("1", PrefsHelper.getString("isfull"));
        assertEquals("3", PrefsHelper.getString("Isvip"));
        assertEquals("1", PrefsHelper.getString("Isauth"));
        assertEquals("500", PrefsHelper.getString("money"));
        assertEquals("0", PrefsHelper.getString("shield"));
        assertEquals(user.nickname, PrefsHelper.getString("login_nickname"));
        assertEquals(user.vorates, PrefsHelper.getString("Vorates"));
        assertEquals("bingo10001", LocalIM.account);

        // A new login screen refills phone and password from the last successful login.
        LoginActivity next = loginScreen(true);
        assertEquals("13800000001", text(next, R.id.et_phone));
        assertEquals("123456", text(next, R.id.et_checkNo));
    }

    @Test
    public void loginFormRefusesWithoutConsentAndChecksPhoneAndPassword() throws Exception {
        LoginActivity login = loginScreen(false);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_checkNo, "123456");
        tap(login, R.id.btn_ok);
        // Without consent, both the form and the QQ button stop at the consent toast.
        assertToast("您还没有同意用户协议和隐私政策");
        ShadowToast.reset();
        tap(login, R.id.login_qq);
        assertToast("您还没有同意用户协议和隐私政策");

        // Tapping the protocol checkbox saves consent to prefs.
        tap(login, R.id.iv_protocol);
        assertTrue(PrefsHelper.getBoolean("login_is_agree", false));
        // Each row is phone, password and expected toast. Phone is checked before password. A
        // 10-digit phone, an empty password, and 5- and 13-character passwords each get their own
        // toast, while "123456" (6 characters) passes.
        String[][] cases = {{"", "123456", "请输入手机号"}, {"1380000000", "123456", "请输入正确的手机号码"},
                {"13800000001", "", "请输入密码"}, {"13800000001", "12345", "请输入正确的密码"},
                {"13800000001", "1234567890123", "请输入正确的密码"}};
        for (String[] c : cases) {
            type(login, R.id.et_phone, c[0]);
            type(login, R.id.et_checkNo, c[1]);
            tap(login, R.id.btn_ok);
            assertToast(c[2]);
        }
        type(login, R.id.et_phone, "138000000012");
        // A twelfth digit is refused as it is typed, before any tap.
        assertToast("请输入正确的手机号码！");
        // None of these checks reached the server; the request log stays empty.
        assertEquals(0, server.store.requests.size());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void socialSignInMakesAnAccountOnceAndGoesOnToCompleteTheProfile() throws Exception {
        Map<String, String> qq = new HashMap<>();
        qq.put("openid", "qq-openid-1");
        qq.put("name", "小番茄");
        qq.put("gender", "女");
        // openid identifies the account, while name and gender prefill the profile; this gender
        // value is stored as sex "1".
        UMShareAPI.register(SHARE_MEDIA.QQ, qq);
        LoginActivity login = loginScreen(true);
        tap(login, R.id.login_qq);
        Intent next = nextStarted(login);
        assertOpens(CompleteInfoActivity.class, next);
        // The login screen stays open because the new account still has to complete its profile,
        // with isfull saved as "0".
        assertFalse(login.isFinishing());
        Store.User user = server.store.user(PrefsHelper.getString("userid"));
        assertEquals("qq-openid-1", user.openid);
        assertEquals("qq", user.platform);
        assertEquals("1", user.sex);
        assertEquals("qq-openid-1", PrefsHelper.getString("login_openid"));
        assertEquals("0", PrefsHelper.getString("isfull"));
        assertEquals("bingo" + user.userid, LocalIM.account);
        // No avatar yet: the profile form starts from the platform's nickname and sex
        CompleteInfoActivity complete = open(CompleteInfoActivity.class, next);
        assertEquals("小番茄", text(complete, R.id.nick_name));
        // sex "1" is shown as radioButton2 checked.
        assertTrue(((RadioButton) complete.findViewById(R.id.radioButton2)).isChecked());

        int accounts = server.store.users.size();
        // Signing in again with the same openid opens the profile form without adding an account.
        tap(login, R.id.login_qq);
        assertOpens(CompleteInfoActivity.class, nextStarted(login));
        assertEquals(accounts, server.store.users.size());

        // An answer without the account's id, and a platform that fails
        qq.remove("openid");
        UMShareAPI.register(SHARE_MEDIA.QQ, qq);
        tap(login, R.id.login_qq);
        // Without an openid the answer is refused with a toast; a registered platform error shows
        // its message after a fixed prefix.
        assertToast("授权有误");
        UMShareAPI.registerError(SHARE_MEDIA.WEIXIN, new IllegalStateException("未安装微信"));
        tap(login, R.id.login_wx);
        assertToast("失败：未安装微信");
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void agreementLinksOfTheLoginFormOpenTheStandInsPages() throws Exception {
        LoginActivity login = loginScreen(false);
        TextView protocol = login.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two spans, in text order. Each opens HelpActivity with its title and a "target"
        // URL on the test server. The page's WebView loads that URL, and the served body contains
        // the title.
        assertEquals(2, links.length);
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(protocol);
            Intent help = shadowOf(login).getNextStartedActivity();
            assertOpens(HelpActivity.class, help);
            assertEquals(titles[i], help.getStringExtra("title"));
            HelpActivity page = open(HelpActivity.class, help);
            WebView web = findWebView(page.getWindow().getDecorView());
            assertEquals(help.getStringExtra("target"), shadowOf(web).getLastLoadedUrl());
            assertTrue(help.getStringExtra("target").startsWith(server.url()));
            try (InputStream in = new URL(help.getStringExtra("target")).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(titles[i]));
            }
        }
    }

    /**
     * Searches the view tree depth first and returns the first WebView, or null if there is none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void resetPasswordBySmsCodeThenTheNewPasswordLogsIn() throws Exception {
        LoginActivity login = loginScreen(true);
        tap(login, R.id.tv_f);
        // The reset form is started for a result, which the login screen receives below.
        Intent forgetIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertOpens(ForgetPswActivity.class, forgetIntent);
        ForgetPswActivity forget = open(ForgetPswActivity.class, forgetIntent);
        type(forget, R.id.et_phone, "13800000003");
        tapUntilToast(forget, R.id.btn_checkno, "获取成功");
        // There is no SMS, so the code is read from the server's store.
        String code = server.store.codes.get("13800000003");
        assertEquals("60s", text(forget, R.id.btn_checkno));
        assertFalse(forget.findViewById(R.id.et_phone).isEnabled());
        // Asking for a code locks the phone field and counts down from 60s; after 61 seconds of
        // looper time the button's label and enabled state are back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(forget, R.id.btn_checkno));
        assertTrue(forget.findViewById(R.id.btn_checkno).isEnabled());

        type(forget, R.id.et_chek, code);
        type(forget, R.id.et_psw, "newpw88");
        tapUntilToast(forget, R.id.btn_ok, "重置密码成功，请牢记新密码");
        assertOpens(LoginActivity.class, nextStarted(forget));
        // The same 200 is handed back to the login screen below with null data, so the refilled
        // password there does not come from the result's data.
        assertEquals(200, shadowOf(forget).getResultCode());
        assertTrue(forget.isFinishing());
        assertEquals("newpw88", server.store.userByPhone("13800000003").password);

        // Back on the login form the new password is filled in, and it logs in
        shadowOf(login).receiveResult(forgetIntent, 200, null);
        assertEquals("newpw88", text(login, R.id.et_checkNo));
        type(login, R.id.et_phone, "13800000003");
        // Cleared so nextStarted sees only the start caused by this tap.
        shadowOf(login).clearNextStartedActivities();
        tap(login, R.id.btn_ok);
        assertOpens(MainActivity.class, nextStarted(login));
        assertEquals("10003", PrefsHelper.getString("userid"));
        type(login, R.id.et_checkNo, "abc123");
        // The account's old password is now refused.
        tapUntilToast(login, R.id.btn_ok, "账号或密码错误");
    }

    @Test
    public void resetFormChecksItsFieldsAndTheCode() throws Exception {
        // Opened on an empty intent, with no login screen behind it.
        ForgetPswActivity forget = open(ForgetPswActivity.class, new Intent());
        type(forget, R.id.et_phone, "1380000");
        tap(forget, R.id.btn_checkno);
        assertToast("请输入正确的手机号");
        type(forget, R.id.et_phone, "13900000000");
        // A 7-digit phone is refused locally. An 11-digit unregistered phone is refused by the
        // server, and the code button stays enabled, so no countdown started.
        tapUntilToast(forget, R.id.btn_checkno, "该手机号未注册");
        assertTrue(forget.findViewById(R.id.btn_checkno).isEnabled());

        // Each row is phone, code, password and expected toast, in the order the form checks them.
        String[][] cases = {{"", "1234", "abcdef", "请输入手机号"}, {"1390000", "1234", "abcdef", "请输入正确的手机号码"},
                {"13800000001", "", "abcdef", "请输入验证码"}, {"13800000001", "1234", "", "请输入密码"},
                {"13800000001", "1234", "abc", "请输入正确的密码"}};
        for (String[] c : cases) {
            type(forget, R.id.et_phone, c[0]);
            type(forget, R.id.et_chek, c[1]);
            type(forget, R.id.et_psw, c[2]);
            tap(forget, R.id.btn_ok);
            assertToast(c[3]);
        }
        type(forget, R.id.et_chek, "1234567");
        // An over-long code and password are refused as they are typed.
        assertToast("请输入正确的验证码！");
        type(forget, R.id.et_psw, "1234567890123");
        assertToast("密码长度6-12位！");
        type(forget, R.id.et_chek, "000000");
        type(forget, R.id.et_psw, "abcdef");
        // A wrong code is refused by the server, and the stored password stays "123456".
        tapUntilToast(forget, R.id.btn_ok, "验证码错误");
        assertEquals("123456", server.store.userByPhone("13800000001").password);
    }

    @Test
    public void registerWithSmsCodeLogsTheNewAccountInToCompleteItsProfile() throws Exception {
        LoginActivity login = loginScreen(true);
        tap(login, R.id.tx_register);
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        assertOpens(RegiterActivity.class, registerIntent);
        RegiterActivity register = open(RegiterActivity.class, registerIntent);
        type(register, R.id.et_phone, "13800000001");
        // A phone that already has an account is refused before any code is sent.
        tapUntilToast(register, R.id.btn_code, "该手机号已注册");

        type(register, R.id.et_phone, "13900000009");
        tapUntilToast(register, R.id.btn_code, "验证码已发送");
        assertEquals("60s", text(register, R.id.btn_code));
        // The code is read back from the store's codes map.
        type(register, R.id.et_code, server.store.codes.get("13900000009"));
        type(register, R.id.et_password, "pass99");
        tap(register, R.id.btn_ok);
        assertOpens(CompleteInfoActivity.class, nextStarted(register));
        Store.User user = server.store.userByPhone("13900000009");
        assertEquals(user.userid, PrefsHelper.getString("userid"));
        assertEquals("0", PrefsHelper.getString("isfull"));
        assertEquals("bingo" + user.userid, LocalIM.account);

        // The new credentials also work through the normal login.
        AppHarness.login("13900000009", "pass99");
        assertEquals(user.userid, PrefsHelper.getString("userid"));
    }

    /** Signs in as a fresh QQ account, as the profile form is reached. */
    private CompleteInfoActivity completeInfoScreen() throws Exception {
        // Only an openid is given, so each test that calls this gets a new account still needing
        // its profile.
        UMShareAPI.register(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "qq-new"));
        LoginActivity login = loginScreen(true);
        tap(login, R.id.login_qq);
        return open(CompleteInfoActivity.class, nextStarted(login));
    }

    /** Picks a picture through the gallery as PictureSelector hands it back (cropped, compressed). */
    private static File pickAvatar(CompleteInfoActivity complete) throws Exception {
        // Storage permissions are granted before the header tap so the gallery opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(complete, R.id.regiter_header);
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        HomeJobsTest.text(chooser.getWindow().getDecorView(), "从相册选择").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(complete).getNextStartedActivityForResult();
        // The result below is delivered on this same IntentForResult, so it reaches the screen
        // with this request code.
        assertEquals(188, gallery.requestCode);
        assertOpens(PictureSelectorActivity.class, shadowOf(complete).getNextStartedActivity());

        File picture = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Only the length matters: the upload check later compares it with the stored upload's
            // size.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // Path, cut path and compressed path all point at one file, so whichever one the screen
        // uploads, its size equals picture.length().
        media.setCut(true);
        media.setCutPath(picture.getPath());
        media.setCompressed(true);
        media.setCompressPath(picture.getPath());
        shadowOf(complete).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
        shadowOf(Looper.getMainLooper()).idle();
        return picture;
    }

    @Test
    public void completeProfileUploadsTheAvatarAndOpensMain() throws Exception {
        CompleteInfoActivity complete = completeInfoScreen();
        File picture = pickAvatar(complete);
        // radioButton1 is saved as sex "2", the reverse of the social sign-in, where sex "1"
        // showed radioButton2.
        complete.findViewById(R.id.radioButton1).performClick();
        type(complete, R.id.nick_name, "番茄妹");
        tap(complete, R.id.btn_ok);
        assertOpens(MainActivity.class, nextStarted(complete));
        Store.User user = server.store.user(PrefsHelper.getString("userid"));
        assertEquals("番茄妹", user.nickname);
        assertEquals("2", user.sex);
        // The user's icon is the key of an upload whose size equals the picked file's length.
        assertEquals(picture.length(), server.store.uploads.get(user.icon).size);
        assertEquals("2", PrefsHelper.getString("sex"));
        assertEquals("番茄妹", PrefsHelper.getString("login_nickname"));
    }

    @Test
    public void completeProfileChecksAvatarSexAndNickname() throws Exception {
        CompleteInfoActivity complete = completeInfoScreen();
        type(complete, R.id.nick_name, "");
        tap(complete, R.id.btn_ok);
        // Checks run avatar, then sex, then nickname; each tap reports the first thing missing.
        assertToast("请选择个人头像！");
        pickAvatar(complete);
        ((android.widget.RadioGroup) complete.findViewById(R.id.sex_check)).clearCheck();
        tap(complete, R.id.btn_ok);
        assertToast("请选择性别！");
        complete.findViewById(R.id.radioButton2).performClick();
        tap(complete, R.id.btn_ok);
        assertToast("请输入昵称！");
        type(complete, R.id.nick_name, "123456");
        tap(complete, R.id.btn_ok);
        assertToast("昵称不能是纯数字！");
        type(complete, R.id.nick_name, "番茄番茄番茄番茄番茄");
        // Ten characters are cut to eight as they are typed, with the too-long toast.
        assertToast("您输入的昵称过长！");
        assertEquals("番茄番茄番茄番茄", text(complete, R.id.nick_name));

        // Taken by another user, then refused by the keywords the login brought
        type(complete, R.id.nick_name, server.store.user("10002").nickname);
        tapUntilToast(complete, R.id.btn_ok, "存在同名昵称");
        type(complete, R.id.nick_name, "加我微信");
        tapUntilToast(complete, R.id.btn_ok, "包含敏感信息，请修改后重试");
        assertNull(shadowOf(complete).peekNextStartedActivity());
        // After the refused attempts the account's icon is still empty; nothing is saved until
        // every check passes.
        assertEquals("", server.store.user(PrefsHelper.getString("userid")).icon);
    }
}
