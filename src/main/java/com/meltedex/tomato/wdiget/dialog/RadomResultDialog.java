/*
 * Shows the matched user's photo full screen with one confirm control. Tapping it opens a
 * one-to-one chat whose account id is the matched user id with a fixed prefix, then dismisses. The
 * photo and the chat need a FindMatchResponse, which only the activity constructor supplies.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.FindMatchResponse;
import com.meltedex.tomato.ui.newhome.RadomFindActivity;
import com.meltedex.tomato.shared.UserSession;
import com.netease.nim.demo.session.SessionHelper;

public class RadomResultDialog extends Dialog {
    private LinearLayout llOk;
    private ImageView iv;
    private FindMatchResponse match;
    private View rootView;

    public RadomResultDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window win = getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        win.setAttributes(layoutParams);
        if (layoutParams != null) {
            win.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Unlike the other match dialogs, this one uses MATCH_PARENT for height, so the window
            // fills the whole screen.
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
        }
        initView(context);
    }

    public RadomResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected RadomResultDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * match is stored before initView because initView loads the photo from it, and the click
     * handler reads it later.
     */
    public RadomResultDialog(RadomFindActivity activity, FindMatchResponse match) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window win = getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        win.setAttributes(layoutParams);
        if (layoutParams != null) {
            win.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
        }
        this.match = match;
        initView(activity);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_radom_result, null);
        setContentView(rootView);
        iv = (ImageView) findViewById(R.id.iv);
        // Without a match (the Context constructors) there is no photo and no one to chat with
        if (match != null) {
            // The photo URL is decoded through UserSession before Glide loads it.
            Glide.with(context).load(UserSession.getInstance().decodeText(match.getUserphoto())).into(iv);
        }
        llOk = (LinearLayout) findViewById(R.id.ll_ok);
        llOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (match != null) {
                    // The session id is the prefix joined with the user id; for example, user id
                    // 123 gives "bingo123".
                    SessionHelper.startP2PSession(context, "bingo" + match.getUserid());
                }
                dismiss();
            }
        });

    }


}
