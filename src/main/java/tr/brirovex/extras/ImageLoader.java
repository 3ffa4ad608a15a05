package tr.brirovex.extras;

import android.content.Context;

/**
 * Loads pictures for Main's lists; Main keeps one for the screen's life.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
