/*
 * Shows a version message with OK and cancel buttons. Callers set the message, the force flag and
 * the listener before showing it. OK never closes the notice, so it stays up while the listener
 * works.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltedex.tomato.R;

/**
 * New-version notice. OK runs the listener, which starts the update; "以后再说" closes the notice
 * unless the update is forced.
 */
public class UpdateDialog extends Dialog {

    private TextView tvMessage;
    private TextView tvCancel;
    /**
     * Null by default, so OK does nothing until one is set.
     */
    private ClickItemListener listener;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(rootView);
        tvMessage = rootView.findViewById(R.id.tv_update_message);
        tvCancel = rootView.findViewById(R.id.tv_update_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ok();
                }
            }
        });
    }

    /**
     * force is the notice's Force flag: "1" is a forced update, which can't be closed.
     */
    public void setCanCancel(String force) {
        // Example: "1" hides cancel and blocks the back key and outside touches; "0", null or any
        // other value keeps all three ways to close.
        boolean canCancel = !"1".equals(force);
        setCancelable(canCancel);
        tvCancel.setVisibility(canCancel ? View.VISIBLE : View.GONE);
    }

    public void setTvMessage(String message) {
        tvMessage.setText(message);
    }

    public void setClickItemListener(ClickItemListener clickItemListener) {
        listener = clickItemListener;
    }

    public interface ClickItemListener {
        void ok();
    }
}
