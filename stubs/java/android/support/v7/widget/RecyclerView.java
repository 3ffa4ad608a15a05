/*
 * Stand-in for the old support library's RecyclerView type (not served). slidinguppanel only asks
 * whether its scrollable view is one; the app's lists are androidx's, so none is.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {
    private RecyclerView(Context context) {
        super(context);
    }
}
