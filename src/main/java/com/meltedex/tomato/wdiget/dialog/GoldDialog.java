package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltedex.tomato.R;
import com.meltedex.tomato.ui.pay.view.OpenSpecialRightAct;

public class GoldDialog extends Dialog implements View.OnClickListener {

    private ImageView ivCancel;
    private ImageView ivOk;
    private View rootView;
    /**
     * The Context is kept because onClick has to start an activity after initView returns.
     */
    private Context mContext;

    public GoldDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    public GoldDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected GoldDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_gold, null);
        setContentView(rootView);
        ivOk = rootView.findViewById(R.id.iv_ok);
        ivCancel = rootView.findViewById(R.id.iv_cancel);
        ivOk.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The activity is started before dismiss, using the stored Context and not the dialog.
            case R.id.iv_ok:
                OpenSpecialRightAct.start(mContext,"2","3");
                dismiss();
                break;
            // Cancel only closes the dialog and reports nothing to the caller.
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

}
