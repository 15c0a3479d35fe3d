/*
 * Collects an avatar, gender and nickname after login, submits them to the server, then opens
 * MainActivity. Tapping the avatar opens a camera-or-gallery dialog. Once the needed permission is
 * granted, PictureSelector returns a square-cropped, compressed image to onActivityResult, which
 * stores its path in filepath and previews it. Gender is held in the sex field by the radio group
 * listener, and nickname input is cut to eight characters as it is typed. Submitting validates the
 * fields, asks the server whether the nickname is taken, audits the nickname text, then audits and
 * uploads the avatar together with sex and nickname. Third-party logins, recognised by a stored
 * login_openid, get gender and nickname prefilled from preferences.
 */
package com.meltedex.tomato.ui.login.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.home.MainActivity;
import com.meltedex.tomato.utils.AccountUtils;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.DateUtils;
import com.meltedex.tomato.utils.DeviceUtils;
import com.meltedex.tomato.utils.FileEncodeUtils;
import com.meltedex.tomato.utils.SignUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.wdiget.dialog.CustomDialog;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.ContentAuditor;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.SimpleTextWatcher;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteInfoActivity extends Activity implements View.OnClickListener {
    private TextView btn_ok;
    private EditText nick_name;
    private RadioButton radioButton1, radioButton2;
    private RadioGroup sex_check;
    private ImageView regiter_header;
    private TextView tv_regiter_header;
    private Dialog dialogCamera;
    /**
     * Compressed path of the cropped avatar, set in onActivityResult. It stays null until a
     * picture is accepted, and the submit checks treat null or empty as no avatar.
     */
    private String filepath;
    /**
     * Server code for the chosen gender: "2" for radioButton1, "1" for radioButton2, and empty
     * while none is checked. The empty start value is what makes the gender check in onClick fail
     * until a choice is made.
     */
    private String sex = "";
    private Context mContext;

    public static void start(Context context) {
        Intent intent = new Intent(context, CompleteInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        this.mContext = this;
        initView();
    }

    private void initView() {
        regiter_header = findViewById(R.id.regiter_header);
        tv_regiter_header = findViewById(R.id.tv_regiter_header);
        regiter_header.setOnClickListener(this);
        tv_regiter_header.setOnClickListener(this);
        nick_name = findViewById(R.id.nick_name);
        sex_check = findViewById(R.id.sex_check);
        radioButton1 = findViewById(R.id.radioButton1);
        radioButton2 = findViewById(R.id.radioButton2);
        sex_check.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group. If the check is cleared the id is -1, so
                // sex returns to empty and submission is blocked again.
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.radioButton1) {
                    // radioButton1 maps to "2" and radioButton2 to "1". The prefill below applies
                    // the same mapping in reverse.
                    sex = "2";
                } else if (radioButtonId == R.id.radioButton2) {
                    sex = "1";
                } else {
                    sex = "";
                }
            }
        });
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        nick_name.addTextChangedListener(nicknameTextWatcherImpl);
        // 第三方登录时预填性别和昵称
        String login_openid = PrefsHelper.getStringOrDefault("login_openid", "");
        // A non-empty login_openid marks a third-party login. Calling check() fires the listener
        // above, so the sex field is set along with the button.
        if (!"".equals(login_openid)) {
            // This local sex shadows the field. A missing stored value defaults to "1", which
            // selects radioButton2.
            String sex = PrefsHelper.getStringOrDefault("sex", "1");
            if (sex.equals("1")) {
                sex_check.check(R.id.radioButton2);
            } else {
                sex_check.check(R.id.radioButton1);
            }
            // The nickname watcher is already attached, so setText runs it and a prefilled name
            // longer than eight characters is cut down as well.
            nick_name.setText("" + PrefsHelper.getString("login_nickname"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // 完成
                if (AccountUtils.isFastClick()) {
                    return;
                }
                // Rules are checked in this order: avatar, gender, empty nickname, length over
                // eight, all-digit nickname. The first rule that fails shows a toast and stops.
                String picPath = filepath;
                AppLogger.getInstance().log("picPath: " + picPath);
                String nickName = nick_name.getText().toString().trim();
                // An empty avatar path stops submission unless channelName matches one of the
                // huawei, rongyao or liqu checks.
                if (TextUtils.isEmpty(picPath) && BApplication.channelName != "huawei" && BApplication.channelName != "rongyao"
                        && BApplication.channelName != "liqu") {
                    ToastUtils.show(this, "请选择个人头像！");
                    return;
                }
                if (TextUtils.isEmpty(sex)) {
                    ToastUtils.show(this, "请选择性别！");
                    return;
                }
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.show(this, "请输入昵称！");
                    return;
                }
                // The length is taken after trimming, so "abcdefghi" (9 chars) fails. The text
                // watcher normally shortens input to 8 before this point.
                if (nickName.length() > 8) {
                    ToastUtils.show(this, "您输入的昵称过长！");
                    return;
                }

                if (isNumeric(nickName)) {
                    ToastUtils.show(this, "昵称不能是纯数字！");
                    return;
                }
                AppLogger.getInstance().log("注册信息：" + "picPath = " + picPath + "  sex = " + sex + "  nickName = " + nickName);
                // Passing every local rule hands off to the server-side checks. The avatar path
                // goes along so the later callbacks can decide whether to upload.
                checkNickname(nickName, picPath);
                break;
            case R.id.regiter_header:
            case R.id.tv_regiter_header:
                // 头像
                dialogCamera = CustomDialog.ShowDialogCamera2(CompleteInfoActivity.this, new CustomDialog.DialogItemClickListener() {
                    @Override
                    public void confirm(String result) {
                        // The dialog returns the label of the tapped item. Matching the
                        // take-picture string starts the camera path, and any other label starts
                        // the gallery path.
                        if (result.equals(getResources().getString(R.string.take_pictuire))) {
                            String[] PERMISSION_CAMERA = new String[]{
                                    Manifest.permission.CAMERA
                            };
                            String appName = AppUtils.getAppName(CompleteInfoActivity.this);
                            String content = appName + "需要使用相机拍摄与存储权限，以便能使用拍照功能以及保存照片的功能。";
                            if (BApplication.channelName == "huawei" || BApplication.channelName == "rongyao") {
                                PrefsHelper.getString("shield").equals("1");
                            }
                            PermissionUtils.PermissionRationale permissionRationale = new PermissionUtils.PermissionRationale("相机拍摄与存储权限", "提示", content, "取消", "设置");
                            // Only CAMERA is requested here. The picker opens only from
                            // permissionGranted, with the 1:1 crop and compression that
                            // onActivityResult requires before it accepts a picture.
                            PermissionUtils.requestPermissions(CompleteInfoActivity.this, new PermissionCallback() {
                                @Override
                                public void permissionGranted(@NonNull String[] permissions) {
                                    // 打开拍照
                                    PictureSelector.create((Activity) mContext)
                                            .openCamera(PictureMimeType.ofImage())// 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                            .enableCrop(true)// 是否裁剪
                                            .withAspectRatio(1, 1)// 裁剪比例
                                            .scaleEnabled(true) // 裁剪是否可放大缩小图片
                                            .isDragFrame(false)// 是否可拖动裁剪框(固定)
                                            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                                            .compress(true)// 是否压缩
                                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permissions) {
                                    PrefsHelper.getString("shield").equals("1");
                                }
                            }, PERMISSION_CAMERA, true, permissionRationale);
                        } else {
                            // 相册打开
                            String[] PERMISSION_PICTURE = new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            String appName = AppUtils.getAppName(CompleteInfoActivity.this);
                            String addContent = "";
                            // On the huawei or rongyao channel check, when the shield preference
                            // is "1", the rationale gains a sentence saying registration can
                            // continue without the permission.
                            if (BApplication.channelName == "huawei" || BApplication.channelName == "rongyao") {
                                if (PrefsHelper.getString("shield").equals("1")) {
                                    addContent = "如您禁止相关权限也是可以正常继续往下注册流程直到完成正常注册。";
                                }
                            }
                            String content = appName + "需要使用相册存储权限，以便访问使用相册中的照片功能。" + addContent;
                            PermissionUtils.PermissionRationale permissionRationale = new PermissionUtils.PermissionRationale("相册存储权限", "提示", content, "取消", "设置");
                            // Gallery access asks for both storage permissions. The picker allows
                            // one image, hides the camera tile and uses the same 1:1 crop and
                            // compression as the camera path.
                            PermissionUtils.requestPermissions(CompleteInfoActivity.this, new PermissionCallback() {
                                @Override
                                public void permissionGranted(@NonNull String[] permissions) {
// 进入相册
                                    PictureSelector.create((Activity) mContext)
                                            .openGallery(PictureMimeType.ofImage())// 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                            .maxSelectNum(1)// 最大图片选择数量
                                            .isCamera(false)
                                            .enableCrop(true)// 是否裁剪
                                            .withAspectRatio(1, 1)// 裁剪比例
                                            .scaleEnabled(true) // 裁剪是否可放大缩小图片
                                            .isDragFrame(false)// 是否可拖动裁剪框(固定)
                                            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                                            .compress(true)// 是否压缩
                                            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permissions) {
                                    PrefsHelper.getString("shield").equals("1");
                                }
                            }, PERMISSION_PICTURE, true, permissionRationale);

                        }

                    }
                });
                break;
        }

    }

    /**
     * Runs the server duplicate-name check and then the nickname text audit. Only when both get
     * through does the flow reach sendPersonalHeader, or go straight to MainActivity.
     */
    private void checkNickname(String nickName, String picPath) {
        String time = DateUtils.getCurrentTime();
        // The current time is stored under login_cudtime on every submit attempt, before the
        // request and whatever its outcome.
        PrefsHelper.setString("login_cudtime", time);
        String openid = PrefsHelper.getString("login_openid");
        String sn;
        // The signed value joins the device UDID, a fixed separator string and the openid for
        // third-party logins, or the stored login_phone otherwise. SignUtils.sign turns it into
        // the sig field sent with the nickname.
        if (!StringUtils.isEmpty(openid)) {
            sn = DeviceUtils.getUdid(BApplication.appContext) + "*SALT_PLACEHOLDER*" + openid;
        } else {
            String phone = PrefsHelper.getString("login_phone");
            sn = DeviceUtils.getUdid(BApplication.appContext) + "*SALT_PLACEHOLDER*" + phone;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickname", nickName);
            jsonObject.put("sig", SignUtils.sign(sn));
            HttpClient.getInstance().post(this, ApiPaths.URL_USERS_TESTNICKNAME_INFO, jsonObject, new HttpCallback() {
                // A successful reply is treated as "nickname already taken" and the flow stops
                // here. Registration continues only from onError.
                @Override
                protected void onSuccess(String msg) {
                    ToastUtils.show(CompleteInfoActivity.this, "存在同名昵称");
                }

                @Override
                protected void onError(String msg) {
                    // An error from the nickname check moves on to a text audit of the nickname,
                    // keyed by login_ plus the current milliseconds.
                    ContentAuditor.audit("login_" + System.currentTimeMillis(), nickName, new ContentAuditor.AuditCallback() {
                        @Override
                        public void pass() {
                            // The audit answers asynchronously, so the activity may already be
                            // closing. Returning early avoids toasts and navigation on a finishing
                            // screen.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            // Because && binds tighter than ||, this reads as (empty avatar and
                            // huawei/rongyao channel and shield "1") or the liqu channel check.
                            // Either case opens MainActivity without uploading anything.
                            if (TextUtils.isEmpty(picPath) && (BApplication.channelName == "huawei" || BApplication.channelName == "rongyao")
                                    && PrefsHelper.getString("shield").equals("1") || BApplication.channelName == "liqu") {
                                LoadingDialog.dismiss(CompleteInfoActivity.this);
                                MainActivity.start(CompleteInfoActivity.this);
                            } else {
                                // Otherwise an avatar is required. With one, a single upload sends
                                // the avatar, sex and nickname together.
                                if (TextUtils.isEmpty(picPath)) {
                                    ToastUtils.show(CompleteInfoActivity.this, "请完善个人头像信息！");
                                    return;
                                } else {
                                    sendPersonalHeader(picPath, sex, nickName);
                                }
                            }
                        }

                        @Override
                        public void del() {
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            ToastUtils.show(CompleteInfoActivity.this, "包含敏感信息，请修改后重试");
                        }
                    });
                }

                // Cached replies are ignored, so only a live response moves the flow on.
                @Override
                protected void onCache(String msg) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first eight characters of the trimmed text and moves the cursor to the end, e.g.
     * "abcdefghij" becomes "abcdefgh". The setText call re-enters this method, but the new length
     * is at most eight, so it stops there.
     */
    private SimpleTextWatcher nicknameTextWatcherImpl = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String nickname = nick_name.getText().toString().trim();
            if (nickname.length() > 8) {
                ToastUtils.show(mContext, "您输入的昵称过长！");
                nick_name.setText(nickname.substring(0, 8));
                nick_name.setSelection(nick_name.getText().toString().length());
            }
        }
    };

    // 判断是否是数字的方法
    public static boolean isNumeric(String str) {
        // Scans from the last character down and returns false at the first non-digit: "12a" stops
        // at 'a', while "123" returns true. An empty string also returns true, which onClick
        // avoids by rejecting empty nicknames first. Character.isDigit counts any Unicode decimal
        // digit, not just ASCII 0-9.
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<LocalMedia> selectList;
        selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList != null && selectList.size() > 0) {
            // Only the first returned item is used, matching maxSelectNum(1) in the gallery
            // request.
            LocalMedia localMedia = selectList.get(0);
            if (localMedia != null) {
                // Accepts the image only when it was both cropped and compressed, and keeps the
                // compressed path. Any other result leaves filepath as it was, so an earlier pick
                // stays in use.
                if (localMedia.isCut() && localMedia.isCompressed()) {
                    filepath = localMedia.getCompressPath();
                    Glide.with(CompleteInfoActivity.this)
                            .load(filepath)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(regiter_header);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity, then closes the picker dialog and any
        // loading dialog so none of them outlive the window.
        OkGo.getInstance().cancelTag(this);
        if (dialogCamera != null && dialogCamera.isShowing()) {
            dialogCamera.dismiss();
        }
        LoadingDialog.dismiss(this);
        super.onDestroy();
    }

    /**
     * 上传个人头像数据
     *
     * @param imagePath
     */
    public void sendPersonalHeader(String imagePath, String sex, String nickName) {
        try {
            // The loading dialog opens first, so each exit below dismisses it: size rejection,
            // audit rejection, upload result and exceptions. onDestroy also dismisses it.
            LoadingDialog.show(CompleteInfoActivity.this);
            final File file = new File(imagePath);
            // Rejects files over 5 MB (5 × 1024 × 1024 = 5,242,880 bytes). File.length() returns 0
            // for a missing file, so such a path gets past this check.
            if (file.length() > 1024 * 1024 * 5) {
                ToastUtils.show(mContext, "图片过大，请重新选择");
                LoadingDialog.dismiss(CompleteInfoActivity.this);
                return;
            }
            List<String> images = new ArrayList<>();
            // The image is encoded with FileEncodeUtils and audited as a one-item list. The upload
            // starts only from the pass callback.
            images.add(FileEncodeUtils.encode(file.getPath()));
            ContentAuditor.audit("login_" + System.currentTimeMillis(), images, new ContentAuditor.AuditCallback() {
                @Override
                public void pass() {
                    // The map carries the local image path under pic alongside sex and nickname,
                    // and the same key "pic" is handed to upload as a separate argument.
                    Map<String, String> params = new HashMap<>();
                    params.put("pic", file.getPath());
                    params.put("sex", "" + sex);
                    params.put("nickname", nickName);
                    HttpClient.getInstance().upload(CompleteInfoActivity.this, ApiPaths.URL_USERS_UPDATE_SET, params, "pic", new HttpCallback() {
                        @Override
                        protected void onSuccess(String msg) {
                            LoadingDialog.dismiss(CompleteInfoActivity.this);
                            // Sex and nickname are saved to preferences only after a successful
                            // upload, under the keys the prefill in initView reads. The picker's
                            // cache files are then deleted before MainActivity opens.
                            PrefsHelper.setString("sex", sex);
                            PrefsHelper.setString("login_nickname", nickName);
                            //删除图片缓存
                            PictureFileUtils.deleteAllCacheDirFile(CompleteInfoActivity.this);
                            MainActivity.start(CompleteInfoActivity.this);
                        }

                        @Override
                        protected void onError(String msg) {
                            LoadingDialog.dismiss(CompleteInfoActivity.this);
                            ToastUtils.show(CompleteInfoActivity.this, msg);
                        }

                        @Override
                        protected void onCache(String msg) {
                        }
                    });
                }

                // A rejected image closes the loading dialog and asks for another picture.
                // filepath is left unchanged, so the user must pick a new image to replace it.
                @Override
                public void del() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    LoadingDialog.dismiss(CompleteInfoActivity.this);
                    ToastUtils.show(CompleteInfoActivity.this, "图片审核不通过，请更换后重试");
                }
            });
        } catch (Exception e) {
            LoadingDialog.dismiss(CompleteInfoActivity.this);
        }
    }
}
