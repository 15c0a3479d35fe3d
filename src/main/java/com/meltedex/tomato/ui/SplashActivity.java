/*
 * Decides the first screen. With consent already stored it routes at once; otherwise a consent
 * dialog must be accepted first, and declining finishes the activity. Routing checks the stored
 * userid and IM token, logs into the IM service with them asynchronously, and opens MainActivity
 * only on success; any failure clears the session through AccountUtils and falls back to
 * LoginActivity. Every branch finishes this activity, so Back does not return to it.
 */
package com.meltedex.tomato.ui;

import android.app.Activity;
import android.os.Bundle;

import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.login.view.LoginActivity;
import com.meltedex.tomato.utils.AccountUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.wdiget.dialog.FirstInstallDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Launcher: on the first run asks for consent to the agreement and privacy policy (kept as
 * "login_is_agree", which LoginActivity's tick also reads and writes), then opens the main screen
 * for a stored session or the login screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_splash);
        if (PrefsHelper.getBoolean("login_is_agree", false)) {
            route();
            // Return so the dialog is never built for a user who already agreed.
            return;
        }
        FirstInstallDialog dialog = new FirstInstallDialog(this);
        // Not cancelable, so Back or an outside tap cannot dismiss it without ok or cancel.
        dialog.setCancelable(false);
        dialog.setClickItemListener(new FirstInstallDialog.ClickItemListener() {
            @Override
            public void ok() {
                // Stored before routing, so the dialog does not show on the next launch.
                PrefsHelper.setBoolean("login_is_agree", true);
                route();
            }

            @Override
            public void cancel() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * A stored session (userid and im_token, as LoginPresenter keeps them) logs into the IM again
     * and opens the main screen; without one, or when the IM refuses it, the login screen opens.
     */
    private void route() {
        String userid = PrefsHelper.getString("userid");
        String imToken = PrefsHelper.getString("im_token");
        // Both values are needed for the IM login; if either is empty the login is skipped and the
        // login screen opens without clearing anything.
        if (StringUtils.isEmpty(userid) || StringUtils.isEmpty(imToken)) {
            LoginActivity.start(this);
            finish();
            return;
        }
        // The IM account is the userid with a fixed "bingo" prefix; the callback arrives later, so
        // the splash stays on screen until it does.
        NIMClient.getService(AuthService.class).login(new LoginInfo("bingo" + userid, imToken))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        MainActivity.start(SplashActivity.this);
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        toLogin();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        toLogin();
                    }
                });
    }

    /**
     * Clears the stored session first, so the next launch does not retry the same refused
     * credentials.
     */
    private void toLogin() {
        AccountUtils.clearSession(this);
        LoginActivity.start(this);
        finish();
    }
}
