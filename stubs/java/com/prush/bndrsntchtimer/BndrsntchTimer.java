/*
 * Stand-in for BndrsntchTimer (not served): a bar that empties over the given time, paused while
 * its lifecycle owner is paused and stopped when it is destroyed.
 */
package com.prush.bndrsntchtimer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class BndrsntchTimer extends View {
    private final Paint bar = new Paint();
    private float left = 1f;
    private ValueAnimator animator;

    public BndrsntchTimer(Context context) {
        this(context, null);
    }

    public BndrsntchTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar.setColor(Color.WHITE);
    }

    /** Starts emptying the bar over the given milliseconds. */
    public void start(long milliseconds) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(milliseconds);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            left = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public LifecycleObserver getLifecycleObserver() {
        return new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (animator == null) return;
                if (event == Lifecycle.Event.ON_PAUSE) animator.pause();
                else if (event == Lifecycle.Event.ON_RESUME) animator.resume();
                else if (event == Lifecycle.Event.ON_DESTROY) animator.cancel();
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() * left;
        canvas.drawRect((getWidth() - width) / 2f, 0, (getWidth() + width) / 2f, getHeight(), bar);
    }
}
