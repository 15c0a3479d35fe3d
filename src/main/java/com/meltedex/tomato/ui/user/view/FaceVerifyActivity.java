package com.meltedex.tomato.ui.user.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.meltedex.tomato.R;
import com.meltedex.tomato.utils.GlideEngine;

import java.io.File;
import java.util.List;

/**
 * Takes the face photo for real-person verification and returns it to AuthActivity as the result
 * extra "Url" (a file: uri).
 */
public class FaceVerifyActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 188;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_face_verify);
        ((TextView) findViewById(R.id.tv_title)).setText("人脸认证");
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelector.create(FaceVerifyActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(REQUEST_CAMERA);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
            return;
        }
        List<LocalMedia> selected = PictureSelector.obtainMultipleResult(data);
        if (selected == null || selected.isEmpty()) {
            return;
        }
        LocalMedia media = selected.get(0);
        String path = media.getRealPath() != null ? media.getRealPath() : media.getPath();
        Intent result = new Intent();
        result.putExtra("Url", Uri.fromFile(new File(path)).toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
