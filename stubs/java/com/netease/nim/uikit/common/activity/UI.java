// Stand-in for the NetEase IM UIKit's UI: the base activity of the app's screens, with its title-bar hooks.
package com.netease.nim.uikit.common.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class UI extends AppCompatActivity {

    /** The title bar's back button: leaves the screen as the back key does. */
    public void back() {
        onBackPressed();
    }

    /** The title bar's left button; nothing by default. */
    public void left() {
    }

    /** The title bar's right button; nothing by default. */
    public void right() {
    }

    /** The title bar's search button; nothing by default. */
    public void search() {
    }

    public View getViewById(int resId) {
        return findViewById(resId);
    }
}
