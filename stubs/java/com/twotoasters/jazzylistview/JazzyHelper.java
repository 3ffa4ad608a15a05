/*
 * Stand-in for JazzyListView's helper (not served): as a list scrolls, each row that comes into
 * view enters with the chosen effect (a short slide and fade).
 */
package com.twotoasters.jazzylistview;

import android.view.View;
import android.widget.AbsListView;

import java.util.HashSet;

class JazzyHelper implements AbsListView.OnScrollListener {
    private int effect;
    private AbsListView.OnScrollListener outer;
    private final HashSet<Integer> shown = new HashSet<>();

    void setTransitionEffect(int effect) {
        this.effect = effect;
    }

    void setOnScrollListener(AbsListView.OnScrollListener listener) {
        outer = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outer != null) outer.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (int i = 0; i < visibleItemCount; i++) {
            if (effect != 0 && shown.add(firstVisibleItem + i)) {
                View row = view.getChildAt(i);
                if (row == null) continue;
                row.setAlpha(0f);
                row.setTranslationY(row.getHeight() / 2f);
                row.animate().alpha(1f).translationY(0).setDuration(300).start();
            }
        }
        if (outer != null) outer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
