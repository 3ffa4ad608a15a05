/*
 * Stand-in for SmartRefresh's layout (the library is not served): a pull-down refresh layout on
 * androidx's SwipeRefreshLayout that calls its listener when the user lets go of a pull that
 * starts a refresh (not when the spinner's animation ends, which a host that draws no frames
 * never reports).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener listener;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (header instanceof com.scwang.smartrefresh.header.WaterDropHeader) {
            setColorSchemeColors(((com.scwang.smartrefresh.header.WaterDropHeader) header).getColor());
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean refreshing = isRefreshing();
        boolean handled = super.onTouchEvent(event);
        if (!refreshing && isRefreshing() && listener != null) listener.onRefresh(this);
        return handled;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }
}
