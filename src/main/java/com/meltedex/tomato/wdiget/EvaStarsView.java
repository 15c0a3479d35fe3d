/*
 * Draws five stars as paths, lit or grey by the current rating, and turns a tap into a rating when
 * canClick is on. setStar clamps the value and redraws; a tap goes through setStar and then tells
 * the listener.
 */
package com.meltedex.tomato.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars for a rating. The first {@code star} of them are lit; when clicking is on, a
 * tap on the n-th star sets the rating to n and reports it.
 */
public class EvaStarsView extends View {

    private static final int COUNT = 5;

    private int star;
    private boolean canClick;
    private ItemClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public EvaStarsView(Context context) {
        super(context);
    }

    public EvaStarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setStar(int star) {
        // Clamped to 0..5, e.g. 7 becomes 5 and -2 becomes 0.
        this.star = Math.max(0, Math.min(COUNT, star));
        invalidate();
    }

    public int getStar() {
        return star;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Each star gets a 28 dp square; at density 2 that is 56 px, so the view asks for 280 by
        // 56 before the parent's limits apply.
        int size = (int) (28 * density);
        setMeasuredDimension(resolveSize(size * COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        // The smaller of cell width and height bounds the star, so it fits whichever way the view
        // is stretched.
        float radius = Math.min(cell, getHeight()) * 0.42f;
        for (int i = 0; i < COUNT; i++) {
            paint.setColor(i < star ? 0xFFFFB300 : 0xFFD0D0D0);
            drawStar(canvas, cell * i + cell / 2, getHeight() / 2f, radius);
        }
    }

    private void drawStar(Canvas canvas, float cx, float cy, float radius) {
        path.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points 36 degrees apart, starting straight up at -90 degrees; even ones on the
            // outer radius and odd ones at 45 percent of it give the five tips and the notches
            // between them.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canClick) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() / (getWidth() / (float) COUNT));
            // With width 500, a tap at x 230 falls in cell 2 and sets 3 stars; taps past either
            // end are clamped to 1 or 5.
            setStar(Math.max(0, Math.min(COUNT - 1, index)) + 1);
            if (listener != null) {
                listener.click(star);
            }
        }
        // Consuming every event, DOWN included, is what lets the UP reach this view.
        return true;
    }

    public interface ItemClickListener {
        void click(int star);
    }
}
