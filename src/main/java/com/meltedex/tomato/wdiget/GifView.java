/*
 * Draws a looping GIF centred and scaled to fit, or a still drawable when the resource doesn't
 * decode as a movie. setMovieResource picks which of the two is set and resets the clock. onDraw
 * derives the frame time from elapsed uptime and asks for another frame while visible, so the
 * animation advances only through repeated draws.
 */
package com.meltedex.tomato.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop, scaled into the view. A resource that is not a GIF is drawn as
 * a still picture.
 */
public class GifView extends View {

    private Movie movie;
    private Drawable still;
    /**
     * Uptime of the first frame drawn; 0 means not started yet.
     */
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        still = null;
        if (movie == null) {
            // Fallback when decoding fails, so a non-GIF resource still shows.
            still = getResources().getDrawable(resId, getContext().getTheme());
        }
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            // A zero duration would break the modulo, so 1000 ms is used instead. E.g. a duration
            // of 1200 with 2500 ms elapsed gives frame time 100.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            movie.setTime((int) ((now - movieStart) % duration));
            // Fit scale: a 300x200 view and a 100x100 movie give scale 2 and an offset of (50, 0).
            // max(1, …) keeps a zero-sized movie from dividing by zero.
            float scale = Math.min(getWidth() / (float) Math.max(1, movie.width()),
                    getHeight() / (float) Math.max(1, movie.height()));
            canvas.save();
            canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            canvas.restore();
            if (getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else if (still != null) {
            still.setBounds(0, 0, getWidth(), getHeight());
            still.draw(canvas);
        }
    }
}
