/*
 * Sets up the shared text-input dialog as a price prompt that takes digits only. It also adapts
 * OnDialogListener to the one-method ClickItemListener, which gets the trimmed text when OK is
 * tapped.
 */
package com.meltedex.tomato.wdiget.dialog;

import android.content.Context;
import android.text.InputType;

import androidx.annotation.NonNull;

/**
 * Price of a new post in gold coins; 0 makes it free. The typed number goes to ok().
 */
public class DymanicRateSettingDialog extends EditTextDialog {

    public DymanicRateSettingDialog(@NonNull Context context) {
        super(context);
        setTitle("设置查看价格");
        setHint("输入金币数，0为免费");
        // At most five digits, so up to 99999. An empty entry still reaches ok() as an empty
        // string.
        setEditMaxNum(5);
        etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setClickItemListener(final ClickItemListener clickItemListener) {
        // The parent keeps one listener, so this replaces any set earlier.
        setOnDialogListener(new OnDialogListener() {
            @Override
            public void onEdit(String content) {
                clickItemListener.ok(content);
            }
        });
    }

    public interface ClickItemListener {
        void ok(String content);
    }
}
