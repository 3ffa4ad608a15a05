package com.fenrilin.touchgallery.GalleryWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import tr.brirovex.extras.TouchImageView;

/**
 * A pager of zoomable photos: while the current photo is zoomed, a drag moves the photo instead
 * of turning the page.
 */
public class GalleryViewPager extends ViewPager {
    TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mCurrentView != null && mCurrentView.isZoomed()) return false;
        return super.onInterceptTouchEvent(event);
    }
}
