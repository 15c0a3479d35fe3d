/*
 * Offers to unlock a profile for a gift, showing the other user's avatar blurred and with rounded
 * corners, plus the gift's picture, title and price. A 60-second CountDownTimer starts when the
 * dialog is built and updates the button label every second. Both a tap on the button and the
 * timer reaching zero call ClickItemListener.lock and dismiss the dialog. dismiss is overridden to
 * cancel the timer, so closing the dialog in any way stops the countdown. A tap cancels the timer
 * before calling lock, so lock runs only once.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.meltedex.tomato.R;
import com.meltedex.tomato.bean.response.FindGiftInfo;
import com.meltedex.tomato.ui.newhome.RadomFindActivity;
import com.meltedex.tomato.wdiget.recyleBanner.ViewPager.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import com.meltedex.tomato.shared.UserSession;
import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RadomGiftLockDialog extends Dialog {
    private ImageView iv;
    private ImageView ivGift;
    private TextView tvGiftTitle;
    private TextView tvOk;
    /**
     * Null until the end of initView; dismiss checks for null before cancelling it.
     */
    private CountDownTimer mCountTimer;
    private ClickItemListener listener;
    private FindGiftInfo giftInfo;
    private String headerUrl;
    private View rootView;

    public RadomGiftLockDialog(@NonNull Context context) {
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

    public RadomGiftLockDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected RadomGiftLockDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * giftInfo and headerUrl are stored before initView, which reads both.
     */
    public RadomGiftLockDialog(RadomFindActivity activity, FindGiftInfo giftInfo, String headerUrl) {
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
        this.giftInfo = giftInfo;
        this.headerUrl = headerUrl;
        initView(activity);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_radom_gift_lock, null);
        setContentView(rootView);
        iv = (ImageView) findViewById(R.id.iv);
        ivGift = (ImageView) findViewById(R.id.iv_gift);
        tvGiftTitle = (TextView) findViewById(R.id.tv_gift_title);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        RequestOptions options = new RequestOptions();
        // MultiTransformation applies its steps in order: first a blur with radius 25, then
        // corners rounded to 8dp converted to pixels, with no margin.
        options.transform(
                new MultiTransformation<>(
                        new BlurTransformation(25),
                        new RoundedCornersTransformation(DensityUtil.dip2px(context, 8.0F), 0)
                )
        );
        options.placeholder(R.drawable.use_head);
        Glide.with(context).load(UserSession.getInstance().decodeText(headerUrl)).apply(options).into(iv);
        // Without gift info (the Context constructors) the gift picture and title stay empty
        if (giftInfo != null) {
            // When giftInfo is non-null, its getGiftinfo() must also be non-null, because both
            // lines here call it.
            Glide.with(context).load(UserSession.getInstance().decodeText(giftInfo.getGiftinfo().getPicurl())).into(ivGift);
            // Joins title, label and price; for example, a title "Rose" and a price 10 give
            // "Rose解锁资料 10".
            tvGiftTitle.setText(giftInfo.getGiftinfo().getTitle() + "解锁资料 " + giftInfo.getGiftinfo().getPrice());
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops onFinish from calling lock a second time after this tap.
                mCountTimer.cancel();
                if (listener != null) {
                    listener.lock();
                }
                dismiss();
            }
        });
        // Unlocks automatically once the 60 second countdown runs out
        mCountTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 59,400 ms left the label shows 59s, and the
                // first tick, at about 60,000 ms, shows 60s.
                tvOk.setText("立即解锁(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.lock();
                }
                dismiss();
            }
        };
        // The countdown runs from construction, not from show(), so any delay before showing uses
        // up part of the 60 seconds.
        mCountTimer.start();
    }


    @Override
    public void dismiss() {
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        super.dismiss();
    }

    public void setClickItemListener(ClickItemListener listener) {
        this.listener = listener;
    }


    public interface ClickItemListener {
        void lock();
    }
}
