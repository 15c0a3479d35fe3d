/*
 * Adapts the banner library's ImageLoader to Glide, loading whatever path object the banner passes
 * straight into the given ImageView.
 */
package com.meltedex.tomato.ui.shopping;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
