package com.meltedex.tomato.shared;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide request options (for apply(..)) with the setter names the app uses.
 */
public class ImageLoadOptions extends BaseRequestOptions<ImageLoadOptions> {

    /** Options that start with the given picture transformation. */
    public static ImageLoadOptions transform(RoundedCornerTransform transformation) {
        return new ImageLoadOptions().transform((Transformation<Bitmap>) transformation);
    }

    /** The defaults: keep both the source and the result in the disk cache. */
    public ImageLoadOptions setDefaults() {
        return diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public ImageLoadOptions withDefaults() {
        return setDefaults();
    }

    public void applyDefaults() {
        setDefaults();
    }

    public ImageLoadOptions setPlaceholder(int resourceId) {
        return placeholder(resourceId);
    }

    public ImageLoadOptions setLoadingImage(int resourceId) {
        return placeholder(resourceId);
    }

    public ImageLoadOptions setErrorImage(int resourceId) {
        return error(resourceId);
    }

    public ImageLoadOptions setTransformation(Transformation<Bitmap> transformation) {
        return transform(transformation);
    }
}
