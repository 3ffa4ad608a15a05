package tr.brirovex.extras;

import android.content.Context;

/**
 * Compresses picked images into the app's cache; ProfilUpdate keeps one for its photo.
 */
public class FileCompressor {
    private final Context context;

    public FileCompressor(Context context) {
        this.context = context;
    }
}
