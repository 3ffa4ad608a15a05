/*
 * Stand-in for JazzyGridView (not served): a GridView whose cells enter with an effect.
 */
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class JazzyGridView extends GridView {
    private final JazzyHelper helper = new JazzyHelper();

    public JazzyGridView(Context context) {
        this(context, null);
    }

    public JazzyGridView(Context context, AttributeSet attrs) {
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
