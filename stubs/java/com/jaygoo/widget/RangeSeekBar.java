// Stand-in for RangeSeekBar's com.jaygoo.widget.RangeSeekBar: a two-thumb bar over 0..100 reporting the chosen range.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    /**
     * The range is fixed at 0..100 here with no setRange, unlike RangeSeekBar, whose minimum and
     * maximum can be set.
     */
    private final float min = 0;
    private final float max = 100;
    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener listener;
    private SeekBar touching;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // Only attrs reaches View; the rsb_ attributes that RangeSeekBar reads are ignored, so
        // colours, sizes and range stay fixed.
        super(context, attrs);
        rightSeekBar.percent = 1;
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float leftValue, float rightValue) {
        leftValue = Math.max(min, Math.min(leftValue, rightValue));
        rightValue = Math.min(max, Math.max(leftValue, rightValue));
        leftSeekBar.percent = (leftValue - min) / (max - min);
        rightSeekBar.percent = (rightValue - min) / (max - min);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    private float value(SeekBar seekBar) {
        return min + seekBar.percent * (max - min);
    }

    private float thumbRadius() {
        return dp(10);
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float barWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius());
    }

    private float barY() {
        return getHeight() - getPaddingBottom() - thumbRadius() - dp(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (dp(26) + 2 * thumbRadius() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = barY();
        float leftX = barLeft() + leftSeekBar.percent * barWidth();
        float rightX = barLeft() + rightSeekBar.percent * barWidth();
        paint.setStrokeWidth(dp(3));
        paint.setColor(0xFFD7D7D7);
        canvas.drawLine(barLeft(), y, barLeft() + barWidth(), y, paint);
        paint.setColor(0xFFFF6A8D);
        canvas.drawLine(leftX, y, rightX, y, paint);
        drawThumb(canvas, leftSeekBar, leftX, y);
        drawThumb(canvas, rightSeekBar, rightX, y);
    }

    private void drawThumb(Canvas canvas, SeekBar seekBar, float x, float y) {
        paint.setColor(0xFFFF6A8D);
        canvas.drawCircle(x, y, thumbRadius(), paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, thumbRadius() - dp(3), paint);
        if (seekBar.indicatorText != null) {
            paint.setColor(0xFF333333);
            canvas.drawText(seekBar.indicatorText, x, y - thumbRadius() - dp(8), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float percent = Math.max(0, Math.min(1, (event.getX() - barLeft()) / barWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb follows the finger; on a tie the one that can move that way wins
                float toLeft = Math.abs(percent - leftSeekBar.percent);
                float toRight = Math.abs(percent - rightSeekBar.percent);
                touching = toLeft < toRight || (toLeft == toRight && percent < leftSeekBar.percent)
                        ? leftSeekBar : rightSeekBar;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touching == leftSeekBar);
                }
                moveTouching(percent);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching != null) {
                    moveTouching(percent);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching != null) {
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, touching == leftSeekBar);
                    }
                    touching = null;
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTouching(float percent) {
        if (touching == leftSeekBar) {
            leftSeekBar.percent = Math.min(percent, rightSeekBar.percent);
        } else {
            rightSeekBar.percent = Math.max(percent, leftSeekBar.percent);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value(leftSeekBar), value(rightSeekBar), true);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
