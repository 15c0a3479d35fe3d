/*
 * Passes all five arguments unchanged to PublishPicActAdapter and adds nothing, so the review
 * picture grid behaves exactly like that adapter.
 */
package com.meltedex.tomato.ui.shopping.adapter;

import android.content.Context;

import com.meltedex.tomato.ui.discover.adapter.PublishPicActAdapter;

import java.util.List;

/**
 * The picture grid of a product review; the same grid as a new post's.
 */
public class PublishEvaActAdapter extends PublishPicActAdapter {

    public PublishEvaActAdapter(Context context, List<String> list, int num, String tag, boolean showAdd) {
        super(context, list, num, tag, showAdd);
    }
}
