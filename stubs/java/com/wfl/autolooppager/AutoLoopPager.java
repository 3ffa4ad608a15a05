/*
 * Stand-in for AutoLoopPager (not served): a ViewPager over a RecycleAdapter that, when set to
 * play, turns to the next page after each duration and starts over after the last.
 */
package com.wfl.autolooppager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AutoLoopPager extends ViewPager {
    private boolean autoPlay;
    private int duration = 3000;
    private boolean indicatorAnimed;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (autoPlay && adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), indicatorAnimed);
            }
            schedule();
        }
    };

    public AutoLoopPager(Context context) {
        super(context);
    }

    public AutoLoopPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final RecycleAdapter<?> adapter) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.count();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RecycleAdapter.ViewHolder holder = adapter.bind(container, position);
                container.addView(holder.itemView);
                return holder;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(((RecycleAdapter.ViewHolder) object).itemView);
                adapter.recycle(object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return ((RecycleAdapter.ViewHolder) object).itemView == view;
            }
        });
    }

    public void setOnPageChangedListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void setAutoPlay(boolean play) {
        autoPlay = play;
        schedule();
    }

    public void setAutoDuration(int milliseconds) {
        duration = milliseconds;
        schedule();
    }

    public void setIndicatorAnimed(boolean animed) {
        indicatorAnimed = animed;
    }

    private void schedule() {
        removeCallbacks(next);
        if (autoPlay) postDelayed(next, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
