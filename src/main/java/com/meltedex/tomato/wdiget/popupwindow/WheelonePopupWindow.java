/*
 * Shows a number wheel in a focusable popup as wide as the screen. Cancel closes it. OK closes it
 * and then calls the caller's listener, which reads the value through getData.
 */
package com.meltedex.tomato.wdiget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltedex.tomato.R;

/**
 * A bottom popup with one wheel of heights in cm (140..220, starting at 165); 确定 closes it and
 * calls the given click listener, which reads the value with getData().
 */
public class WheelonePopupWindow extends PopupWindow {

    private final NumberPicker picker;

    public WheelonePopupWindow(Activity context, final View.OnClickListener okListener) {
        super(LayoutInflater.from(context).inflate(R.layout.widgets_popup_height, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        View root = getContentView();
        ((TextView) root.findViewById(R.id.widgets_tv_title)).setText("选择身高(CM)");
        picker = root.findViewById(R.id.widgets_picker_height);
        picker.setMinValue(140);
        picker.setMaxValue(220);
        picker.setValue(165);
        // Stops the wheel from running on from 220 to 140. It comes after the range because
        // setting min and max can change the wrap setting.
        picker.setWrapSelectorWheel(false);
        root.findViewById(R.id.widgets_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.widgets_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener runs with the popup already closed; the picker still holds the
                // chosen value.
                okListener.onClick(v);
            }
        });
    }

    public int getData() {
        // Always within 140..220, the range set in the constructor.
        return picker.getValue();
    }
}
