/*
 * Stand-in for ImagePicker (the library is not served). The camera and gallery behind it are the
 * host's (see ImagePickerActivity): start() opens the picker for a result, and getFilePath() reads
 * the picked file's path from it.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    public static final int REQUEST_CODE = 2404;
    static final String EXTRA_FILE_PATH = "extra.file_path";
    public static final Companion Companion = new Companion();

    public static class Companion {
        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        public String getFilePath(Intent data) {
            return data == null ? null : data.getStringExtra(EXTRA_FILE_PATH);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, ImagePickerActivity.class);
        }

        public Builder galleryOnly() {
            intent.putExtra("source", "gallery");
            return this;
        }

        public Builder cameraOnly() {
            intent.putExtra("source", "camera");
            return this;
        }

        public Builder crop() {
            intent.putExtra("crop", true);
            return this;
        }

        public Builder compress(int maxKilobytes) {
            intent.putExtra("max_kb", maxKilobytes);
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            intent.putExtra("max_width", width).putExtra("max_height", height);
            return this;
        }

        public void start() {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
