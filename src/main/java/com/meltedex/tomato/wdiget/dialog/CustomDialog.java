/*
 * Static helpers each build and show a bottom sheet of choices through showItems, which inflates
 * the sheet, adds one row per string and wires the taps. A tapped row dismisses first and then
 * hands its text to the listener. The listener therefore receives the displayed text, not an
 * index, and must compare it against the same strings. Two helpers return the shown Dialog for
 * later dismissal; the others drop it.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltedex.tomato.R;

/**
 * Bottom sheets with a list of choices. The text of the tapped choice goes to the listener and
 * the sheet closes; the cancel line only closes it.
 */
public class CustomDialog {

    public static void ShowDialogCamera(Context context, DialogItemClickListener listener) {
        // The Dialog is already shown here; only the reference is dropped.
        ShowDialogCamera2(context, listener);
    }

    public static Dialog ShowDialogCamera2(Context context, DialogItemClickListener listener) {
        return showItems(context, null, new String[]{context.getString(R.string.take_pictuire), "从相册选择"}, listener);
    }

    public static void ShowDialogVideo(Context context, DialogItemClickListener listener) {
        showItems(context, null, new String[]{"拍摄", "从相册选择"}, listener);
    }

    /**
     * Adds a message line above the two choices.
     */
    public static Dialog ShowDialogTeenager(Context context, DialogItemClickListener listener) {
        return showItems(context, "为呵护未成年人健康成长，我们推出了青少年模式，开启后部分功能将无法使用。",
                new String[]{context.getString(R.string.set_teenager), "我知道了"}, listener);
    }

    private static Dialog showItems(Context context, String title, String[] items, final DialogItemClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_items, null);
        TextView tvTitle = rootView.findViewById(R.id.tv_items_title);
        // The title is made visible only for a non-empty title; otherwise its visibility stays as
        // the layout sets it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        LinearLayout llItems = rootView.findViewById(R.id.ll_items);
        for (final String item : items) {
            // Inflated against llItems but not attached, so the row keeps its layout params;
            // addView below attaches it.
            TextView tvItem = (TextView) LayoutInflater.from(context).inflate(R.layout.item_custom_dialog, llItems, false);
            tvItem.setText(item);
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so a dialog opened from confirm isn't
                    // closed by this one.
                    dialog.dismiss();
                    if (listener != null) {
                        // item is the shown text, so matching it means comparing with the same
                        // string or resource.
                        listener.confirm(item);
                    }
                }
            });
            llItems.addView(tvItem);
        }
        rootView.findViewById(R.id.tv_items_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(rootView);
        // Full width at the bottom of the screen.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside closes the sheet without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public interface DialogItemClickListener {
        void confirm(String result);
    }
}
