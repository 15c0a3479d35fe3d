/*
 * Clips web content to a rounded rectangle with an 8dp radius. The radius is fixed at construction
 * from the screen density, and onDraw rebuilds the clip on each pass around the part currently
 * scrolled into view.
 */
package com.meltedex.tomato.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView drawn with rounded corners (8dp).
 */
public class RoundWebView extends WebView {

    private final float radius;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundWebView(Context context) {
        this(context, null);
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is already moved by the scroll offset, so the visible frame starts there
        clipPath.reset();
        // Without the scroll offsets the clip would stay at the page top, and content would vanish
        // after scrolling.
        bounds.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
