/*
 * Draws a grey full ring, a coloured arc for the progress and the percentage text inside.
 * setProgress clamps to 0..100 and redraws, and onDraw sizes everything from the smaller side of
 * the view.
 */
package com.meltedex.tomato.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0..100), the percentage written in
 * its middle.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 4 * density;
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke so the stroke stays inside the square. E.g. a
        // 200x100 px view at density 2 gives stroke 8, size 100 and an oval from (54,4) to
        // (146,96).
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFF4F7B);
        // Starts at -90 degrees, the top; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFF4F7B);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifts the baseline by half the text height (ascent is negative) so the text sits
        // vertically centred.
        float textY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, textY, paint);
    }
}
