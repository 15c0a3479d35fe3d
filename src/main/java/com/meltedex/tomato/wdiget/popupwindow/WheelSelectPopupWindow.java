/*
 * Shows a date picker in a focusable popup as wide as the screen. Cancel just closes it. OK closes
 * it and then calls the caller's listener, which reads the picked date through getSetCalendar; the
 * picker keeps its value after dismissal.
 */
package com.meltedex.tomato.wdiget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltedex.tomato.R;

import java.util.Calendar;

/**
 * A bottom popup with a date wheel (up to today, starting at 2000-01-01); 确定 closes it and calls
 * the given click listener, which reads the date with getSetCalendar().
 */
public class WheelSelectPopupWindow extends PopupWindow {

    private final DatePicker datePicker;

    public WheelSelectPopupWindow(Activity context, final View.OnClickListener okListener) {
        super(LayoutInflater.from(context).inflate(R.layout.widgets_popup_date, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // With the background set above, a tap outside the popup closes it.
        setOutsideTouchable(true);
        View root = getContentView();
        ((TextView) root.findViewById(R.id.widgets_tv_title)).setText("选择日期");
        datePicker = root.findViewById(R.id.widgets_date_picker);
        // Dates after the moment the popup is built can't be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.updateDate(2000, Calendar.JANUARY, 1);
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
                okListener.onClick(v);
            }
        });
    }

    public Calendar getSetCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the hour, minute, second and millisecond, so the result is the
        // start of the picked day in the default time zone. DatePicker's month is 0-based like
        // Calendar's, so January is 0.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar;
    }
}
