/*
 * Every way into the app ends in LoginCallback. Login, third-party openid login and registration
 * post their form and hand the answer to it. It writes the session and profile into the prefs in
 * one commit, saves the system settings and notice to the database, then logs into the IM as
 * "bingo" plus the user id. The view hears showSuccess only after the IM login succeeds, and every
 * failure dismisses loading and shows an error. SMS codes and password reset are separate requests
 * that report straight to the view.
 */
package com.meltedex.tomato.ui.login.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.bean.response.LoginResponse;
import com.meltedex.tomato.bean.response.LoginSystemBean;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.login.view.ILoginView;
import com.meltedex.tomato.utils.DeviceUtils;
import com.meltedex.tomato.utils.SignUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login, third-party login, registration, SMS codes and password reset. A successful login is kept
 * in the prefs under the names their readers use, then the IM is logged in and the view routes.
 */
public class LoginPresenter {
    private Context mContext;
    private ILoginView mView;
    private Gson gson = new Gson();

    public LoginPresenter(Context context, ILoginView view) {
        this.mContext = context;
        this.mView = view;
    }

    public void login(final String phone, final String password, String code) {
        JSONObject object = new JSONObject();
        try {
            object.put("user", phone);
            object.put("password", password);
            object.put("code", code);
            // The device udid from DeviceUtils goes with every login. Phone and password also go
            // to the callback so they can be remembered after success.
            object.put("udid", DeviceUtils.getUdid(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty openid marks a phone login; saveSession stores it as "", so an earlier openid
        // does not linger.
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_LOGIN, object, new LoginCallback(phone, password, ""));
    }

    public void openidLogin(String udid, String openid, String platform, String sex, String nickname) {
        JSONObject object = new JSONObject();
        try {
            object.put("udid", udid);
            object.put("openid", openid);
            object.put("platform", platform);
            // A null sex or nickname becomes "", so both keys are always in the request.
            object.put("sex", sex == null ? "" : sex);
            object.put("nickname", nickname == null ? "" : nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The empty phone makes saveSession skip phone and password, so those from the last phone
        // login are kept.
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_OPENID_LOGIN, object, new LoginCallback("", "", openid));
    }

    public void register(String udid, String phone, String code, String password) {
        JSONObject object = new JSONObject();
        try {
            object.put("udid", udid);
            object.put("user", phone);
            object.put("code", code);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Registration is answered like a login, so the new account is signed in straight away and
        // remembers this phone and password.
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_REGISTER_SET, object, new LoginCallback(phone, password, ""));
    }

    /**
     * type 1 = reset password, 2 = register.
     */
    public void getCheckNum(int type, String phone, String udid) {
        JSONObject object = new JSONObject();
        try {
            // The type is sent as a string; for example, 2 becomes "2".
            object.put("type", String.valueOf(type));
            object.put("user", phone);
            object.put("udid", udid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_SMSCODE_INFO, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                // Only means the request was accepted; the code itself is never read from the
                // answer.
                mView.showCode();
            }

            @Override
            protected void onError(String msg) {
                mView.showError(msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    public void findNewPsw(String udid, final String phone, String smsCode, final String newPassword) {
        JSONObject object = new JSONObject();
        try {
            object.put("udid", udid);
            object.put("user", phone);
            object.put("code", smsCode);
            object.put("password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_RESETPWD_SET, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                // LoginActivity fills the form from these on its way back
                PrefsHelper.setString("login_phone", phone);
                // Stored in the same encoded form saveSession uses, so both paths leave the prefs
                // in one format.
                PrefsHelper.setString("login_password", encode(newPassword));
                mView.showSuccess();
            }

            @Override
            protected void onError(String msg) {
                mView.showError(msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    private static String encode(String password) {
        // SignUtils.encode works on the password's bytes in the platform charset, and its result
        // is turned back into a String the same way.
        return new String(SignUtils.encode(password.getBytes()));
    }

    /**
     * Stores the session of a login answer, logs into the IM, then tells the view.
     */
    private class LoginCallback extends HttpCallback {
        /**
         * Passed on to saveSession: phone and password are empty for openid logins, and openid is
         * empty for phone logins.
         */
        private String phone;
        private String password;
        private String openid;

        LoginCallback(String phone, String password, String openid) {
            this.phone = phone;
            this.password = password;
            this.openid = openid;
        }

        @Override
        protected void onSuccess(String result) {
            LoginResponse response = gson.fromJson(result, LoginResponse.class);
            // An answer without a user id counts as a failure even though the request succeeded,
            // so no session is written.
            if (response == null || StringUtils.isEmpty(response.getUserid())) {
                mView.dismissLoading();
                mView.showError("登录失败，请重试");
                return;
            }
            // The session is committed before the IM login, so an IM failure leaves the new token
            // and user id in the prefs while the view shows an error.
            saveSession(response, phone, password, openid);
            loginIM(response.getUserid(), response.getImToken());
        }

        @Override
        protected void onError(String msg) {
            mView.dismissLoading();
            mView.showError(msg);
        }

        @Override
        protected void onCache(String result) {
        }

        @Override
        public void onNetError() {
            // Loading is dismissed first; the base class's network-error handling still runs after
            // it.
            mView.dismissLoading();
            super.onNetError();
        }
    }

    private void saveSession(LoginResponse response, String phone, String password, String openid) {
        SharedPreferences.Editor editor = PrefsHelper.getPrefs().edit();
        editor.putString("Token", response.getToken());
        editor.putString("userid", response.getUserid());
        editor.putString("im_token", response.getImToken());
        if (!StringUtils.isEmpty(phone)) {
            editor.putString("login_phone", phone);
            editor.putString("login_password", encode(password));
        }
        editor.putString("login_openid", openid);
        LoginResponse.UserinfoBean info = response.getUserinfo();
        if (info != null) {
            editor.putString("login_nickname", info.getNickname());
            editor.putString("login_icon", info.getIcon());
            editor.putString("sex", info.getSex());
            editor.putString("age", info.getAge());
            editor.putString("money", info.getMoney());
            editor.putString("point", info.getPoint());
            editor.putString("Isauth", info.getIsauth());
            editor.putString("Isvip", info.getIsvip());
            editor.putString("vipexpired", info.getVipexpired());
            editor.putString("Vorates", info.getVorates());
            editor.putString("Virates", info.getVirates());
            editor.putString("Vostatus", info.getVostatus());
            editor.putString("Vistatus", info.getVistatus());
            editor.putString("Goddess", info.getGoddess());
            editor.putString("Goddesstatus", info.getGoddesstatus());
            editor.putString("goddesability", info.getGoddesability());
            editor.putString("isbind", info.getIsbind());
            editor.putString("gift_hide", info.getGifthide());
            // The profile is complete once it has an avatar, a sex and a nickname (CompleteInfoActivity sets them)
            boolean full = !StringUtils.isEmpty(info.getIcon()) && !StringUtils.isEmpty(info.getSex())
                    && !StringUtils.isEmpty(info.getNickname());
            editor.putString("isfull", full ? "1" : "0");
        } else {
            // Without Userinfo the profile counts as incomplete, so "isfull" is "0".
            editor.putString("isfull", "0");
        }
        LoginSystemBean system = response.getSystem();
        // Without a System object none of these keys are written, so values from an earlier login
        // remain; the same holds for "newstatus" when checkkey is missing.
        if (system != null) {
            editor.putString("shield", system.getShield());
            editor.putString("wxappid", system.getWxappid());
            editor.putString("beauty", system.getBeauty());
            if (system.getCheckkey() != null) {
                editor.putString("newstatus", system.getCheckkey().getNewstatus());
            }
        }
        // One synchronous commit for all keys, so any reader after this line sees the whole
        // session at once.
        editor.commit();
        // The database saves need an instance; without one, only the prefs are updated.
        if (DatabaseManager.getInstance() != null) {
            if (system != null) {
                DatabaseManager.getInstance().saveSystem(system);
            }
            if (response.getNotice() != null) {
                DatabaseManager.getInstance().saveNotice(response.getNotice());
            }
        }
    }

    private void loginIM(String userid, String imToken) {
        // The account name must be "bingo" plus the id, matching MainPresenter.loginYX and the
        // chat sessions opened with that prefix.
        NIMClient.getService(AuthService.class).login(new LoginInfo("bingo" + userid, imToken))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // The only success signal, so the view moves on only once both the server
                        // and the IM have accepted the login; loading is not dismissed here.
                        mView.showSuccess();
                    }

                    @Override
                    public void onFailed(int code) {
                        mView.dismissLoading();
                        // The IM's numeric failure code is added to the end of the message shown
                        // to the user.
                        mView.showError("登录失败：" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        mView.dismissLoading();
                        mView.showError("登录失败");
                    }
                });
    }
}
