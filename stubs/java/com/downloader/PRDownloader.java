/*
 * Stand-in for PRDownloader (the library is not served): downloads a URL into a file on a
 * background thread, telling its listeners on the main thread when it starts, how far it has come
 * and when it is done or has failed.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PRDownloader {
    public static Request download(String url, String dirPath, String fileName) {
        return new Request(url, new File(dirPath, fileName));
    }

    public static class Request {
        private final String url;
        private final File file;
        private final Handler main = new Handler(Looper.getMainLooper());
        private OnStartOrResumeListener onStart;
        /**
         * Nothing in this stub calls the pause or cancel listeners, and the start listener fires
         * only once, since the stub cannot pause, resume or cancel. PRDownloader calls these
         * listeners through its pause, resume and cancel methods.
         */
        private OnPauseListener onPause;
        private OnCancelListener onCancel;
        private OnProgressListener onProgress;

        Request(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Request build() {
            return this;
        }

        public Request setOnStartOrResumeListener(OnStartOrResumeListener listener) {
            onStart = listener;
            return this;
        }

        public Request setOnPauseListener(OnPauseListener listener) {
            onPause = listener;
            return this;
        }

        public Request setOnCancelListener(OnCancelListener listener) {
            onCancel = listener;
            return this;
        }

        public Request setOnProgressListener(OnProgressListener listener) {
            onProgress = listener;
            return this;
        }

        public int start(OnDownloadListener listener) {
            if (onStart != null) main.post(onStart::onStartOrResume);
            new Thread(() -> run(listener), "PRDownloader").start();
            return file.getAbsolutePath().hashCode();
        }

        private void run(OnDownloadListener listener) {
            HttpURLConnection connection = null;
            File part = new File(file.getPath() + ".part");
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    main.post(() -> listener.onError(new Error(false, code)));
                    return;
                }
                long total = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (onProgress != null && total > 0) {
                            Progress progress = new Progress(done, total);
                            main.post(() -> onProgress.onProgress(progress));
                        }
                    }
                }
                if (!part.renameTo(file)) throw new java.io.IOException("cannot write " + file);
                main.post(listener::onDownloadComplete);
            } catch (Exception e) {
                part.delete();
                main.post(() -> listener.onError(new Error(true, 0)));
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }
}
