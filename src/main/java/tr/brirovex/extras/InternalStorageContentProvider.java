/*
 * Serves one file in the app's private files directory to whoever opens any Uri of this provider;
 * openFile ignores the Uri, and query, insert, delete and update return null or 0 without touching
 * any data.
 */
package tr.brirovex.extras;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets the camera write the photo that Feedback takes into the app's own files (temp_photo.jpg),
 * through CONTENT_URI.
 */
public class InternalStorageContentProvider extends ContentProvider {
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final Uri CONTENT_URI = Uri.parse("content://tr.gallaza.gloriajeanscoffeesturkey.storage/");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Every Uri maps to this same file, so each caller reads and writes the one
        // temp_photo.jpg.
        File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        try {
            // createNewFile leaves an existing file as it is; its IOException is rethrown as
            // FileNotFoundException, the only checked exception openFile may throw.
            file.createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        // The mode argument is not used: the descriptor is always opened for reading and writing.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
