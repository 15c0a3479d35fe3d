/*
 * Adds nothing of its own: the constructor passes the context and menu list straight to
 * HomeMenuAdapter, which does all binding and clicks.
 */
package com.meltedex.tomato.ui.user.adater;

import android.content.Context;

import com.meltedex.tomato.bean.response.HomeMenuResponse;
import com.meltedex.tomato.ui.newhome.adapter.HomeMenuAdapter;

import java.util.List;

/**
 * The menu grid of the "me" page; the same grid as the home page's.
 */
public class UserMenuAdapter extends HomeMenuAdapter {

    public UserMenuAdapter(Context context, List<HomeMenuResponse.MenuBean> list) {
        super(context, list);
    }
}
