/*
 * A Dialog with a title, one EditText and OK/cancel buttons, built from dialog_edit_text. Callers
 * and subclasses adjust it before showing it, through the setters and the protected etContent.
 * Both buttons close the dialog; only OK reads the text, and only when a listener is set.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltedex.tomato.R;

/**
 * One line of text input. OK hands the trimmed text to the listener and closes the dialog.
 */
public class EditTextDialog extends Dialog {

    private TextView tvTitle;
    /**
     * Protected so subclasses can change the input type or other field settings directly.
     */
    protected EditText etContent;
    /**
     * Null until setOnDialogListener is called; until then OK just closes.
     */
    private OnDialogListener listener;

    public EditTextDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
        setContentView(rootView);
        tvTitle = rootView.findViewById(R.id.tv_edit_title);
        etContent = rootView.findViewById(R.id.et_edit_content);
        rootView.findViewById(R.id.tv_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(etContent.getText().toString().trim());
                }
                // Runs after the listener, so the dialog still closes even when the listener
                // changes the field.
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setHint(String hint) {
        etContent.setHint(hint);
    }

    public void setEditMaxNum(int max) {
        // Replaces every filter already on the field, so a filter set earlier through etContent is
        // dropped.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setEditContent(String content) {
        etContent.setText(content);
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        listener = onDialogListener;
    }

    public interface OnDialogListener {
        void onEdit(String content);
    }
}
