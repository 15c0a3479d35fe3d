/*
 * Keeps an on/off flag and mirrors it in the view's selected state and opacity, so a selector
 * image can show the switch. Both constructors start it off.
 */
package com.meltedex.tomato.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that is a switch: on shows it selected and fully opaque, off unselected and faded.
 */
public class SwitchImageView extends ImageView {

    private boolean switchStatue;

    public SwitchImageView(Context context) {
        super(context);
        setSwitchStatue(false);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwitchStatue(false);
    }

    public void setSwitchStatue(boolean on) {
        switchStatue = on;
        setSelected(on);
        // Off is drawn at half opacity.
        setAlpha(on ? 1f : 0.5f);
    }

    public boolean getSwitchStatue() {
        return switchStatue;
    }

    public void changeSwitchStatue() {
        setSwitchStatue(!switchStatue);
    }
}
