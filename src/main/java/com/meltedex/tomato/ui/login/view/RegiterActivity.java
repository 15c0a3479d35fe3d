/*
 * Registers an account by phone number in two steps. Asking for an SMS code disables the code
 * button and passes the phone and udid to LoginPresenter; when the presenter calls showCode, a
 * 60-second countdown runs on that button. The register button checks the form, shows the loading
 * dialog and sends udid, phone, code and password. The presenter answers through the ILoginView
 * callbacks, and showSuccess routes on the saved "isfull" value and closes this screen. onDestroy
 * stops the countdown and cancels the OkGo requests tagged with this activity.
 */
package com.meltedex.tomato.ui.login.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.login.presenter.LoginPresenter;
import com.meltedex.tomato.utils.DeviceUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;

/**
 * Registration by phone: SMS code, password, then the new account is logged in and, like after a
 * first login, goes on to complete its profile.
 */
public class RegiterActivity extends AppCompatActivity implements View.OnClickListener, ILoginView {
    private EditText etPhone, etCode, etPassword;
    private TextView btnCode;
    private LoginPresenter presenter;
    private CountDownTimer timer;
    /**
     * Read once in onCreate and sent with both the code request and the registration.
     */
    private String udid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_register);
        ((TextView) findViewById(R.id.tv_title)).setText("注册");
        // The activity serves both as the Context and as the view the presenter reports to.
        presenter = new LoginPresenter(this, this);
        udid = DeviceUtils.getUdid(this);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        btnCode = findViewById(R.id.btn_code);
        btnCode.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed for every button, the back button included.
        String phone = etPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_code:
                if (phone.length() != 11) {
                    ToastUtils.show(this, "请输入正确的手机号");
                    return;
                }
                // The button stays disabled until showCode's countdown ends or showError turns it
                // back on, so repeated taps cannot send repeat requests.
                btnCode.setEnabled(false);
                presenter.getCheckNum(2, phone, udid);
                break;
            case R.id.btn_ok:
                String code = etCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                }
                if (phone.length() != 11) {
                    ToastUtils.show(this, "请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, "请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(this, "请输入密码");
                    return;
                }
                // Length is counted after trimming, so 6 to 12 characters pass; "12345" and a
                // 13-character password both stop here.
                if (password.length() < 6 || password.length() > 12) {
                    ToastUtils.show(this, "请输入正确的密码");
                    return;
                }
                // Hidden again by dismissLoading, showSuccess or onDestroy.
                LoadingDialog.show(this);
                presenter.register(udid, phone, code, password);
                break;
        }
    }

    @Override
    public void showError(String error) {
        btnCode.setEnabled(true);
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(this, error);
        }
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.dismiss(this);
    }

    @Override
    public void showCode() {
        ToastUtils.show(this, "验证码已发送");
        // Ticks every second for 60 seconds. The label shows whole seconds left by integer
        // division, so 42500 ms shows "42s".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
            }
        }.start();
    }

    /**
     * Routes like LoginActivity: an incomplete profile goes on to CompleteInfoActivity.
     */
    @Override
    public void showSuccess() {
        LoadingDialog.dismiss(this);
        // A missing "isfull" value falls back to "0", so it also leads to CompleteInfoActivity.
        if ("0".equals(PrefsHelper.getStringOrDefault("isfull", "0"))) {
            CompleteInfoActivity.start(this);
        } else {
            MainActivity.start(this);
        }
        // Closes registration, so Back from the next screen does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a code was sent. Cancelling it keeps onTick and onFinish
        // from touching the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        OkGo.getInstance().cancelTag(this);
        LoadingDialog.dismiss(this);
        super.onDestroy();
    }
}
