/*
 * Stand-in for ezphotopicker's storage (not served): where picked photos are kept, in the app's
 * own files.
 */
package siclo.com.ezphotopicker.api;

import android.content.Context;

import java.io.File;

public class EZPhotoPickStorage {
    private final File directory;

    public EZPhotoPickStorage(Context context) {
        directory = new File(context.getFilesDir(), "ezphotopicker");
        directory.mkdirs();
    }
}
