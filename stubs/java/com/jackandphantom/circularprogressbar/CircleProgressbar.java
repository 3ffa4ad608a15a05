/*
 * Stand-in for CircularProgressBar's CircleProgressbar (not served): a ring that fills to the
 * progress (0 to 100), animated over the given time.
 */
package com.jackandphantom.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressbar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    /**
     * Reads none of the library's layout attributes, such as colours, widths or starting progress:
     * the colours are fixed here, and both strokes are a tenth of the smaller side.
     */
    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.LTGRAY);
        bar.setStyle(Paint.Style.STROKE);
        bar.setColor(0xFFE91E63);
        bar.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float value) {
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setProgressWithAnimation(float value, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(progress, value);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setProgress((Float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = Math.min(getWidth(), getHeight()) / 10f;
        track.setStrokeWidth(width);
        bar.setStrokeWidth(width);
        oval.set(width, width, getWidth() - width, getHeight() - width);
        canvas.drawArc(oval, 0, 360, false, track);
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, bar);
    }
}
