package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltedex.tomato.R;

public class HintDialog extends Dialog implements View.OnClickListener {


    private TextView tvCancel;
    private TextView tvOk;
    private View rootView;
    private TextView tvTitle;
    private TextView tvContent;
    private View line;

    public HintDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    public HintDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected HintDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
        setContentView(rootView);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvContent = rootView.findViewById(R.id.tv_content);
        tvOk = rootView.findViewById(R.id.tv_ok);
        line = rootView.findViewById(R.id.line);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons notify the listener first and then dismiss. A null listener still
            // closes the dialog.
            case R.id.tv_ok:
                if (listener != null) {
                    listener.ok();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
                break;
        }
    }

    /**
     * This overload takes a String, so a String argument resolves here. It fills the layout's
     * title view, not the window title.
     */
    public HintDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public HintDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    /**
     * Every call makes the dialog non-cancelable, including calls with zero or more than two
     * names. In those cases no button text changes.
     */
    public HintDialog setButton(String... btnName){
        setCancelable(false);
        // With one name, cancel and its divider are hidden, and the single name labels OK.
        if(btnName.length==1){
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tvOk.setText(btnName[0]);
        }else if(btnName.length==2){
            tvCancel.setText(btnName[0]);
            tvOk.setText(btnName[1]);
        }
        return this;
    }


    private ClickItemListener listener;

    public HintDialog setClickItemListener(ClickItemListener clickItemListener) {
        listener = clickItemListener;
        return this;
    }

    public interface ClickItemListener {

        void ok();

        void cancel();
    }

}
