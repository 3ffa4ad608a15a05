/*
 * Stand-in for the camera and gallery behind ImagePicker (no machine here has them). The host
 * gives it a picture (ImagePickerActivity.given); it scales it down to the asked size, writes it
 * under the cache and hands its path back; with no picture given it is cancelled.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

public class ImagePickerActivity extends Activity {
    /** The picture that the camera takes or the gallery offers. */
    public static File given;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap picture = null;
        if (given != null) {
            try (java.io.InputStream in = new java.io.FileInputStream(given)) {
                picture = BitmapFactory.decodeStream(in);
            } catch (java.io.IOException e) {
                picture = null;
            }
        }
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int maxWidth = getIntent().getIntExtra("max_width", picture.getWidth());
        int maxHeight = getIntent().getIntExtra("max_height", picture.getHeight());
        float scale = Math.min(1f, Math.min(maxWidth / (float) picture.getWidth(), maxHeight / (float) picture.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)), Math.max(1, Math.round(picture.getHeight() * scale)), true);
        File out = new File(getCacheDir(), "image_picker_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            setResult(RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_FILE_PATH, out.getAbsolutePath()));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
