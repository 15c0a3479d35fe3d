/*
 * Clips the image drawing to a rounded rectangle the size of the view; a radius of 0 or below
 * draws as a plain ImageView. setCornerRadius stores the radius and redraws, and onDraw rebuilds
 * the path on every pass so size changes are followed.
 */
package com.meltedex.tomato.wdiget.RoudImagView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners of the given radius (a radius of half
 * the side gives a circle).
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius;
    /**
     * Reused between draws so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            clipPath.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // Save and restore keep the clip from reaching whatever draws after the image.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
