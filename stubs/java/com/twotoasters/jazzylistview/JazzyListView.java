/*
 * Stand-in for JazzyListView (not served): a ListView whose rows enter with an effect.
 */
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JazzyListView extends ListView {
    private final JazzyHelper helper = new JazzyHelper();

    public JazzyListView(Context context) {
        this(context, null);
    }

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(helper);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        helper.setOnScrollListener(listener);
    }

    public void setTransitionEffect(int effect) {
        helper.setTransitionEffect(effect);
    }
}
