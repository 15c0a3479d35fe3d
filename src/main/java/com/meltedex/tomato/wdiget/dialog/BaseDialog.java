/*
 * Shared dialog shell. The constructor inflates the frame with its title and two buttons, so
 * setters work before show, and onCreate asks the subclass for its body and places it in the
 * content slot. Each button runs its optional listener and then dismisses, so a listener needs no
 * dismiss of its own. Listeners are read at click time, so they can be set or changed any time
 * before the tap.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltedex.tomato.R;

/**
 * Dialog frame with a title, a body supplied by the subclass and up to two buttons. A button runs
 * its listener and then closes the dialog.
 */
public abstract class BaseDialog extends Dialog {

    private View rootView;
    private TextView tvTitle;
    private TextView btn1;
    private TextView btn2;
    private View.OnClickListener btn1Listener;
    private View.OnClickListener btn2Listener;

    public BaseDialog(Context context) {
        // The MyDialog style applies to every subclass.
        super(context, R.style.MyDialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
        tvTitle = rootView.findViewById(R.id.base_title);
        btn1 = rootView.findViewById(R.id.base_btn1);
        btn2 = rootView.findViewById(R.id.base_btn2);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn1Listener != null) {
                    btn1Listener.onClick(v);
                }
                // Dismisses even with no listener, so a button without one just closes the dialog.
                dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn2Listener != null) {
                    btn2Listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * The body is asked for here and not in the constructor, because subclasses build it after
     * calling super.
     */
    protected abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = rootView.findViewById(R.id.base_content);
        // onCreate runs once per dialog instance, so the body is created and added only once.
        content.addView(createContentView());
        setContentView(rootView);
    }

    /**
     * An empty title hides the title line.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setBtn1Text(String text) {
        btn1.setText(text);
    }

    public void setBtn2Text(String text) {
        btn2.setText(text);
    }

    public void setBtn1Visible(boolean visible) {
        // GONE also frees the space the button took up.
        btn1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBtn2Visible(boolean visible) {
        btn2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBtn1ClickListener(View.OnClickListener listener) {
        btn1Listener = listener;
    }

    public void setBtn2ClickListener(View.OnClickListener listener) {
        btn2Listener = listener;
    }
}
