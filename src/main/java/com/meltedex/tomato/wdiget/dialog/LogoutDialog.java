package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltedex.tomato.R;

public class LogoutDialog extends Dialog implements View.OnClickListener {


    protected Context mContext;
    protected WindowManager.LayoutParams mLayoutParams;
    private View rootView;
    private TextView tvLogout;
    private ImageView btnClose;

    /**
     * Only this constructor inflates the layout and wires the buttons. With the other two, the
     * dialog has no content and no click handling.
     */
    public LogoutDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    public LogoutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public LogoutDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    private void initView(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null);
        setContentView(rootView);
        tvLogout = rootView.findViewById(R.id.tv_logout);
        btnClose = rootView.findViewById(R.id.btn_close);

        tvLogout.setOnClickListener(this);
        btnClose.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logout leaves the dialog open. The listener has to dismiss it if that is wanted.
            // Only the close button dismisses.
            case R.id.tv_logout:
                if (listener != null) {
                    listener.logout();
                }
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }


    private OnItemClick listener;

    /**
     * A null argument makes the logout button do nothing.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        listener = onItemClick;
    }

    public interface OnItemClick {
        void logout();
    }
}
