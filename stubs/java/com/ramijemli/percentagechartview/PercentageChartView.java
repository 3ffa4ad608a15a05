/*
 * Stand-in for PercentageChartView (not served): a ring chart of a progress out of its maximum,
 * in the progress and background bar colours given.
 */
package com.ramijemli.percentagechartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentageChartView extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public PercentageChartView(Context context) {
        this(context, null);
    }

    /**
     * Reads none of the library's layout attributes, such as its mode, colours or starting
     * progress: the bar here starts dark grey on light grey.
     */
    public PercentageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setStyle(Paint.Style.STROKE);
        background.setColor(Color.LTGRAY);
        bar.setStyle(Paint.Style.STROKE);
        bar.setColor(Color.DKGRAY);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float value, boolean animate) {
        float target = Math.max(0, Math.min(100, value));
        if (!animate) {
            progress = target;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(400);
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setProgressColor(int color) {
        bar.setColor(color);
        invalidate();
    }

    public void setBackgroundBarColor(int color) {
        background.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = Math.min(getWidth(), getHeight()) / 10f;
        background.setStrokeWidth(width);
        bar.setStrokeWidth(width);
        oval.set(width, width, getWidth() - width, getHeight() - width);
        canvas.drawArc(oval, 0, 360, false, background);
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, bar);
    }
}
