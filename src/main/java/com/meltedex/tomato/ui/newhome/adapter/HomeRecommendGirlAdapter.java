/*
 * Subclass that overrides nothing, so it binds and reacts exactly like HomeRecommendBoyAdapter.
 */
package com.meltedex.tomato.ui.newhome.adapter;

import android.content.Context;

import com.meltedex.tomato.bean.response.HomePushResponse;

import java.util.List;

/**
 * The active-users grid shown to women; the same grid as HomeRecommendBoyAdapter's.
 */
public class HomeRecommendGirlAdapter extends HomeRecommendBoyAdapter {

    public HomeRecommendGirlAdapter(Context context, List<HomePushResponse.ListBean> list) {
        super(context, list);
    }
}
