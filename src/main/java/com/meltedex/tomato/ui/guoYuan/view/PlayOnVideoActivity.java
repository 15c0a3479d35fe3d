/*
 * Full-screen player for one video. start packs the video and poster details into Intent extras,
 * and onCreate reads them back to show the poster's avatar, name and sex-and-age line over a
 * thumbnail, then streams the video in a VideoView. The thumbnail stays visible until the player
 * is prepared; after that it is hidden and playback loops. onDestroy stops playback, and clicks on
 * back, avatar and chat share one onClick that switches on the view id.
 */
package com.meltedex.tomato.ui.guoYuan.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.user.view.person.PersonActivity;
import com.netease.nim.demo.session.SessionHelper;

/**
 * Plays a short video (videoUrl is plain, icon and thumbnail are encoded) with its author; the
 * author's avatar opens the profile, the chat button a chat.
 */
public class PlayOnVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept from the extras because onClick needs it after onCreate returns, both for the profile
     * and for the IM account.
     */
    private String userid;
    private VideoView videoView;
    private ImageView ivThumb;

    /**
     * Each argument goes into an extra named after its parameter; renaming a key means changing
     * the matching getStringExtra in onCreate too.
     */
    public static void start(Context context, String videoUrl, String userid, String videoId, String sex, String age,
                             String icon, String nickname, String rates, String thumbnail) {
        Intent intent = new Intent(context, PlayOnVideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("userid", userid);
        intent.putExtra("videoId", videoId);
        intent.putExtra("sex", sex);
        intent.putExtra("age", age);
        intent.putExtra("icon", icon);
        intent.putExtra("nickname", nickname);
        intent.putExtra("rates", rates);
        intent.putExtra("thumbnail", thumbnail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_play_video);
        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        ivThumb = findViewById(R.id.iv_thumb);
        ImageView ivHeader = findViewById(R.id.iv_header);
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvInfo = findViewById(R.id.tv_info);
        // thumbnail and icon arrive encoded, and UserSession decodes them before Glide loads them;
        // videoUrl below is used without decoding.
        Glide.with(this).load(UserSession.getInstance().decodeText(intent.getStringExtra("thumbnail"))).into(ivThumb);
        Glide.with(this).load(UserSession.getInstance().decodeText(intent.getStringExtra("icon"))).into(ivHeader);
        tvName.setText(intent.getStringExtra("nickname"));
        // Sex "1" shows 女 (female); any other value, null included, shows 男 (male). Age follows,
        // then 岁; for example, sex "1" and age "23" give "女 23岁".
        tvInfo.setText(("1".equals(intent.getStringExtra("sex")) ? "女 " : "男 ") + intent.getStringExtra("age") + "岁");
        ivHeader.setOnClickListener(this);
        findViewById(R.id.tv_chat).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        videoView = findViewById(R.id.video_view);
        // Set before the URI is given, so it is in place when preparation finishes. The thumbnail
        // hides only once the video can play, and looping restarts the clip at its end.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ivThumb.setVisibility(View.GONE);
                mp.setLooping(true);
            }
        });
        String videoUrl = intent.getStringExtra("videoUrl");
        // With no videoUrl extra, nothing plays and the thumbnail stays on screen.
        if (videoUrl != null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_header:
                PersonActivity.startPersonInfoAct(this, userid);
                break;
            case R.id.tv_chat:
                // The IM account is the user id prefixed with "bingo", the same form MainPresenter
                // and LoginPresenter log in with.
                SessionHelper.startP2PSession(this, "bingo" + userid);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player; this relies on onCreate having set videoView.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
