/*
 * Resets an account password using a phone number and an SMS verification code. The activity
 * serves as the ILoginView of a LoginPresenter. Clicks validate input and call getCheckNum or
 * findNewPsw, and results come back through showCode, showError, showSuccess and dismissLoading. A
 * successful code request starts a 60-second CountDownTimer, which locks the code button and the
 * phone field until it ends or the activity is destroyed. Text watchers react to length limits on
 * phone, code and password as they are typed.
 */
package com.meltedex.tomato.ui.login.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.login.presenter.LoginPresenter;
import com.meltedex.tomato.utils.DeviceUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.SimpleTextWatcher;
import com.lzy.okgo.OkGo;
import com.netease.nim.uikit.common.activity.UI;

public class ForgetPswActivity extends UI implements View.OnClickListener, ILoginView {

    private ImageView back_btn;
    private LoginPresenter presenter;
    private EditText et_phone, et_chek, et_psw;
    private TextView btn_checkno, btn_ok;
    /**
     * Countdown for the code button. It is null when no countdown is running, which cancelTimer
     * relies on.
     */
    private CountDownTimer mCountTimer;
    // 获取手机唯一标识符
    private String udid;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        mContext = this;
        // The activity passes itself to the presenter, and results reach it through the ILoginView
        // overrides below.
        presenter = new LoginPresenter(this, this);
        //获取手机唯一标识符
        udid = DeviceUtils.getUdid(this);
        initView();
    }

    private void initView() {
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        et_chek = findViewById(R.id.et_chek);
        et_psw = findViewById(R.id.et_psw);
        et_phone.addTextChangedListener(phoneTextWatcherImpl);
        et_chek.addTextChangedListener(checkNoTextWatcherImpl);
        et_psw.addTextChangedListener(newPswTextWatcherImpl);
        btn_checkno = findViewById(R.id.btn_checkno);
        btn_checkno.setOnClickListener(this);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before cancelling OkGo requests tagged with this activity, so no
        // tick updates views after the screen is gone.
        cancelTimer();
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_checkno:
                //获取验证码
                String phone = et_phone.getText().toString().trim();
                // Only an 11-character phone string passes. The characters themselves are not
                // checked to be digits here.
                if (StringUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.show(mContext, "请输入正确的手机号");
                    return;
                }

                AppLogger.getInstance().log("btn_checkno  获取验证码");
                // The button stays disabled while the request runs. showError re-enables it on
                // failure, and the timer's onFinish does so after a success.
                btn_checkno.setEnabled(false);
                presenter.getCheckNum(1, phone, udid);
                break;
            case R.id.btn_ok:
                //完成
                String phoneNo = et_phone.getText().toString().trim();
                String checkNo = et_chek.getText().toString().trim();
                String psw = et_psw.getText().toString().trim();
                if (StringUtils.isEmpty(phoneNo)) {
                    ToastUtils.show(mContext, "请输入手机号");
                    return;
                }

                if (phoneNo.length() != 11) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }

                if (StringUtils.isEmpty(checkNo)) {
                    ToastUtils.show(mContext, "请输入验证码");
                    return;
                }

                if (TextUtils.isEmpty(psw)) {
                    ToastUtils.show(mContext, "请输入密码");
                    return;
                }
                // After trimming, the password must be 6 to 12 characters, so a 5- or 13-character
                // password is rejected.
                if (psw.length() < 6 || psw.length() > 12) {
                    ToastUtils.show(mContext, "请输入正确的密码");
                    return;
                }
                presenter.findNewPsw(udid, phoneNo, checkNo, psw);


                break;
        }
    }

    protected void startTimer() {

        cancelTimer();
        // Runs 60,000 ms in 1,000 ms steps. Each tick shows whole seconds left by integer
        // division, e.g. 45,300 ms shows 45s.
        mCountTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                btn_checkno.setText(millisUntilFinished / 1000 + "s");
                btn_checkno.setTextColor(Color.parseColor("#999999"));
                btn_checkno.setClickable(false);
                // The phone field is locked during the countdown, so the number cannot change
                // after a code was sent to it.
                et_phone.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the button's label, colour and enabled state and unlocks the phone
                // field. cancelTimer also calls this directly.
                btn_checkno.setText("获取验证码");
                btn_checkno.setTextColor(Color.parseColor("#FE5E1C"));
                btn_checkno.setClickable(true);
                btn_checkno.setEnabled(true);
                et_phone.setEnabled(true);

            }
        };
        mCountTimer.start();
    }

    private void cancelTimer() {
        if (mCountTimer != null) {
            // onFinish is called by hand because cancel() alone does not run it. This resets the
            // button and phone field before the timer is dropped.
            mCountTimer.onFinish();
            mCountTimer.cancel();
            mCountTimer = null;
        }
    }

    @Override
    public void showError(String msg) {
        // Re-enables the code button that onClick disabled, so the user can retry after a failed
        // request.
        btn_checkno.setEnabled(true);
        ToastUtils.show(this, msg);
    }


    @Override
    public void dismissLoading() {
        LoadingDialog.dismiss(ForgetPswActivity.this);
    }

    @Override
    public void showSuccess() {
        LoadingDialog.dismiss(ForgetPswActivity.this);
        ToastUtils.show(ForgetPswActivity.this, "重置密码成功，请牢记新密码");
        LoginActivity.start(ForgetPswActivity.this);
        // Reports result code 200 to any caller before closing, after the login screen has been
        // opened.
        setResult(200, null);
        finish();
    }

    /**
     * Runs once a code was obtained. Starting the timer locks the button for 60 seconds.
     */
    @Override
    public void showCode() {
        //已经成功获取验证码
        startTimer();
        ToastUtils.show(this, "获取成功");
    }

    private SimpleTextWatcher phoneTextWatcherImpl = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String phoneStr = et_phone.getText().toString().trim();
            // Exactly 11 characters enables the code button, and more than 11 disables it with a
            // warning. Shorter text leaves the button as it is, so deleting a digit after it was
            // enabled keeps it enabled.
            if (phoneStr.length() == 11) {
                btn_checkno.setEnabled(true);
                btn_checkno.setTextColor(Color.parseColor("#FE5E1C"));
            } else if (phoneStr.length() > 11) {
                btn_checkno.setEnabled(false);
                btn_checkno.setTextColor(getResources().getColor(R.color.gg_99));
                ToastUtils.show(mContext, "请输入正确的手机号码！");
            }
        }
    };


    private SimpleTextWatcher checkNoTextWatcherImpl = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String code = et_chek.getText().toString().trim();
            // Only warns when the code exceeds six characters. The text is not shortened.
            if (code.length() > 6) {
                ToastUtils.show(mContext, "请输入正确的验证码！");
            }
        }
    };


    private SimpleTextWatcher newPswTextWatcherImpl = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String password = et_psw.getText().toString().trim();
            // Only warns above twelve characters. The length is enforced again on submit.
            if (password.length() > 12) {
                ToastUtils.show(mContext, "密码长度6-12位！");
            }
        }
    };
}
