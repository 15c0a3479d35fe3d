/*
 * Runs a full-screen local camera preview from the NERtc engine, with beauty rendering applied to
 * each frame. onCreate starts the preview and installs a video callback that passes each frame's
 * texture through the beauty manager. onResume recreates that manager and onStop posts its
 * release. The back button and every finish call go through the overridden finish, which saves the
 * settings, waits on a handler and only then really finishes. The handler is shared: the first
 * video frame creates it on that frame thread's looper, or finish creates one on the main looper
 * if no frame has come.
 */
package com.meltedex.tomato.ui.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.meltedex.tomato.R;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;
import com.meihu.beauty.utils.MhDataManager;
import com.meihu.beautylibrary.manager.MHBeautyManager;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.video.NERtcVideoCallback;
import com.netease.lava.nertc.sdk.video.NERtcVideoFrame;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nim.uikit.common.activity.UI;

public class FaceActivity extends UI {

    private ImageView back;
    private NERtcVideoView localView;
    private Handler handler;
    private boolean isSave;

    public static void start(Context context) {
        Intent intent = new Intent(context, FaceActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        MhDataManager.getInstance().create(this);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, which would otherwise throw, so
        // all the window flags are set first.
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_face);

        initView();

        openFilter();

    }

    private void openFilter() {
        NERtcEx.getInstance().setVideoCallback(new NERtcVideoCallback() {
            @Override
            public boolean onVideoCallback(NERtcVideoFrame videoFrame) {
                // The handler is created lazily on the thread delivering frames, using that
                // thread's looper; onStop later posts the release onto this same handler.
                if (handler == null)
                    handler = new Handler(Looper.myLooper());
                MHBeautyManager beautyManager = MhDataManager.getInstance().getMHBeautyManager();
                // Without a beauty manager, the frame passes on untouched.
                if (beautyManager == null)
                    return true;
                // render4 returns the texture to use. Only when it differs from the input is the
                // frame re-pointed and marked as an RGB texture; otherwise the frame is left as it
                // came.
                int textureId = beautyManager.render4(videoFrame.textureId, videoFrame.width, videoFrame.height);
                if(textureId != videoFrame.textureId) {
                    videoFrame.textureId = textureId;
                    videoFrame.format = NERtcVideoFrame.Format.TEXTURE_RGB;
                }
                return true;
            }
        }, false);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        NERtcEx.getInstance().startVideoPreview();
        localView = (NERtcVideoView) findViewById(R.id.videoView);
        NERtcEx.getInstance().setupLocalVideoCanvas(localView);
    }


    /**
     * 保存美颜效果，结束掉页面
     */
    @Override
    public void finish() {
        // isSave is set only by the delayed runnable, so the first call saves and schedules, and
        // the runnable's own call reaches super.finish.
        if(isSave) {
            super.finish();
        } else {
            LoadingDialog loadingDialog = new LoadingDialog(this, false,"正在保存特效美颜，请稍后~");
            loadingDialog.show();
            MhDataManager.getInstance().saveMeiYanData();
            // 尚未收到视频帧时 handler 还未创建
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            // The save is not tracked itself; a fixed 2000 ms delay stands in for its completion.
            // The activity is its token, so onDestroy can drop it alone.
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    isSave = true;
                    finish();
                }
            }, FaceActivity.this, SystemClock.uptimeMillis() + 2000);
        }

    }

    @Override
    protected void onStop() {
        // The release is posted rather than run inline, so it happens on the handler's looper.
        // With no handler yet, no release is scheduled from here.
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MhDataManager.getInstance().release();
                }
            });
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if(localView != null)
            localView.release();
        // Drops the pending finish; onStop's release of the beauty manager still runs.
        if(handler != null)
            handler.removeCallbacksAndMessages(this);
        super.onDestroy();
    }
}
