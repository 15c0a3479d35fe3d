package com.meltedex.tomato.shared;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target that hands the loaded resource to onResourceReady.
 */
public abstract class ResourceTarget<T> extends CustomTarget<T> {

    public abstract void onResourceReady(T resource, Transition<? super T> transition);

    @Override
    public void onResourceReady(@NonNull T resource,
                                @Nullable com.bumptech.glide.request.transition.Transition<? super T> transition) {
        onResourceReady(resource, transition == null ? null : new Transition<T>() {
            @Override
            public boolean transition(T current, ViewAdapter adapter) {
                return transition.transition(current, adapter);
            }
        });
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
