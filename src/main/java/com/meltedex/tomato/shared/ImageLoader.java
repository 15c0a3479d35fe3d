/*
 * Wraps Glide, loading into a view with the context given at construction.
 */
package com.meltedex.tomato.shared;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture url into an ImageView.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void load(String url, ImageView imageView) {
        // Glide ties the request to that context's lifecycle when the context is an activity.
        Glide.with(context).load(url).into(imageView);
    }
}
