package com.meltedex.tomato.ui.newhome;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.GlideImageEngine;
import com.meltedex.tomato.ui.newhome.presenter.RadomCompletePresenter;
import com.meltedex.tomato.ui.newhome.view.RadomCompleteView;
import com.meltedex.tomato.ui.user.bean.GiftBean;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.utils.permission.PermissionCallback;
import com.meltedex.tomato.utils.permission.PermissionUtils;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Before the first random match: a photo, a voice clip and, optionally, the gift that unlocks the
 * match's profile. When uploaded, the match itself starts (RadomLabelActivity).
 */
public class RadomCompleteActivity extends AppCompatActivity implements RadomCompleteView, View.OnClickListener {
    private static final int REQUEST_PHOTO = 188;

    private RadomCompletePresenter mPresenter;
    private ImageView ivPhoto;
    private TextView tvRecord;
    private ListView giftList;
    private List<GiftBean> gifts = new ArrayList<>();
    private String photoPath;
    private File voiceFile;
    private MediaRecorder recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_radom_complete);
        ((TextView) findViewById(R.id.tv_title)).setText("完善邂逅资料");
        ivPhoto = findViewById(R.id.iv_photo);
        tvRecord = findViewById(R.id.tv_record);
        giftList = findViewById(R.id.list_gift);
        giftList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ivPhoto.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mPresenter = new RadomCompletePresenter(this);
        mPresenter.getGiftData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_photo:
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(new GlideImageEngine())
                        .maxSelectNum(1)
                        .forResult(REQUEST_PHOTO);
                break;
            case R.id.tv_record:
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
                break;
            case R.id.btn_ok:
                if (photoPath == null) {
                    ToastUtils.show(this, "请选择一张照片");
                    return;
                }
                if (recorder != null) {
                    stopRecord();
                }
                if (voiceFile == null) {
                    ToastUtils.show(this, "请录制一段语音");
                    return;
                }
                LoadingDialog.show(this);
                int checked = giftList.getCheckedItemPosition();
                if (checked != ListView.INVALID_POSITION && checked < gifts.size()) {
                    mPresenter.uploadInfoAndGift(gifts.get(checked).getGiftid(), photoPath, voiceFile.getAbsolutePath());
                } else {
                    mPresenter.uploadInfo(photoPath, voiceFile.getAbsolutePath());
                }
                break;
        }
    }

    private void startRecord() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        PermissionUtils.PermissionRationale rationale = new PermissionUtils.PermissionRationale(
                "录音权限", "提示", "需要使用录音权限，以便录制您的语音介绍。", "取消", "设置");
        PermissionUtils.requestPermission(this, new PermissionCallback() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                try {
                    voiceFile = File.createTempFile("radom_", ".amr", getCacheDir());
                    recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOutputFile(voiceFile.getAbsolutePath());
                    recorder.prepare();
                    recorder.start();
                    tvRecord.setText("录音中，点击结束");
                } catch (Exception e) {
                    recorder = null;
                    voiceFile = null;
                    ToastUtils.show(RadomCompleteActivity.this, "录音失败");
                }
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
            }
        }, permissions, true, rationale);
    }

    private void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            voiceFile = null;
        }
        recorder.release();
        recorder = null;
        tvRecord.setText(voiceFile == null ? "点击录制语音" : "已录制，点击重录");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            List<LocalMedia> selected = PictureSelector.obtainMultipleResult(data);
            if (selected != null && selected.size() > 0) {
                LocalMedia media = selected.get(0);
                photoPath = media.getRealPath() != null ? media.getRealPath() : media.getPath();
                Glide.with(this).load(photoPath).into(ivPhoto);
            }
        }
    }

    @Override
    public void loadGiftList(List<GiftBean> giftBean) {
        gifts.clear();
        gifts.addAll(giftBean);
        List<String> names = new ArrayList<>();
        for (GiftBean gift : gifts) {
            names.add(gift.getTitle() + "  " + gift.getPrice() + "金币");
        }
        giftList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
    }

    @Override
    public void uploadSuccess() {
        LoadingDialog.dismiss(this);
        startActivity(new Intent(this, RadomLabelActivity.class));
        finish();
    }

    @Override
    public void showError(String error) {
        LoadingDialog.dismiss(this);
        ToastUtils.show(this, error);
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        OkGo.getInstance().cancelTag(this);
        LoadingDialog.dismiss(this);
        super.onDestroy();
    }
}
