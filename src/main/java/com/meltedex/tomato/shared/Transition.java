package com.meltedex.tomato.shared;

/**
 * The transition handed to ResourceTarget.onResourceReady (a Glide transition).
 */
public interface Transition<R> extends com.bumptech.glide.request.transition.Transition<R> {
}
