/*
 * Shows a match result: the logged-in user's avatar, a match-value progress bar, the match's
 * preferences and hobbies, an audio control and a confirm button. Clicks go to ClickItemListener.
 * ok dismisses the dialog, while play leaves it open so the caller can drive the audio state
 * through setAudioTime, setAudioPlay and setAudioStop. setAudioTime should come before
 * setAudioPlay, because the countdown starts from the duration it stores.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.FindMatchResponse;
import com.meltedex.tomato.ui.newhome.RadomFindActivity;
import com.meltedex.tomato.wdiget.RoundProgressBar;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

public class RadomFindDialog extends Dialog implements View.OnClickListener {

    private ClickItemListener listener;
    private RoundProgressBar progressMatch;
    private CircleImageView ivLeftHeader;
    private TextView tvFriend;
    private TextView tvLike;
    private LinearLayout llAudioPlay;
    private ImageView ivPlay;
    private CountdownView tvAudioTime;
    /**
     * Holds the last value passed to setAudioTime and is 0 until then; setAudioPlay starts the
     * countdown from it.
     */
    private long duration = 0L;
    private TextView tvOk;
    private FindMatchResponse match;
    private View rootView;
    private Context context;

    /**
     * No title, transparent background, no decor padding, full width and content height, centred.
     * This matches the activity constructor.
     */
    public RadomFindDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window win = getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        win.setAttributes(layoutParams);
        if (layoutParams != null) {
            win.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
        }
        initView(context);
    }

    public RadomFindDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected RadomFindDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * match is stored before initView because initView reads it to fill the progress bar and the
     * texts.
     */
    public RadomFindDialog(RadomFindActivity activity, FindMatchResponse match) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window win = getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        win.setAttributes(layoutParams);
        if (layoutParams != null) {
            win.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
        }
        this.match = match;
        initView(activity);
    }


    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_radom_find, null);
        setContentView(rootView);

        // Looking views up through the dialog works only after the setContentView call above.
        progressMatch = findViewById(R.id.progress_match);
        ivLeftHeader = findViewById(R.id.iv_left_header);
        tvFriend = findViewById(R.id.tv_friend);
        tvLike = findViewById(R.id.tv_like);
        llAudioPlay = findViewById(R.id.ll_audio_play);
        ivPlay = findViewById(R.id.iv_play);
        tvAudioTime = findViewById(R.id.tv_audio_time);
        tvOk = findViewById(R.id.tv_ok);
        llAudioPlay.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        // The avatar comes from the "login_icon" preference, decoded through UserSession, so it is
        // always the current user rather than the match.
        String login_icon = UserSession.getInstance().decodeText(PrefsHelper.getString("login_icon"));
        Glide.with(context).load(login_icon).into(ivLeftHeader);
        // Without a match (the Context constructors) the progress and the two texts stay empty
        if (match != null) {
            progressMatch.setProgress(match.getMatchval());
            // Each label text is joined with the raw value; a null value is appended as "null".
            tvFriend.setText("交友：" + match.getMatchprefer());
            tvLike.setText("喜欢：" + match.getMatchhobby());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                if (listener != null) {
                    listener.ok();
                }
                dismiss();
                break;
            // The dialog does not change the play icon or the timer here; the listener must call
            // setAudioPlay or setAudioStop.
            case R.id.ll_audio_play:
                if (listener != null) {
                    listener.play();
                }
                break;

        }
    }

    /**
     * Switches the icon back to the still stop image and halts the countdown at its current value.
     */
    public void setAudioStop() {
        Glide.with(context).load(R.drawable.audio_play_stop).into(ivPlay);
        tvAudioTime.stop();
    }

    /**
     * Shows the time at once without counting down, and keeps it for the next setAudioPlay.
     */
    public void setAudioTime(long time) {
        duration = time;
        tvAudioTime.updateShow(time);
    }

    /**
     * Loads the playing image as an animated GIF and starts the countdown from the stored
     * duration, which is 0 if setAudioTime was never called.
     */
    public void setAudioPlay() {
        Glide.with(context).asGif().load(R.drawable.audio_playing).into(ivPlay);
        if (tvAudioTime != null) {
            tvAudioTime.start(duration);
        }
    }

    public void setClickItemListener(ClickItemListener listener) {
        this.listener = listener;
    }

    public interface ClickItemListener {
        void ok();

        void play();
    }
}
