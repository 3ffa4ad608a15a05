/*
 * Stand-in for LoopingViewPager (not served): a ViewPager that starts an infinite adapter in the
 * middle of its laps, so paging goes on both ways; setCurrentItem picks an item of the list.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {
    public LoopingViewPager(Context context) {
        super(context);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).loops()) {
            LoopingPagerAdapter<?> looping = (LoopingPagerAdapter<?>) adapter;
            item = looping.itemList.size() * (LoopingPagerAdapter.LAPS / 2) + item;
        }
        super.setCurrentItem(item);
    }
}
