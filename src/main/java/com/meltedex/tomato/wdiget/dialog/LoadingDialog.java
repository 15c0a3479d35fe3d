/*
 * A spinner dialog with a message. The static show and dismiss find the dialog through a map keyed
 * by Context, so calls from the same screen match up without holding a field. Each static show
 * builds a cancelable dialog that ignores touches outside it.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meltedex.tomato.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Spinner with a short message. The static show/dismiss keep one dialog per Context, so a screen
 * can show and dismiss its spinner without holding a reference.
 */
public class LoadingDialog extends Dialog {

    /**
     * Weak keys: the map keeps no strong reference to a Context key of its own.
     */
    private static final Map<Context, LoadingDialog> DIALOGS = new WeakHashMap<>();

    public LoadingDialog(Context context, boolean cancelable, String msg) {
        super(context, R.style.MyDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tvMsg = rootView.findViewById(R.id.tv_loading_msg);
        tvMsg.setText(msg);
        setContentView(rootView);
        // When cancelable is true the back key may close it, but touches outside never do.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public static void show(Context context) {
        show(context, "加载中...");
    }

    /**
     * A second call for the same Context while its spinner is up changes nothing.
     */
    public static void show(Context context, String msg) {
        LoadingDialog dialog = DIALOGS.get(context);
        // A hidden dialog, for example one closed with the back key, is replaced by a new one
        // showing the new message.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new LoadingDialog(context, true, msg);
        DIALOGS.put(context, dialog);
        dialog.show();
    }

    public static void dismiss(Context context) {
        // Removed first, so the map entry goes even when the dialog was already hidden.
        LoadingDialog dialog = DIALOGS.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
