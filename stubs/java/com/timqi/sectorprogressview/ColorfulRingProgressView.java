/*
 * Stand-in for SectorProgressView's ColorfulRingProgressView (not served): a ring filled to the
 * percentage.
 */
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulRingProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    /**
     * Ignores the library's layout attributes: the ring is plain orange rather than a gradient,
     * starts at the top, and its width is fixed.
     */
    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.LTGRAY);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(0xFFFF9800);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float value) {
        percent = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = Math.min(getWidth(), getHeight()) / 8f;
        track.setStrokeWidth(width);
        ring.setStrokeWidth(width);
        oval.set(width, width, getWidth() - width, getHeight() - width);
        canvas.drawArc(oval, 0, 360, false, track);
        canvas.drawArc(oval, -90, 360 * percent / 100f, false, ring);
    }
}
