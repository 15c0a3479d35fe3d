/*
 * Shows two NumberPickers in a focusable full-width popup: provinces come from one string array,
 * and each province's cities from a space-separated line at the same index in a second array.
 * Changing the province refills the city picker and resets it to the first city. setAddress
 * preselects by name prefix and stores an area that is only passed back through the listener.
 */
package com.meltedex.tomato.wdiget.CityWheelView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltedex.tomato.R;

/**
 * A bottom popup to pick a province and one of its cities; 确定 reports the choice to the listener.
 */
public class ChangeAddressPopwindow extends PopupWindow {

    private final String[] provinces;
    /**
     * cities[i] belongs to provinces[i]; both arrays need the same order and length, since one
     * picker value indexes both.
     */
    private final String[][] cities;
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private String area = "";
    private OnAddressCListener listener;

    public ChangeAddressPopwindow(Context context) {
        // Focusable (last argument) so it takes key and touch input, e.g. back closes it.
        super(LayoutInflater.from(context).inflate(R.layout.widgets_popup_address, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // A background plus outside-touchable lets a tap outside the popup close it.
        setOutsideTouchable(true);

        provinces = context.getResources().getStringArray(R.array.widgets_provinces);
        String[] cityLines = context.getResources().getStringArray(R.array.widgets_province_cities);
        cities = new String[cityLines.length][];
        for (int i = 0; i < cityLines.length; i++) {
            // Cities are split on single spaces, e.g. "A B C" gives three cities; a doubled space
            // would give an empty entry.
            cities[i] = cityLines[i].split(" ");
        }

        View root = getContentView();
        ((TextView) root.findViewById(R.id.widgets_tv_title)).setText("选择地区");
        provincePicker = root.findViewById(R.id.widgets_picker_province);
        cityPicker = root.findViewById(R.id.widgets_picker_city);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinces.length - 1);
        provincePicker.setDisplayedValues(provinces);
        // No wrapping, so scrolling stops at the first and last province.
        provincePicker.setWrapSelectorWheel(false);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(newVal, 0);
            }
        });
        showCities(0, 0);

        root.findViewById(R.id.widgets_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.widgets_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int province = provincePicker.getValue();
                    // Names, not indexes, are reported; the city index comes from the city picker,
                    // which showCities keeps within that province's list.
                    listener.onClick(provinces[province], cities[province][cityPicker.getValue()], area);
                }
                dismiss();
            }
        });
    }

    private void showCities(int province, int city) {
        // Displayed values are cleared first, so a shorter list never meets the old max value
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cities[province].length - 1);
        cityPicker.setDisplayedValues(cities[province]);
        // city must lie within 0..length-1 of that province; every caller here passes 0 or an
        // index found in that list.
        cityPicker.setValue(city);
        cityPicker.setWrapSelectorWheel(false);
    }

    /**
     * Preselects the province and city whose names start with the given ones (e.g. "广东", "深圳");
     * names not in the list leave the selection as it is.
     */
    public void setAddress(String province, String city, String area) {
        // The area is stored even when no province matches.
        this.area = area == null ? "" : area;
        for (int p = 0; p < provinces.length; p++) {
            // The first province whose name starts with the given text wins, so a short prefix
            // picks the earliest match.
            if (province != null && provinces[p].startsWith(province)) {
                provincePicker.setValue(p);
                int selected = 0;
                for (int c = 0; c < cities[p].length; c++) {
                    // There is no break: when several cities match, the last one is chosen; with
                    // no match the first city stays selected.
                    if (city != null && cities[p][c].startsWith(city)) {
                        selected = c;
                    }
                }
                showCities(p, selected);
                return;
            }
        }
    }

    public void setAddresskListener(OnAddressCListener listener) {
        this.listener = listener;
    }

    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }
}
