/*
 * Stand-in for LoopingViewPager (not served): a ViewPager over a LoopingPagerAdapter that, once a
 * swipe comes to rest on one of the two end pages, moves without animation to the page of the
 * same item inside, so paging goes on in both directions.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                PagerAdapter adapter = getAdapter();
                if (state != SCROLL_STATE_IDLE || !(adapter instanceof LoopingPagerAdapter) || !((LoopingPagerAdapter<?>) adapter).loops()) return;
                int size = adapter.getCount() - 2;
                if (getCurrentItem() == 0) setCurrentItem(size, false);
                else if (getCurrentItem() == size + 1) setCurrentItem(1, false);
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).loops()) setCurrentItem(1, false);
    }
}
