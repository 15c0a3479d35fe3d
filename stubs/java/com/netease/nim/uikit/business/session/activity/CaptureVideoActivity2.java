// Stand-in for the NetEase IM UIKit's CaptureVideoActivity2: records a video into the given file (no camera here: the file must already be there).
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltedex.tomato.R;

import java.io.File;

public class CaptureVideoActivity2 extends Activity {
    public static final String EXTRA_DATA_FILE_NAME = "EXTRA_DATA_FILE_NAME";

    /** Opens the capture screen; the result comes to activity under requestCode. */
    public static void start(Activity activity, String videoFilePath, int requestCode) {
        Intent intent = new Intent(activity, CaptureVideoActivity2.class);
        intent.putExtra(EXTRA_DATA_FILE_NAME, videoFilePath);
        activity.startActivityForResult(intent, requestCode);
    }

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra(EXTRA_DATA_FILE_NAME);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(this);
        hint.setText("视频录制");
        hint.setTextColor(Color.WHITE);
        root.addView(hint);
        Button done = new Button(this);
        done.setId(R.id.nim_capture_done);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filePath == null || !new File(filePath).exists()) {
                    Toast.makeText(CaptureVideoActivity2.this, "还没有录制视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra(EXTRA_DATA_FILE_NAME, filePath);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(done);
        Button cancel = new Button(this);
        cancel.setId(R.id.nim_capture_cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }
}
