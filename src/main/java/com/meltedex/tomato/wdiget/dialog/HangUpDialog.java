package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltedex.tomato.R;

public class HangUpDialog extends Dialog implements View.OnClickListener {


    private TextView tvCancel;
    private View rootView;
    private TextView tv1;
    private TextView tv2;

    /**
     * Only this constructor docks the dialog to the bottom at full width. The other constructors
     * use the theme's layout.
     */
    public HangUpDialog(@NonNull Context context) {
        super(context);
        //去掉Dialog系统默认的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.drawable.dialog_custom_bg);
        //通过修改View的参数实现对话框自定义大小的效果
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        if (lp != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
        }
        initView(context);
    }

    public HangUpDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected HangUpDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_hangup, null);
        setContentView(rootView);
        tv1 = rootView.findViewById(R.id.tv1);
        tv2 = rootView.findViewById(R.id.tv2);
        tvCancel = rootView.findViewById(R.id.tv_cancel);


        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each quick-reply option passes its fixed text to the listener. The dialog then
            // closes even if no listener was set.
            case R.id.tv1:
                if (listener != null) {
                    listener.send("请稍等，一会儿给你打过去");
                }
                dismiss();
                break;
            case R.id.tv2:
                if (listener != null) {
                    listener.send("我现在有事，不方便开始聊天");
                }
                dismiss();
                break;
            // Cancel closes the dialog without calling send, so the caller cannot tell cancel
            // apart from any other dismissal.
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }


    /**
     * This is read when a button is clicked, so it can be set at any point before the user taps.
     */
    private ClickItemListener listener;

    public void setClickItemListener(ClickItemListener clickItemListener) {
        listener = clickItemListener;
    }

    public interface ClickItemListener {

        void send(String msg);
    }

}
