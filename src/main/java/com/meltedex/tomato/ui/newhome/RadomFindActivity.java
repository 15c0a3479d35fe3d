/*
 * Shows a globe image, then after four seconds opens a dialog for the matched user passed in the
 * "match" extra, where that user's voice clip can be played. Tapping the globe restarts the
 * four-second wait. Accepting the match takes one of two paths, chosen by the stored "sex" value.
 * The value "1" goes straight to the result dialog. Any other value first fetches gift info, shows
 * the lock dialog and sends the gift, then shows the result dialog. The isFinish flag and the
 * single mediaPlayer field are shared across these callbacks, and onDestroy releases the player,
 * pending work and dialogs.
 */
package com.meltedex.tomato.ui.newhome;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.FindGiftInfo;
import com.meltedex.tomato.bean.response.FindMatchResponse;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.RadomFindDialog;
import com.meltedex.tomato.wdiget.dialog.RadomGiftLockDialog;
import com.meltedex.tomato.wdiget.dialog.RadomResultDialog;
import com.lzy.okgo.OkGo;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppLogger;
import com.netease.nim.uikit.common.activity.UI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RadomFindActivity extends UI implements View.OnClickListener {
    private TextView tvLable;
    private ImageView backBtn;
    private RadomFindDialog findDialog;
    private RadomGiftLockDialog lockDialog;//锁定礼物弹窗
    private RadomResultDialog resultDialog;
    private FindMatchResponse match;
    private MediaPlayer mediaPlayer;
    /**
     * Clip length in milliseconds, set asynchronously by the probe player built in handleMessage.
     * It stays 0 until that player is prepared.
     */
    private long duration;
    private ImageView iv;

    /**
     * Stays true until ok() runs. The find dialog's dismiss listener reads it, so dismissing the
     * dialog closes the screen, but moving on to the result or gift path does not.
     */
    private boolean isFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radom_find);
        backBtn = findViewById(R.id.back_btn);
        tvLable = findViewById(R.id.tv_lable);
        iv=findViewById(R.id.iv);
        backBtn.setOnClickListener(this);
        tvLable.setOnClickListener(this);
        iv.setOnClickListener(this);
        // Read once here; every dialog and request below uses this same object.
        match = (FindMatchResponse) getIntent().getSerializableExtra("match");
        Glide.with(this).asBitmap().load(R.drawable.radom_globel).into(iv);
        // The message code 0 carries no meaning, because handleMessage ignores the message it
        // receives.
        mHandler.sendEmptyMessageDelayed(0, 4000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_lable://修改标签
                startActivity(new Intent(this, RadomLabelActivity.class));
                break;
            case R.id.iv:
                // Clearing every pending message before reposting resets the delay. Repeated taps
                // push the dialog back instead of queuing several dialogs.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(0, 4000);
                break;
        }
    }

    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity. Each
     * message builds a fresh find dialog and a fresh probe player.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            findDialog = new RadomFindDialog(RadomFindActivity.this, match);
            findDialog.setClickItemListener(new RadomFindDialog.ClickItemListener() {
                @Override
                public void ok() {
                    // Set before either branch, so dismissing the find dialog on the way to the
                    // result or lock dialog keeps the activity open.
                    isFinish=false;
                    // The stored value "1" skips the gift step entirely. Any other value, such as
                    // "2", goes through lock() and lockGift() before the result dialog appears.
                    if (PrefsHelper.getString("sex").equals("1")) {
                        findDialog.dismiss();
                        resultDialog = new RadomResultDialog(RadomFindActivity.this, match);
                        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Closing the result dialog ends this screen.
                                finish();
                            }
                        });
                        resultDialog.show();
                    } else {
                        lock(match);
                    }
                }

                @Override
                public void play() {
                    try {
                        // A tap while the clip is playing stops it. Any other tap starts playback
                        // from the beginning.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            findDialog.setAudioStop();
                            if (findDialog != null && findDialog.isShowing()) {
                                findDialog.setAudioStop();
                            }
                        } else {
                            // Each start releases the player before it and uses a new one for the
                            // decoded voice URL. It is prepared in the background; once the source
                            // is ready it starts and the dialog counts down its length.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(UserSession.getInstance().decodeText(match.getUservoice()));
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    // The dialog may be dismissed before preparation finishes, so
                                    // the length and play state are shown only while it is still
                                    // visible.
                                    if (findDialog != null && findDialog.isShowing()) {
                                        findDialog.setAudioTime(mp.getDuration());
                                        findDialog.setAudioPlay();
                                    }
                                }
                            });
                            mediaPlayer.prepareAsync();
                            // 注册播放完毕监听器
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    AppLogger.getInstance().info(">>>>>>>>>录音播放完毕");
                                    if (findDialog != null && findDialog.isShowing()) {
                                        findDialog.setAudioStop();
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Shown before the probe starts, so the dialog appears at once and its length is
            // filled in later by setAudioTime.
            findDialog.show();
            try {
                // This player is only prepared, in the background, to read the clip length in
                // milliseconds for the dialog. It is never started here, so the first play() finds
                // nothing playing and creates its own player.
                mediaPlayer = new MediaPlayer();
                AppLogger.getInstance().log("audioUrl: " + UserSession.getInstance().decodeText(match.getUservoice()));
                mediaPlayer.setDataSource(UserSession.getInstance().decodeText(match.getUservoice()));
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        duration = mp.getDuration();
                        findDialog.setAudioTime(duration);
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            findDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // False once ok() has run, so only a plain dismissal (back or cancel) finishes
                    // the activity.
                    if(isFinish){
                        finish();
                    }
                }
            });

        }
    };

    /**
     * Posts the match's gift id and user id, parses the reply as FindGiftInfo, and shows the lock
     * dialog with the match's photo. Confirming in that dialog calls lockGift(). Errors are shown
     * as a toast, and cached replies are ignored.
     */
    private void lock(final FindMatchResponse match) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("giftid", match.getUsergift());
            jsonObject.put("touserid", match.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_HOME_FRIENDGIFT_INFO, jsonObject, new HttpCallback() {
            @Override
            protected void onSuccess(String response) {
                FindGiftInfo findGiftInfo = new Gson().fromJson(response, FindGiftInfo.class);
                lockDialog = new RadomGiftLockDialog(RadomFindActivity.this, findGiftInfo, match.getUserphoto());
                lockDialog.setClickItemListener(new RadomGiftLockDialog.ClickItemListener() {
                    @Override
                    public void lock() {
                        // lockGift() reads the match field, which holds the same object as this
                        // method's parameter.
                        lockGift();
                    }
                });
                lockDialog.show();
            }

            @Override
            protected void onCache(String response) {

            }

            @Override
            protected void onError(String message) {
                ToastUtils.show(RadomFindActivity.this, message);
            }
        });
    }

    /**
     * Sends one unit of the match's gift to the match's user, with a fixed scene value. On success
     * it shows the same result dialog as the direct path, and closing that dialog finishes the
     * activity.
     */
    private void lockGift() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scene", "11");
            jsonObject.put("touserid", match.getUserid());
            jsonObject.put("giftid", match.getUsergift());
            jsonObject.put("number", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_GIFT_SEND_INFO, jsonObject, new HttpCallback() {
            @Override
            protected void onSuccess(String response) {
                resultDialog = new RadomResultDialog(RadomFindActivity.this, match);
                resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                resultDialog.show();
            }

            @Override
            protected void onCache(String response) {

            }

            @Override
            protected void onError(String message) {
                ToastUtils.show(RadomFindActivity.this, message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels OkGo requests tagged with this activity, so no gift or result dialog is built
        // after the screen is gone.
        OkGo.getInstance().cancelTag(this);
        // Drops a pending delayed message, so the find dialog is not created after destroy.
        mHandler.removeCallbacksAndMessages(null);
        // The voice clip stops with the screen
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Each open dialog is dismissed here so none outlives the activity's window.
        if (findDialog != null && findDialog.isShowing()) {
            findDialog.dismiss();
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
        }
        super.onDestroy();
    }

}
