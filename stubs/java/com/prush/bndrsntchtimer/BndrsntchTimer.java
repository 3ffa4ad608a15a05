/*
 * Stand-in for BndrsntchTimer (not served): a bar that empties over the given time, paused while
 * its lifecycle owner is paused and stopped when it is destroyed.
 */
package com.prush.bndrsntchtimer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class BndrsntchTimer extends View {
    private static final long TICK = 100;
    private final Paint bar = new Paint();
    private long duration;
    private long left;
    private long lastTick;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            left = Math.max(0, left - (now - lastTick));
            lastTick = now;
            invalidate();
            if (left > 0 && running) postDelayed(this, TICK);
        }
    };

    public BndrsntchTimer(Context context) {
        this(context, null);
    }

    public BndrsntchTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar.setColor(Color.WHITE);
    }

    /** Starts emptying the bar over the given milliseconds. */
    public void start(long milliseconds) {
        duration = Math.max(1, milliseconds);
        left = milliseconds;
        resume();
    }

    private void resume() {
        removeCallbacks(tick);
        running = true;
        lastTick = SystemClock.uptimeMillis();
        postDelayed(tick, TICK);
    }

    private void pause() {
        running = false;
        removeCallbacks(tick);
    }

    public LifecycleObserver getLifecycleObserver() {
        return new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) pause();
                else if (event == Lifecycle.Event.ON_RESUME && left > 0 && duration > 0) resume();
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (duration == 0) return;
        float width = getWidth() * (left / (float) duration);
        canvas.drawRect((getWidth() - width) / 2f, 0, (getWidth() + width) / 2f, getHeight(), bar);
    }
}
