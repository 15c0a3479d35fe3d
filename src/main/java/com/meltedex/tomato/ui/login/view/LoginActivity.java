/*
 * Runs a sign-in screen that accepts a phone number and password, or a QQ, SINA or WeChat sign-in
 * through UMShareAPI. It hands every request to a LoginPresenter and reacts through the ILoginView
 * callbacks. onCreate tints the status bar and calls initView. initView reads the kick-out extra,
 * builds the presenter and device id, wires the views and restores the saved phone, password and
 * agreement flag from PrefsHelper. No sign-in starts while isAgree is false. The loading dialog is
 * shown before each request and closed by the presenter callbacks, the UM listener or onDestroy.
 */
package com.meltedex.tomato.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.ui.login.presenter.LoginPresenter;
import com.meltedex.tomato.ui.user.view.HelpActivity;
import com.meltedex.tomato.utils.AccountUtils;
import com.meltedex.tomato.utils.DeviceUtils;
import com.meltedex.tomato.utils.SignUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.SimpleTextWatcher;
import com.netease.nim.avchatkit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends UI implements View.OnClickListener, ILoginView {
    /**
     * Intent extra key. When it is true on the launching intent, onParseIntent shows a dialog
     * naming which kind of client forced this session off.
     */
    private static final String KICK_OUT = "KICK_OUT";
    private EditText et_phone, et_pw;
    private TextView tv_f;
    private TextView btn_ok;
    private LinearLayout tx_register;
    /**
     * Created in initView. It receives the phone/password and openid logins and answers through
     * showError, dismissLoading and showSuccess.
     */
    private LoginPresenter mLoginPresenter;

    private ImageView login_qq, login_sina, login_wx, clearPhone, ivProtocol;
    private CheckBox open_eye;
    /**
     * Device identifier from DeviceUtils, sent with every third-party openid login.
     */
    private String udid;
    private TextView tvProtocol;
    /**
     * Obtained in initView. It gets results forwarded in onActivityResult and is released in
     * onDestroy.
     */
    private UMShareAPI umShareAPI;

    /**
     * Whether the agreement and privacy policy were accepted. It gates the login button and all
     * three third-party buttons, starts from the "login_is_agree" preference, and drives the tick
     * image and button background.
     */
    private boolean isAgree = false;

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an instance already on top and clears the activities above
     * it. NEW_TASK lets a non-activity context start this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21. It only takes effect once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set on the window.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // add flag to draw background of system bars:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor("#0086DC"));
        }
        // The layout must be set before initView, because findView looks up its views.
        setContentView(R.layout.activity_login_app);
        initView();
    }

    private void initView() {

        onParseIntent();

        umShareAPI = UMShareAPI.get(this);
        mLoginPresenter = new LoginPresenter(this, this);
        udid = DeviceUtils.getUdid(this);
        // findView has to run before the agreement block below, which uses ivProtocol and btn_ok.
        findView();

        // The image and background pairs here match the iv_protocol branch of onClick: ticked with
        // login_btn_a when agreed, unticked with login_btn_d otherwise.
        isAgree = PrefsHelper.getBoolean("login_is_agree", false);
        if (isAgree) {
            ivProtocol.setImageResource(R.drawable.content_ic_tick_s);
            btn_ok.setBackgroundResource(R.drawable.login_btn_a);
        } else {
            ivProtocol.setImageResource(R.drawable.content_ic_tick);
            btn_ok.setBackgroundResource(R.drawable.login_btn_d);
        }

    }

    private void findView() {
        et_phone = findViewById(R.id.et_phone);
        tx_register = findViewById(R.id.tx_register);
        tx_register.setOnClickListener(this);
        clearPhone = findViewById(R.id.clearPhone);
        login_qq = findViewById(R.id.login_qq);
        login_sina = findViewById(R.id.login_sina);
        login_wx = findViewById(R.id.login_wx);
        ivProtocol = findViewById(R.id.iv_protocol);
        tvProtocol = findViewById(R.id.tv_protocol);

        login_qq.setOnClickListener(this);
        login_sina.setOnClickListener(this);
        login_wx.setOnClickListener(this);

        // Emptying the field also drops its length to 0, so the phone watcher would hide the
        // button too. Hiding it here keeps the change immediate.
        clearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_phone.setText("");
                clearPhone.setVisibility(View.GONE);
            }
        });

        et_pw = findViewById(R.id.et_checkNo);
        open_eye = findViewById(R.id.img_eye);
        // Switches the password field between shown and masked by swapping its input type.
        open_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    et_pw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //否则隐藏密码
                    et_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        tv_f = findViewById(R.id.tv_f);
        tv_f.setOnClickListener(this);
        // Both watchers only show a toast when input is too long; they never trim the text.
        et_pw.addTextChangedListener(passwordTextWatcherImpl);
        et_phone.addTextChangedListener(phoneTextWatcherImpl);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        // A saved phone is put back with the cursor at its end, and the clear button is shown. The
        // password is restored only when a phone was saved.
        String phone = PrefsHelper.getString("login_phone");
        if (!StringUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
            clearPhone.setVisibility(View.VISIBLE);
            // The "" default makes a missing key decode to empty input. An empty result leaves the
            // password field blank.
            String pw = new String(SignUtils.decode(PrefsHelper.getStringOrDefault("login_password", "").getBytes()));

            if (!StringUtils.isEmpty(pw)) {
                et_pw.setText(pw);
            }
        }

        ivProtocol.setOnClickListener(this);

        String protocol;

        // Builds two anchors from the "host" preference, or the default when it is absent. The
        // agreement link is host + "/registexy/" + appName + "/". The privacy link is host +
        // "/privacyxy/" + appName + "/?channeid=" + channelCode. setTextLink picks the page title
        // by the "privacyxy" segment.
        protocol = "登录即同意<a href='" + PrefsHelper.getStringOrDefault("host", "https://app.chat.example") + "/registexy/" + BApplication.appName + "/" + "'>" + "《用户协议》" + "</a>和" + "<a href='" + PrefsHelper.getStringOrDefault("host", "https://app.chat.example") + "/privacyxy/" + BApplication.appName + "/" + "?channeid=" + BApplication.channelCode + "'>" + "《隐私政策》" + "</a>";

        // Without LinkMovementMethod the ClickableSpans set by setTextLink would not receive taps.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(setTextLink(this, protocol));
        tvProtocol.setLinkTextColor(this.getResources().getColor(R.color.tab_red));

    }

    /**
     * Parses the HTML and replaces each URLSpan with a ClickableSpan over the same range, so the
     * link opens in HelpActivity instead of a browser. A URL containing "privacyxy" gets the
     * privacy title; any other URL gets the agreement title. With the protocol text, the first
     * link's "/registexy/" URL opens with the agreement title and the second with the privacy one.
     * Empty input, or a parse result that is not a SpannableStringBuilder, falls through to a
     * plain builder of the raw string.
     */
    public SpannableStringBuilder setTextLink(final Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            Spanned sp = Html.fromHtml(str);
            if (sp instanceof SpannableStringBuilder) {
                final SpannableStringBuilder style = (SpannableStringBuilder) sp;
                // end is reassigned for each span below; this first value only bounds the span
                // search.
                int end = style.length();
                URLSpan[] urls = style.getSpans(0, end, URLSpan.class);
                if (null != urls && urls.length != 0) {
                    for (Object span : urls) {
                        int start = style.getSpanStart(span);
                        end = style.getSpanEnd(span);
                        if (span instanceof URLSpan) {
                            final String url = ((URLSpan) span).getURL();
                            // URLSpan is itself a ClickableSpan. Leaving it in place would let
                            // LinkMovementMethod fire it too and open a browser alongside
                            // HelpActivity.
                            style.removeSpan(span);
                            style.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    //显示协议和隐私政策不同标题
                                    if (url.contains("privacyxy")) {
                                        HelpActivity.start(context, "隐私政策", url);
                                    } else {
                                        HelpActivity.start(context, "用户协议", url);
                                    }
                                }
                            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return style;
            }
        }
        return new SpannableStringBuilder(str);
    }

    private void onParseIntent() {
        if (getIntent().getBooleanExtra(KICK_OUT, false)) {
            // Maps the client type that forced the logout to a label: Web, Windows and REST each
            // have their own label, and any other type is shown as a mobile client. The label
            // fills the kickout_content format string.
            int clientType = NIMClient.getService(AuthService.class).getKickedClientType();
            String client = "";
            switch (clientType) {
                case ClientType.Web:
                    client = "网页端";
                    break;
                case ClientType.Windows:
                    client = "电脑端";
                    break;
                case ClientType.REST:
                    client = "服务端";
                    break;
                default:
                    client = "移动端";
                    break;
            }
            EasyAlertDialogHelper.showOneButtonDiolag(LoginActivity.this, getString(R.string.kickout_notify),
                    String.format(getString(R.string.kickout_content), client), getString(R.string.ok), true,
                    null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The checks run in order: tap debounce, agreement, non-empty phone, exactly 11
            // characters, non-empty password, trimmed length 6 to 12, then
            // AccountUtils.isAvailable. The first failure returns. For example, the password
            // "12345" has length 5 and gets the "please enter a correct password" toast.
            case R.id.btn_ok:
                if (AccountUtils.isFastClick()) {
                    return;
                }
                if (this.isAgree == false) {
                    ToastUtils.show(this, "您还没有同意用户协议和隐私政策");
                    return;
                }
                String phone = et_phone.getText().toString().trim();
                String password = et_pw.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                }
                if (phone.length() != 11) {
                    ToastUtils.show(this, "请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(this, "请输入密码");
                    return;
                }
                if (password.length() < 6 || password.length() > 12) {
                    ToastUtils.show(this, "请输入正确的密码");
                    return;
                }
                if (!AccountUtils.isAvailable(this)) {
                    return;
                }
                // The dialog is shown before the request and is closed by dismissLoading or
                // showSuccess from the presenter.
                LoadingDialog.show(this);
                mLoginPresenter.login(phone, password, "");

                break;

            case R.id.iv_protocol:
                // Flips the agreement and redraws the tick and button. The channelName check
                // decides whether the choice is stored for the next launch.
                this.isAgree = !this.isAgree;
                if (this.isAgree) {
                    ivProtocol.setImageResource(R.drawable.content_ic_tick_s);
                    btn_ok.setBackgroundResource(R.drawable.login_btn_a);
                } else {
                    ivProtocol.setImageResource(R.drawable.content_ic_tick);
                    btn_ok.setBackgroundResource(R.drawable.login_btn_d);
                }
                if (BApplication.channelName != "huawei") {
                    PrefsHelper.setBoolean("login_is_agree", this.isAgree);
                }
                break;
            // Each third-party button checks the agreement, then asks UMShareAPI for platform
            // info. The answer arrives in umAuthListtener.
            case R.id.login_qq:
                if (this.isAgree == false) {
                    ToastUtils.show(this, "您还没有同意用户协议和隐私政策");
                    return;
                }
                if (umAuthListtener != null)
                    umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListtener);
                break;
            case R.id.login_sina:
                if (this.isAgree == false) {
                    ToastUtils.show(this, "您还没有同意用户协议和隐私政策");
                    return;
                }
                if (umAuthListtener != null)
                    umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, umAuthListtener);
                break;
            case R.id.login_wx:
                if (this.isAgree == false) {
                    ToastUtils.show(this, "您还没有同意用户协议和隐私政策");
                    return;
                }
                if (umAuthListtener != null)
                    umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListtener);
                break;
            case R.id.tv_f:
                /*forget_btn*/
                startActivityForResult(new Intent(this, ForgetPswActivity.class), 200);
                break;
            case R.id.tx_register:
                startActivity(new Intent(this, RegiterActivity.class));
                break;
        }
    }

    private boolean isEditPhone = false;
    private boolean isEditPassword = false;

    /**
     * Warns once the trimmed phone passes 11 characters. It also shows the clear button only while
     * the field is non-empty.
     */
    private SimpleTextWatcher phoneTextWatcherImpl = new SimpleTextWatcher() {


        @Override
        public void afterTextChanged(Editable s) {
            String phone = et_phone.getText().toString().trim();

            if (phone.length() > 11) {
                ToastUtils.show(LoginActivity.this, "请输入正确的手机号码！");
            }

            if (phone.length() > 0) {
                clearPhone.setVisibility(View.VISIBLE);
            } else {
                clearPhone.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Warns once the trimmed password passes 12 characters, the upper bound enforced in onClick.
     */
    private SimpleTextWatcher passwordTextWatcherImpl = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String password = et_pw.getText().toString().trim();

            if (password.length() > 12) {
                ToastUtils.show(LoginActivity.this, "密码长度6-12位！");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The third-party SDK result comes back through this activity, so forwarding it is what
        // lets umAuthListtener receive the authorization.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        // Runs for any resultCode. The password field is refreshed from preferences only when the
        // decoded value is non-empty.
        if (200 == requestCode) {
            String pw = new String(SignUtils.decode(PrefsHelper.getStringOrDefault("login_password", "").getBytes()));
            if (!StringUtils.isEmpty(pw)) {
                et_pw.setText(pw);
            }
        }
    }

    /**
     * onStart and onComplete both show the loading dialog. A null map or media, or a missing
     * openid, dismisses the dialog and shows an authorization-error toast. Gender and nickname are
     * read from "gender" and "name" for every platform.
     */
    UMAuthListener umAuthListtener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LoadingDialog.show(LoginActivity.this);
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
            LoadingDialog.show(LoginActivity.this);

            if (map == null || media == null) {
                LoadingDialog.dismiss(LoginActivity.this);
                ToastUtils.show(LoginActivity.this, "授权有误");
                return;
            }
            String openid = "";
            String sex = "";
            String nickName = "";
            // SINA reports its user id under "id" and is sent as platform "sina". The other
            // platforms use the "openid" key.
            if (media == SHARE_MEDIA.SINA) {
                openid = map.get("id");
                sex = map.get("gender");
                nickName = map.get("name");
                if (openid == null) {
                    LoadingDialog.dismiss(LoginActivity.this);
                    ToastUtils.show(LoginActivity.this, "授权有误");
                    return;
                }
                mLoginPresenter.openidLogin(udid, openid, "sina", sex, nickName);
            } else {
                openid = map.get("openid");
                sex = map.get("gender");
                nickName = map.get("name");
                if (openid == null) {
                    LoadingDialog.dismiss(LoginActivity.this);
                    ToastUtils.show(LoginActivity.this, "授权有误");
                    return;
                }
                // Only QQ ("qq") and WEIXIN ("weixin") start a request in this branch.
                if (media == SHARE_MEDIA.QQ) {
                    mLoginPresenter.openidLogin(udid, openid, "qq", sex, nickName);
                }
                if (media == SHARE_MEDIA.WEIXIN) {
                    mLoginPresenter.openidLogin(udid, openid, "weixin", sex, nickName);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LoadingDialog.dismiss(LoginActivity.this);
            // The failure toast appends the throwable's message to the prefix.
            ToastUtils.show(LoginActivity.this, "失败：" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LoadingDialog.dismiss(LoginActivity.this);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the OkGo requests tagged with this activity, then closes the dialog and releases
        // UMShareAPI before the superclass tears down.
        OkGo.getInstance().cancelTag(this);
        LoadingDialog.dismiss(this);
        umShareAPI.release();
        super.onDestroy();
    }

    @Override
    public void showError(String message) {
        // Empty or null messages show nothing.
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.show(this, message);
        }
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.dismiss(this);
    }

    @Override
    public void showCode() {

    }

    /**
     * Reads "isfull" with "0" as the default. For a non-"0" value it opens MainActivity and
     * finishes. For "0" it checks the channels: huawei or rongyao with "shield" equal to "1" goes
     * to MainActivity and finishes, and so does liqu. Every other case opens CompleteInfoActivity
     * and leaves this screen on the back stack.
     */
    @Override
    public void showSuccess() {
        LoadingDialog.dismiss(this);
        String isFull = PrefsHelper.getStringOrDefault("isfull", "0");
        if (isFull.equals("0")) {

            if ((BApplication.channelName == "huawei" || BApplication.channelName == "rongyao")
                    && PrefsHelper.getString("shield").equals("1")) {

                MainActivity.start(this);
                this.finish();

            } else if (BApplication.channelName == "liqu") {

                MainActivity.start(this);
                this.finish();

            } else {
                CompleteInfoActivity.start(this);
            }
        } else {
            MainActivity.start(this);
            this.finish();
        }
    }
}
