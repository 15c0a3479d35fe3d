/*
 * Runs the real-person verification screen. The user takes a photo and, when the account is not
 * yet bound, also enters a phone number and a verification code. Clicks are validated here and
 * then passed to AuthPresenter, which gets this activity as its AuthView for showing loading,
 * errors, the code countdown or the success layout. The photo comes back from FaceVerifyActivity
 * through onActivityResult and is kept as a file URI in filepath, which both submit paths require.
 * isNeedPhone, set once in onCreate from the stored "isbind" value, decides which presenter call
 * is made.
 */
package com.meltedex.tomato.ui.user.view.info;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.user.presenter.AuthPresenter;
import com.meltedex.tomato.ui.user.view.FaceVerifyActivity;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.DeviceUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.SimpleTextWatcher;
import com.meltedex.tomato.shared.AppLogger;

public class AuthActivity extends AppCompatActivity implements View.OnClickListener, AuthView {
    private ImageView backBtn;
    private LinearLayout successLayout;
    private ScrollView authLayout;

    private EditText etPhone;
    private EditText etChek;
    private View phoneLine;
    private View lineCheck;
    private TextView tvGetCode;
    private CountdownView countdown;
    private ImageView imgPersonal;//拍照图片
    private TextView btnOk;//确定

    private AuthPresenter authPresenter;

    private String filepath;//照片的文件路径
    /**
     * Decides which fields btn_ok checks, and whether the phone and code are sent along with the
     * photo.
     */
    private boolean isNeedPhone = true;
    private LinearLayout llRealPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        findView();
        // The form starts visible and the success layout hidden; showSuccess swaps the two later.
        successLayout.setVisibility(View.GONE);//成功布局
        authLayout.setVisibility(View.VISIBLE);//认证布局

        // Any "isbind" value other than "1" shows the phone block and requires phone and code. A
        // value of "1" hides the block, and the photo is sent alone.
        if (!PrefsHelper.getString("isbind").equals("1")) {
            llRealPhone.setVisibility(View.VISIBLE);
            isNeedPhone = true;
        } else {
            llRealPhone.setVisibility(View.GONE);
            isNeedPhone = false;
        }

        // The presenter is created last, after all views exist, and receives this activity for
        // both of its arguments.
        authPresenter = new AuthPresenter(this, this);
    }

    private void findView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        successLayout = (LinearLayout) findViewById(R.id.success_layout);
        authLayout = (ScrollView) findViewById(R.id.auth_layout);

        llRealPhone = (LinearLayout) findViewById(R.id.ll_real_phone);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etChek = (EditText) findViewById(R.id.et_chek);
        phoneLine = findViewById(R.id.phone_line);
        lineCheck = findViewById(R.id.line_check);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        countdown = (CountdownView) findViewById(R.id.countdown);

        imgPersonal = (ImageView) findViewById(R.id.img_personal);
        btnOk = (TextView) findViewById(R.id.btn_ok);

        backBtn.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        imgPersonal.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // Each input's underline switches to the darker color while it has focus and back to the
        // lighter one when focus leaves.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneLine.setBackgroundColor(Color.parseColor("#cfced3"));
                } else {
                    phoneLine.setBackgroundColor(Color.parseColor("#F0F0F0"));
                }
            }
        });

        etChek.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lineCheck.setBackgroundColor(Color.parseColor("#cfced3"));
                } else {
                    lineCheck.setBackgroundColor(Color.parseColor("#F0F0F0"));
                }
            }
        });

        // When the countdown ends it is hidden and the get-code button returns, which allows
        // another request.
        countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                tvGetCode.setVisibility(View.VISIBLE);
                countdown.setVisibility(View.GONE);
            }
        });

        // The watchers only warn; they do not trim or reject extra characters.
        etPhone.addTextChangedListener(phoneTextWatcherImpl);
        etChek.addTextChangedListener(checkNoTextWatcherImpl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.tv_get_code:
                String phone = etPhone.getText().toString().trim();
                // Only the trimmed length is checked. 11 characters passes, and 10 or 12 are
                // rejected with a toast before any request is made.
                if (phone.length() != 11) {
                    ToastUtils.show(this, "请检查手机号");
                    return;
                }
                // The device id is sent together with the phone number.
                authPresenter.getCheckNum(phone, DeviceUtils.getDeviceId(this));
                break;
            case R.id.img_personal:
                takePhoto();
                break;
            case R.id.btn_ok:
                if (isNeedPhone) {
                    String phoneStr = etPhone.getText().toString().trim();
                    String codeStr = etChek.getText().toString().trim();
                    // Checks run in this order and stop at the first failure: empty phone, phone
                    // not 11 characters, empty code, then missing photo.
                    if (StringUtils.isEmpty(phoneStr)) {
                        ToastUtils.show(this, "请输入手机号");
                        return;
                    }
                    if (phoneStr.length() != 11) {
                        ToastUtils.show(this, "请输入正确的手机号码");
                        return;
                    }
                    if (StringUtils.isEmpty(codeStr)) {
                        ToastUtils.show(this, "请输入验证码");
                        return;
                    }
                    if (filepath == null || "".equals(filepath)) {
                        ToastUtils.show(this, "您还没有拍照！");
                        return;
                    }

                    // The device id and the stored "login_openid" value go in one presenter call
                    // together with the phone, code and photo path.
                    String deviceId = DeviceUtils.getDeviceId(this);
                    String openId = PrefsHelper.getString("login_openid");

                    authPresenter.sendPhoneAndImage(deviceId, openId, phoneStr, codeStr, filepath);
                } else {
                    // A bound account needs only the photo, and it still must not be missing.
                    if (filepath == null || "".equals(filepath)) {
                        ToastUtils.show(this, "您还没有拍照！");
                        return;
                    }
                    authPresenter.sendImage(filepath);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 拍照认证
     */
    private void takePhoto() {

        // Storage and camera permissions are requested together. The capture screen opens only
        // from permissionGranted, under request code 188, which onActivityResult matches.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };
        String appName = AppUtils.getAppName(this);
        PermissionUtils.PermissionRationale permissionRationale = new PermissionUtils.PermissionRationale("相机拍摄与存储权限", "提示", appName + "需要使用相机拍摄与存储权限，方便人脸识别完成真实真人认证的保存服务。", "取消", "设置");
        PermissionUtils.request(AuthActivity.this, new PermissionCallback() {

            @Override
            public void permissionGranted(@NonNull String[] permissionsName) {
                Intent intent = new Intent(AuthActivity.this, FaceVerifyActivity.class);
                startActivityForResult(intent, 188);
            }

            @Override
            public void permissionDenied(@NonNull String[] permissionsName) {
            }
        }, permissions, true, permissionRationale);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        AppLogger.getInstance().log("onActivityResult  requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Only request 188 with a non-null intent is handled, and resultCode is logged but not
        // checked. An empty "Url" extra leaves the previous preview and filepath untouched.
        if (requestCode == 188 && data != null) {
            Bundle extras = data.getExtras();
            String imgUrl = extras.getString("Url");
            if (!StringUtils.isEmpty(imgUrl)) {
                Glide.with(this).load(imgUrl).into(imgPersonal);
                filepath = Uri.decode(Uri.parse(imgUrl).getEncodedPath());
                filepath = "file://" + filepath;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showError(String message) {
        // Concatenating with the empty literal turns a null message into the text "null" instead
        // of passing null on.
        ToastUtils.show(this, "" + message);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(this);
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.dismiss(this);
    }

    @Override
    public void showSuccess() {
        successLayout.setVisibility(View.VISIBLE);
        authLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCode() {
        tvGetCode.setVisibility(View.GONE);
        countdown.setVisibility(View.VISIBLE);
        // 60000 milliseconds is a 60-second wait before the end listener brings the get-code
        // button back.
        countdown.start(60000L);
        ToastUtils.show(this, "获取成功");
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity before the base class tears down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }


    /**
     * Warns on each edit while the trimmed phone text is longer than 11 characters; the text
     * itself is left as typed.
     */
    private SimpleTextWatcher phoneTextWatcherImpl = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String phone = etPhone.getText().toString().trim();
            if (phone.length() > 11) {
                ToastUtils.show(AuthActivity.this, "请输入正确的手机号码！");
            }
        }
    };

    /**
     * Applies the same rule to the code field with a limit of 6 characters, warning from the
     * seventh onward.
     */
    private SimpleTextWatcher checkNoTextWatcherImpl = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String chekNum = etChek.getText().toString().trim();
            if (chekNum.length() > 6) {
                ToastUtils.show(AuthActivity.this, "请输入正确的验证码！");
            }
        }
    };

}
