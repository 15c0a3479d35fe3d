/*
 * Lets the signed-in user view and edit their own profile: avatar, nickname, job, signature, city,
 * height, birthday, verification state, a recorded voice signature and, when the sex field is "1",
 * a chat ability. onCreate asks InfoPresenter for the user's data with a loading dialog up, and
 * loadUserInfo fills every row, copies several fields into shared preferences and closes the
 * dialog. Nickname, job and signature are edited in child activities started for result, while
 * city, height and birthday come from bottom popups that send one field at a time through
 * editPersonal. Avatars go from the picture picker through onActivityResult into
 * sendPersonalHeader, which audits the image before uploading it, and voice recordings go from the
 * record dialog to editPersonalVoice. The mediaPlayer and mediaRecorder fields are shared by every
 * audio path, replaced on each use and released in onDestroy.
 */
package com.meltedex.tomato.ui.user.view.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.UserResponse;
import com.meltedex.tomato.database.Entity.Userinfo;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.ui.user.presenter.InfoPresenter;
import com.meltedex.tomato.utils.AppUtils;
import com.meltedex.tomato.utils.CacheDirUtils;
import com.meltedex.tomato.utils.DateUtils;
import com.meltedex.tomato.utils.FileEncodeUtils;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.wdiget.CityWheelView.ChangeAddressPopwindow;
import com.meltedex.tomato.wdiget.GifView;
import com.meltedex.tomato.wdiget.RoudImagView.RoundedImageView;
import com.meltedex.tomato.wdiget.dialog.CustomDialog;
import com.meltedex.tomato.wdiget.dialog.DialogHelper;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.meltedex.tomato.wdiget.popupwindow.WheelSelectPopupWindow;
import com.meltedex.tomato.wdiget.popupwindow.WheelonePopupWindow;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.meltedex.tomato.shared.ContentAuditor;
import com.meltedex.tomato.shared.DensityUtil;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter is built with this activity as its view, so results come back through the
 * IUserInfoView methods below. The activity is also the single click listener for the profile rows
 * and switches on the view id, while the two playback views get their own listeners in initView.
 */
public class EditPersonalAct extends Activity implements IUserInfoView, View.OnClickListener {

    private ImageView back_btn;
    /**
     * Each RelativeLayout is a tappable profile row, and the matching TextView in the next line
     * shows that row's current value.
     */
    private RelativeLayout edit_name, edit_job, edit_sign, edit_address, edit_height, edit_birthday, edit_proving, edit_header;
    private TextView txt_name, txt_height, txt_adress, txt_birthday, txt_sign, txt_job, proving_txt, txt_chat_ability, voice_no;
    private ImageView proving_icon, voice_get, voice_out;

    private RelativeLayout rl_chat_ability;
    private RoundedImageView img_personal;
    private WheelSelectPopupWindow wheel;
    private WheelonePopupWindow wheel_one;
    /**
     * Filled from the birthday popup just before the birthday is sent; after a successful save,
     * year alone is used to work out age.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Years between the current year and the picked birth year, set only after a birthday save
     * succeeds; left() sends it as a string, so it reads "0" if no birthday was saved on this
     * visit.
     */
    private int age;
    /**
     * Nickname returned by EditNameAct, kept so left() can hand it back to the caller.
     */
    private String name;
    /**
     * Path of the last cropped and compressed avatar from the picker; left() returns it as
     * "img_header".
     */
    private String filepath;
    private InfoPresenter presenter;
    /**
     * Animated view shown in place of voice_out while the voice signature plays; tapping it stops
     * playback.
     */
    private GifView voice_on;
    private Context mContext;

    /**
     * A single recorder and a single player shared by signature playback, recording, record
     * preview and onDestroy. Each path releases the old object before creating a new one, so only
     * one of each exists at a time.
     */
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * Decides what the record dialog's stop button does: false means end the current recording,
     * true means stop preview playback. Starting or restarting a recording sets it back to false.
     */
    private boolean isPlayAudioRecord = false;
    private File audioFile;			//录制的音频文件
    /**
     * Decoded voice-signature URL or path from the server; a blank value hides both playback
     * views.
     */
    private String soundPath ;			//个人声音签名

    private LinearLayout ll_top;
    /**
     * The onClick and onActivityResult code uses the literals 10 and 12 rather than these
     * constants, so changing a constant alone does not change the request codes in use.
     */
    public static final int REQUEST_CODE_NAME = 10;
    public static final int REQUEST_CODE_FACE = 12;

    /**
     * Bound to the thread that builds the activity, the main thread. It is only used to post the
     * stop-playback Runnable; messages 1 and 2 are accepted but do nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;

                case 2:
                    break;
            }
        }
    };

    /**
     * Opens this screen with startActivity, so the caller gets no result back from it.
     */
    public static void startEditPersonalAct(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EditPersonalAct.class);
        context.startActivity(intent);
    }

    /**
     * initView must run before the presenter request so the views exist when loadUserInfo fills
     * them. The loading dialog shown here is closed at the end of loadUserInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal);
        initView();
        presenter = new InfoPresenter(this);
        presenter.getOtherPersonInfo(UserSession.getInstance().getUserId(), "userinfo");
        mContext = EditPersonalAct.this;
        LoadingDialog.show(this);
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        ll_top = (LinearLayout) findViewById(R.id.ll_top);

        edit_header = (RelativeLayout) findViewById(R.id.edit_header);
        edit_header.setOnClickListener(this);
        img_personal = (RoundedImageView) findViewById(R.id.img_personal);
        // Corner radius is given in dp and converted to pixels for the device density, together
        // with center-crop scaling for the avatar.
        img_personal.setCornerRadius(DensityUtil.dp2px(50.0F));
        img_personal.setScaleType(ImageView.ScaleType.CENTER_CROP);

        edit_proving = (RelativeLayout) findViewById(R.id.edit_proving);
        proving_icon = (ImageView) findViewById(R.id.proving_icon);
        edit_proving.setOnClickListener(this);
        proving_txt = (TextView) findViewById(R.id.proving_txt);

        //语音签名
        voice_on = (GifView) findViewById(R.id.voice_on);
        voice_out = (ImageView) findViewById(R.id.voice_out);
        voice_get = (ImageView) findViewById(R.id.voice_get);
        voice_no = (TextView) findViewById(R.id.voice_no);
        voice_get.setOnClickListener(this);

        // Plays the stored signature only when soundPath has text; loadMedia then swaps this icon
        // for the animated one.
        voice_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isBlank(soundPath)){
                    loadMedia(soundPath);
                }
            }
        });
        // Stopping runs in a Runnable posted to mHandler, so it happens on a later pass of the
        // main loop. If no player exists the icons are left as they are; otherwise the player is
        // stopped, released, cleared and the static play icon comes back.
        voice_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null){
                            if (mediaPlayer.isPlaying()){
                                mediaPlayer.pause();
                            }
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            voice_out.setVisibility(View.VISIBLE);
                            voice_on.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        //唯美女神能力
        rl_chat_ability = (RelativeLayout) findViewById(R.id.rl_chat_ability);
        txt_chat_ability = (TextView) findViewById(R.id.txt_chat_ability);
        rl_chat_ability.setOnClickListener(this);

        edit_name = (RelativeLayout) findViewById(R.id.edit_name);
        edit_name.setOnClickListener(this);
        txt_name = (TextView) findViewById(R.id.txt_name);
        // Across this screen, size 13 marks a row that shows a real value and size 11 marks an
        // empty placeholder, as loadUserInfo shows.
        txt_name.setTextSize(13);

        edit_job = (RelativeLayout) findViewById(R.id.edit_job);
        edit_job.setOnClickListener(this);
        txt_job = (TextView) findViewById(R.id.txt_job);

        edit_sign = (RelativeLayout) findViewById(R.id.edit_sign);
        edit_sign.setOnClickListener(this);
        txt_sign = (TextView) findViewById(R.id.txt_sign);


        edit_address = (RelativeLayout) findViewById(R.id.edit_address);
        edit_address.setOnClickListener(this);
        txt_adress = (TextView) findViewById(R.id.txt_adress);

        edit_height = (RelativeLayout) findViewById(R.id.edit_height);
        edit_height.setOnClickListener(this);
        txt_height = (TextView) findViewById(R.id.txt_height);

        edit_birthday = (RelativeLayout) findViewById(R.id.edit_birthday);
        edit_birthday.setOnClickListener(this);
        txt_birthday = (TextView) findViewById(R.id.txt_birthday);
    }

    /**
     * 语音版
     *
     * @param path
     */
    public void loadMedia(String path) {
        try {
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                    }
                } catch (IllegalStateException e) {
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // When playback ends, the player that finished is stopped and released and the static
            // play icon comes back.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            mp.pause();
                        }
                        mp.stop();
                        mp.release();
                        voice_out.setVisibility(View.VISIBLE);
                        voice_on.setVisibility(View.GONE);

                    }
                }
            });

            // The icons change as soon as preparation starts, before any sound is heard.
            voice_on.setVisibility(View.VISIBLE);
            voice_out.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_btn:
                finish();
                break;
            //头像设置
            case R.id.edit_header:
                // The dialog passes back the label of the chosen item. Only a match with the
                // take_pictuire string opens the camera; any other label goes to the gallery
                // branch.
                CustomDialog.ShowDialogCamera2(this, new CustomDialog.DialogItemClickListener() {
                    @Override
                    public void confirm(String sex) {
                        if (sex.equals(EditPersonalAct.this.getResources().getString(R.string.take_pictuire))) {
                            String[] permissions = new String[]{
                                    Manifest.permission.CAMERA
                            };

                            String appName = AppUtils.getAppName(EditPersonalAct.this);
                            boolean isShield = false;
                            if ("huawei".equals(BApplication.channelName) || "rongyao".equals(BApplication.channelName)){
                                isShield = PrefsHelper.getString("shield").equals("1") ;
                            }
                            PermissionUtils.PermissionRationale rationale = new PermissionUtils.PermissionRationale("相机拍摄与存储权限",
                                    "提示",
                                    appName + "需要使用相机拍摄与存储权限，" +
                                            "以便能使用拍照功能以及保存照片的功能。" ,
                                    "取消",
                                    "设置");
                            // The camera opens only from the granted callback; a denial does
                            // nothing in this branch.
                            PermissionUtils.requestPermission(EditPersonalAct.this,
                                    new PermissionCallback() { //回调
                                        @Override
                                        public void permissionGranted(@NonNull String[] permissions) {

                                            // Both branches ask for one square, cropped and
                                            // compressed image and deliver it with request code
                                            // PictureConfig.CHOOSE_REQUEST (188), which onActivityResult handles in its final
                                            // branch.
                                            PictureSelector.create((Activity)mContext)
                                                    .openCamera(PictureMimeType.ofImage())
                                                    .enableCrop(true)// 是否裁剪 true or false
                                                    .withAspectRatio(1, 1)
                                                    .scaleEnabled(true)   //是否支持缩放 true or false
                                                    .isDragFrame(false)
                                                    .showCropGrid(false)
                                                    .compress(true)
                                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                                        }

                                        @Override
                                        public void permissionDenied(@NonNull String[] permissions) {
                                            if ("huawei".equals(BApplication.channelName) || "rongyao".equals(BApplication.channelName)){

                                            }
                                        }
                                    },
                                    permissions, true, rationale);

                        } else {
                            String[] permissions = new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            String appName = AppUtils.getAppName(EditPersonalAct.this);
                            String addText = "";
                            // For those two channel names, and only when the "shield" preference
                            // equals "1", an extra sentence is added to the gallery rationale
                            // message.
                            if ("huawei".equals(BApplication.channelName) || "rongyao".equals(BApplication.channelName)){
                                boolean isShield = PrefsHelper.getString("shield").equals("1") ;
                                if (isShield){
                                    addText = "如您禁止相关权限也是可以正常继续往下正常使用。";
                                }
                            }
                            PermissionUtils.PermissionRationale rationale = new PermissionUtils.PermissionRationale("相册存储权限",
                                    "提示",
                                    appName + "需要使用相册存储权限，" +
                                            "以便访问使用相册图片访问功能。" +
                                            addText ,
                                    "取消",
                                    "设置");
                            PermissionUtils.requestPermission(EditPersonalAct.this,
                                    new PermissionCallback() { //回调
                                        @Override
                                        public void permissionGranted(@NonNull String[] permissions) {

                                            // maxSelectNum(1) and isCamera(false) limit the
                                            // gallery to one image with no camera tile, and the
                                            // crop and compression settings match the camera
                                            // branch.
                                            PictureSelector.create((Activity)mContext)
                                                    .openGallery(PictureMimeType.ofImage())
                                                    .maxSelectNum(1)
                                                    .isCamera(false)
                                                    .enableCrop(true)
                                                    .withAspectRatio(1, 1)
                                                    .scaleEnabled(true)
                                                    .isDragFrame(false)
                                                    .showCropGrid(false)
                                                    .compress(true)
                                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                                        }

                                        @Override
                                        public void permissionDenied(@NonNull String[] permissions) {
                                            boolean isShield = PrefsHelper.getString("shield").equals("1") ;
                                        }
                                    },
                                    permissions, true, rationale);
                        }
                    }
                });
                break;
            case R.id.edit_name:
                // All three text editors use request code 10; onActivityResult tells their replies
                // apart by result code: RESULT_OK for name, 3 for job, 4 for signature. The
                // current text is passed in so the editor can start from it.
                Intent intent = new Intent(this, EditNameAct.class);
                intent.putExtra("name", "" + txt_name.getText().toString());
                startActivityForResult(intent, 10);
                break;

            case R.id.edit_job:
                // EditJobAct reuses request code 10, so its reply has to carry result code 3 and a
                // "job" extra to reach the job branch.
                Intent jobIntent = new Intent(this, EditJobAct.class);
                jobIntent.putExtra("job", "" + txt_job.getText().toString());
                startActivityForResult(jobIntent, 10);
                break;

            //认证作品的点击
            case R.id.edit_proving:
                // "Isauth" is the preference loadUserInfo writes. "0" and "3" open the
                // verification screen with request code 12, "1" and "2" only show a toast, and any
                // other value does nothing.
                String isauth = PrefsHelper.getString("Isauth");
                if ("0".equals(isauth) || "3".equals(isauth)){
                    Intent authIntent = new Intent(this, RealAuthActivity.class);
                    startActivityForResult(authIntent, 12);
                }else if ("1".equals(isauth)){
                    ToastUtils.show(mContext, "你已经认证成功！");
                }else if ("2".equals(isauth)){
                    ToastUtils.show(mContext, "认证中！");
                }
                break;

            //语音签名
            case R.id.voice_get:
                /**
                 * 语音留言
                 */
                DialogHelper.showDialogAudioRecord(EditPersonalAct.this,new DialogHelper.DialogItemClickListener() {
                    @Override
                    public void confirm(int sex) {
                        switch (sex){
                            // playAudioRecord resets the recorder before playing, so pressing play
                            // while recording also ends the recording.
                            case R.id.audio_play:
                                playAudioRecord();
                                break;
                            case R.id.audio_start:
                                isPlayAudioRecord = false;
                                startAudioecord();
                                break;
                            case R.id.audio_stop:
                                // The first stop after a start resets the recorder and flips the
                                // flag, so a later stop press goes to the player branch instead.
                                if (!isPlayAudioRecord) {
                                    isPlayAudioRecord = true;
                                    if (null != audioFile && audioFile.exists() && null != mediaRecorder) {
                                        mediaRecorder.reset();
                                    }
                                } else {
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                    }
                                }
                                break;
                            // Uploads only if a recording file exists, but the dialog closes
                            // either way.
                            case R.id.complete_layout:
                                if (null != audioFile && audioFile.exists()) {
                                    //上传声音
                                    editPersonalVoice(audioFile);
                                }
                                DialogHelper.dismissDialog();
                                break;
                            // Throws away the current file and starts a new one; startAudioecord
                            // creates a new temp file each time.
                            case R.id.reset_layout:
                                if (null != audioFile && audioFile.exists()) {
                                    audioFile.delete();
                                }
                                isPlayAudioRecord = false;
                                startAudioecord();
                                break;
                            // Deletes the file and resets both audio objects without closing the
                            // dialog here.
                            case R.id.btn_cannel:
                                if (null != audioFile && audioFile.exists()) {
                                    audioFile.delete();
                                }
                                isPlayAudioRecord = false;
                                if (null != mediaRecorder) {
                                    mediaRecorder.reset();
                                }
                                if (null != mediaPlayer) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                break;
                        }
                    }

                    @Override
                    public void cancel(int sex) {

                    }
                });

                break;
            case R.id.edit_sign:
                // Signature editor, also request code 10; its reply has to carry result code 4 and
                // a "sign" extra.
                Intent signIntent = new Intent(this, EditSignAct.class);
                signIntent.putExtra("sign", "" + txt_sign.getText().toString());
                startActivityForResult(signIntent, 10);
                break;

            case R.id.edit_address:
                showCity();
                break;

            case R.id.edit_height:

                showHigh();

                break;

            case R.id.edit_birthday:
                showWheelView();
                break;

            case R.id.rl_chat_ability:

                // Opens the ability picker with an empty "abilityJson" extra; its reply is handled
                // in the REQUEST_CODE_ABILITY branch.
                Intent intentChat = new Intent(this, GoddessAbilityActivity.class);
                intentChat.putExtra("abilityJson","");
                startActivityForResult(intentChat, REQUEST_CODE_ABILITY);

                break;
        }
    }

    /**
     * 开始录音
     */
    private void startAudioecord() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO

        };
        String appName = AppUtils.getAppName(this);
        PermissionUtils.PermissionRationale rationale = new PermissionUtils.PermissionRationale("麦克风与存储权限",
                "提示",
                appName + "需要使用麦克风与存储权限，" +
                        "以便正常录制个性语音签名与存储语音功能。" ,
                "取消",
                "设置");
        PermissionUtils.requestPermission(this, new PermissionCallback() { //回调
            @Override
            public void permissionGranted(@NonNull String[] permissions) {

                try {
                    if (!StorageUtil.isExternalStorageExist()) {
                        Toast.makeText(EditPersonalAct.this, "SD不存在，不正常录音！！", Toast.LENGTH_SHORT).show();
                    } else {
                        // A recorder from an earlier start or re-record is let go first
                        if (null != mediaRecorder) {
                            mediaRecorder.release();
                        }
                        mediaRecorder = new MediaRecorder();
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        mediaRecorder.setAudioChannels(1);
                        // createTempFile gives a unique "record_…amr" name each time, and the new
                        // File object replaces audioFile, so the reset and cancel paths delete the
                        // older file first.
                        audioFile = File.createTempFile("record_", ".amr", CacheDirUtils.getCacheDir());
                        mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
                        mediaRecorder.prepare();
                        mediaRecorder.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
            }
        },permissions, true, rationale);
    }

    /**
     * 播放录制的音频
     */
    private void playAudioRecord() {
        try {
            if (null != mediaRecorder) {
                mediaRecorder.reset();
            }

            if (null != audioFile && audioFile.exists()) {
                AppLogger.getInstance().log("playAudioRecord 录音文件 : " + audioFile);
                // A player from an earlier play is let go first
                if (null != mediaPlayer) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        AppLogger.getInstance().log(">>>>>>>>>录音播放完毕");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改个人声音签名
     * @param file
     */
    public void editPersonalVoice(File file){
        try {
            LoadingDialog.show(EditPersonalAct.this);
            Map<String,String> map = new HashMap<>();
            map.put("voice",file.getAbsolutePath());
            HttpClient.getInstance().upload(this, ApiPaths.URL_USERS_UPDATE_SET, map,"voice", new HttpCallback() {
                @Override
                protected void onError(String error) {
                    LoadingDialog.dismiss(EditPersonalAct.this);
                    ToastUtils.show(mContext, "修改语音签名失败");
                }

                @Override
                protected void onSuccess(String result) {
                    LoadingDialog.dismiss(EditPersonalAct.this);
                    ToastUtils.show(mContext, "修改语音签名成功");
                }

                @Override
                protected void onCache(String result) {

                }
            });
        }catch (Exception e){
            LoadingDialog.dismiss(EditPersonalAct.this);
            ToastUtils.show(mContext, "修改语音签名失败");
            e.printStackTrace();
        }
    }


    /**
     * Request code for the ability picker. Result code 3 is also the job editor's reply, but every
     * branch checks the request code first, so a job reply under code 10 never reaches the ability
     * branch.
     */
    public static final int REQUEST_CODE_ABILITY = 3;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        AppLogger.getInstance().log("onActivityResult  requestCode:"+requestCode + "  resultCode:"+resultCode);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            name = data.getStringExtra("name");
            txt_name.setText(name);
            txt_name.setTextSize(13);
        } else if (requestCode == 10 && resultCode == 3) {

            String job = data.getStringExtra("job");
            txt_job.setText(job);
            txt_job.setTextSize(13);
        } else if (requestCode == 10 && resultCode == 4) {
            String name = data.getStringExtra("sign");
            txt_sign.setText(name);
            txt_sign.setTextSize(13);
        }
        else if (requestCode == 12) {
            // 个人认证返回
            String isauth = PrefsHelper.getString("Isauth");
            if ("0".equals(isauth)) {
                proving_txt.setTextSize(11);
                proving_icon.setVisibility(View.GONE);
            } else if ("1".equals(isauth)) {
                proving_txt.setTextSize(13);
                proving_txt.setText("已认证");
                proving_icon.setVisibility(View.VISIBLE);
            } else if ("2".equals(isauth)) {
                proving_txt.setTextSize(13);
                proving_txt.setText("认证中");
                proving_icon.setVisibility(View.GONE);
            }else if ("3".equals(isauth)) {
                proving_txt.setTextSize(13);
                proving_txt.setText("重认证");
                proving_icon.setVisibility(View.GONE);
            }
        }else if (requestCode == REQUEST_CODE_ABILITY){
            // Null data returns at once, leaving the shown ability unchanged and skipping the
            // super call at the end.
            if (null == data ){
                return;
            }
            // Kept in fields because editPersonal's success callback for type 4 later saves
            // abilityText to preferences.
            abilityId = data.getStringExtra("abilityId");
            abilityText = data.getStringExtra("abilityText");
            txt_chat_ability.setText(abilityText);
            editPersonal(abilityId, 4);
            AppLogger.getInstance().log("onActivityResult abilityId :"+abilityId+"   abilityText:"+abilityText);
        }
        else{/**
         * 结果回调
         */
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first item is used, and only if it was both cropped and compressed; its
            // compressed path is shown at once and then goes through the audit and upload.
            if(null != selectList && selectList.size() > 0 && null != selectList.get(0)){
                LocalMedia media = selectList.get(0);
                if(media.isCut() && media.isCompressed()){         //压缩后的路径
                    filepath = media.getCompressPath();
                    //本地加载
                    Glide.with(this).load(filepath).into(img_personal);
                    //上传
                    sendPersonalHeader(filepath);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private String abilityId,abilityText ;
    /**
     * Sends a new avatar in stages: size check, content audit, then upload. The limit 5242880 is 5
     * × 1,048,576 bytes, so a 6,000,000-byte file is turned away with a toast. The audit gets an
     * id of user id, "_" and the current time in milliseconds, plus a one-item list holding the
     * encoded file. Both audit callbacks return at once if the activity is finishing or destroyed,
     * so no views are touched after leaving; onDestroy closes the dialog in that case. Any
     * exception only closes the dialog.
     */
    public void sendPersonalHeader(final String path) {
        try {
            LoadingDialog.show(EditPersonalAct.this);
            final File file = new File(path);

            if(file.length() >  5242880){ //大于5MB提示重选
                ToastUtils.showLong(mContext, "图片过大，请重新选择");
                LoadingDialog.dismiss(EditPersonalAct.this);
                return;
            }

            Map<String,String> map = new HashMap<>();
            map.put("pic",file.getPath());
            List<String> list = new ArrayList<>();
            list.add(FileEncodeUtils.encodeFile(file.getPath()));
            // A final reference for the anonymous audit callback to capture.
            final Map<String, String> finalMap = map;
            ContentAuditor.audit(UserSession.getInstance().getUserId() + "_" + System.currentTimeMillis(), list, new ContentAuditor.AuditCallback() {
                @Override
                public void pass() {

                    if (EditPersonalAct.this.isFinishing() || EditPersonalAct.this.isDestroyed()) {
                        return;
                    }
                    Glide.with(EditPersonalAct.this).load(path).into(img_personal);
                    // The upload is sent from inside the pass callback, so an image that fails the
                    // audit is never uploaded.
                    HttpClient.getInstance().upload(EditPersonalAct.this, ApiPaths.URL_USERS_UPDATE_SET, finalMap, "pic", new HttpCallback() {
                        @Override
                        protected void onError(String error) {
                            LoadingDialog.dismiss(EditPersonalAct.this);
                            ToastUtils.show(mContext, error);
                        }

                        @Override
                        protected void onSuccess(String result) {
                            // After a successful upload, profile data is fetched again so
                            // loadUserInfo refreshes the stored icon, and the local compressed
                            // copy is deleted.
                            LoadingDialog.dismiss(EditPersonalAct.this);
                            //获取更新用户信息
                            presenter.getOtherPersonInfo(UserSession.getInstance().getUserId(), "userinfo");
                            ToastUtils.show(mContext,"更新头像成功");
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        @Override
                        protected void onCache(String result) {

                        }
                    });


                }

                @Override
                public void del() {
                    if (EditPersonalAct.this.isFinishing() || EditPersonalAct.this.isDestroyed()) {
                        return;
                    }
                    LoadingDialog.dismiss(EditPersonalAct.this);
                    ToastUtils.showLong(EditPersonalAct.this, "图片审核不通过，请更换后重试");
                    if (file.exists()) {
                        file.delete();
                    }
                }
            });

        } catch (Exception e) {
            LoadingDialog.dismiss(EditPersonalAct.this);
        }
    }

    //左上角按钮
    public void left() {
        Intent intent = new Intent();
        intent.putExtra("img_header", filepath);
        intent.putExtra("nick_name", name);
        intent.putExtra("update_age", "" + age);
        setResult(5, intent);
        finish();
    }

    //  选择时间弹窗
    public void showWheelView() {
        wheel = new WheelSelectPopupWindow(EditPersonalAct.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = wheel.getSetCalendar();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                editPersonal(year + "-" + month + "-" + day, 3);
            }
        });
        wheel.showAtLocation(ll_top, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The height from the wheel gets "CM" added, so 170 is sent as "170CM" with type 2.
     */
    public void showHigh() {
        wheel_one = new WheelonePopupWindow(EditPersonalAct.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int data = wheel_one.getData();
                editPersonal(data + "CM", 2);

            }
        });
        wheel_one.showAtLocation(ll_top, Gravity.BOTTOM, 0, 0);
    }

    //常用地
    public void showCity() {
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
        mChangeAddressPopwindow.setAddress("广东", "深圳", null);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                String address = "";
                // A province name with 省 or 市 is kept as is, except names containing 特别行政, which
                // lose 省; any other name gets 省 added. For example 广东 and 深圳 become "广东省 深圳市".
                if (province.trim().contains("省")||province.trim().contains("市")) {
                    if (province.trim().contains("特别行政")) {
                        address = address + province.trim().replace("省", "");
                    } else {
                        address = address + province.trim();
                    }
                } else {
                    address = address + province.trim() + "省";
                }
                // A city already ending in 市, 区 or 县 is kept; otherwise 市 is added.
                if (city.contains("市") || city.contains("区") || city.contains("县")) {
                    address = address + " " + city;
                } else {
                    address = address + " " + city + "市";
                }
                editPersonal(address, 1);
            }

        });
        mChangeAddressPopwindow.showAtLocation(ll_top, Gravity.BOTTOM, 0, 0);
    }


    //修改个人信息
    public void editPersonal(final String object, final int type) {
        try {
            Map<String, String> map = new HashMap<>();
            if (type == 1) {
                map.put("city", object);
            } else if (type == 2) {
                map.put("height", object);
            } else if (type == 3) {
                map.put("birthday", object);
            }else if (type == 4) {
                map.put("ability", object);
            }
            AppLogger.getInstance().log("editPersonal  obj ："+map.toString());
            HttpClient.getInstance().upload(this, ApiPaths.URL_USERS_UPDATE_SET, map,"", new HttpCallback() {
                @Override
                protected void onError(String error) {
                    ToastUtils.show(mContext, "添加失败");
                }

                @Override
                protected void onSuccess(String result) {
                    if (type == 1) {
                        txt_adress.setText(object);
                        txt_adress.setTextSize(13);
                        // Broadcasts the new city so other screens can pick it up.
                        Intent intent = new Intent("com.meltedex.tomato.ACTION_UPDATE_ADDRESS");
                        intent.putExtra("update_address", object);
                        EditPersonalAct.this.sendBroadcast(intent);
                    } else if (type == 2) {
                        txt_height.setText(object);
                        txt_height.setTextSize(13);
                    } else if (type == 3) {
                        // Age uses only the year: current year minus the picked year, with month
                        // and day ignored.
                        age = DateUtils.getCurrentYear() - year;
                        txt_birthday.setText(object);
                        txt_birthday.setTextSize(13);
                    } else if (type == 4) {
                        // Saves the ability label locally; loadUserInfo reads "goddesability"
                        // back, since the ability row is not filled from the server data.
                        PrefsHelper.setString("goddesability", abilityText);
                    }
                }

                @Override
                protected void onCache(String result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These presenter hooks are left empty; this screen shows and hides its loading dialog with
     * direct LoadingDialog calls instead.
     */
    @Override
    public void checkNewVersions() {

    }

    /**
     * Presenter errors appear as a long toast.
     */
    @Override
    public void showError(String msg) {
        ToastUtils.showLong(this, msg);
    }

    @Override
    public void showNetError() {

    }

    @Override
    public void dismissLoadDialog() {

    }

    @Override
    public void showLoadDialog() {

    }

    //赋值
    @Override
    public void loadUserInfo(UserResponse userResponse) {
        Userinfo userinfo = userResponse.getUserinfo();
        SharedPreferences.Editor editor = PrefsHelper.getPrefs().edit();
        editor.putString("login_nickname", userinfo.getNickname());
        editor.putString("login_icon", userinfo.getIcon());
        editor.putString("Isauth", userinfo.getIsauth());
        editor.putString("Isvip", userinfo.getIsvip()); //是否是会员
        editor.putString("vipexpired", userinfo.getVipexpired()); //会员到期时间
        editor.apply();
        //客户昵称
        txt_name.setText(userinfo.getNickname());

        //头像
        String imgPath = UserSession.getInstance().decodeText(userinfo.getIcon());
        ImageLoader.getInstance().displayImage(imgPath,img_personal);

        //认证作品
        String  mAuth = userinfo.getIsauth();
        if ("0".equals(mAuth)) {
            proving_txt.setTextSize(11);
            proving_icon.setVisibility(View.GONE);
        } else if ("1".equals(mAuth)) {
            proving_txt.setTextSize(13);
            proving_txt.setText("已认证");
            proving_icon.setVisibility(View.VISIBLE);
        } else if ("2".equals(mAuth)) {
            proving_txt.setTextSize(13);
            proving_txt.setText("认证中");
            proving_icon.setVisibility(View.GONE);
        } else if ("3".equals(mAuth)) {
            proving_txt.setTextSize(13);
            proving_txt.setText("重认证");
            proving_icon.setVisibility(View.GONE);
        }

        //语音签名
        soundPath = UserSession.getInstance().decodeText(userinfo.getVoicesign());
        if (soundPath.contains(".mp3")){
        }
        // An empty voice signature shows the "none" text and hides both playback views; otherwise
        // the play icon is shown and the animation resource is set up ready for playback.
        if (soundPath == null || "".equals(soundPath)) {
            voice_no.setVisibility(View.VISIBLE);
            voice_on.setVisibility(View.GONE);
            voice_out.setVisibility(View.GONE);
        } else {
            voice_out.setVisibility(View.VISIBLE);
            voice_on.setMovieResource(R.drawable.play_h);
            voice_no.setVisibility(View.GONE);
        }

        //女神能力
        txt_chat_ability.setText(PrefsHelper.getStringOrDefault("goddesability",""));
        // The ability row is shown only when the sex field is "1".
        if ("1".equals(userinfo.getSex()))
            rl_chat_ability.setVisibility(View.VISIBLE);    //是否显示
        else
            rl_chat_ability.setVisibility(View.GONE);


        //职业
        String job = userinfo.getJob();
        if (StringUtils.isBlank(job)) {
            txt_job.setTextSize(11);   //设置文字大小
        } else {
            txt_job.setText(job);
            txt_job.setTextSize(13);
        }

        //签名
        String txtsign = userinfo.getTxtsign();
        if (StringUtils.isBlank(txtsign)) {
            txt_sign.setTextSize(11);   //设置文字大小
        } else {
            txt_sign.setText(txtsign);
            txt_sign.setTextSize(13);
        }

        //城市
        String city = userinfo.getCity();
        if (StringUtils.isBlank(city)) {
            txt_adress.setTextSize(11);
        } else {
            txt_adress.setText(city);
            txt_adress.setTextSize(13);
        }
        //身高
        String height = userinfo.getHeight();
        if (StringUtils.isBlank(height)) {
            txt_height.setTextSize(11);
        } else {
            txt_height.setText(height);
            txt_height.setTextSize(13);
        }
        //生日
        String birthday = userinfo.getBirthday();
        if (StringUtils.isBlank(birthday)) {
            txt_birthday.setTextSize(11);
        } else {
            txt_birthday.setText(birthday);
            txt_birthday.setTextSize(13);
        }
        LoadingDialog.dismiss(EditPersonalAct.this);
    }

    @Override
    protected void onDestroy() {
        PictureFileUtils.deleteAllCacheDirFile(this);
        //关闭掉这个页面上的所有网络请求
        OkGo.getInstance().cancelTag(this);
        LoadingDialog.dismiss(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Same release pattern as loadMedia: if the player is in a state that throws, a fresh
        // player stands in so the release call still has an object.
        if(mediaPlayer != null){
            try{
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
            }catch(IllegalStateException e){
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // stop() throws IllegalStateException when the recorder is not recording, for example
        // after a reset; a new recorder then stands in so the release call still runs.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            }catch (IllegalStateException e ){
                mediaRecorder = null;
                mediaRecorder = new MediaRecorder();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        super.onDestroy();
    }

    private BroadcastReceiver receiver;


}
