/*
 * Counts the bytes read through a buffered stream and reports a running fraction of an expected
 * size to an optional listener. Both read overloads pass their positive byte counts to one private
 * method, which adds to the shared total and then calls the listener when one is set and the
 * expected size is positive.
 */
package com.fenrilin.touchgallery.GalleryWidget;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream that tells its listener how much of the stream has been read so far.
 */
public class InputStreamWrapper extends BufferedInputStream {

    public interface InputStreamProgressListener {
        /**
         * Called after each successful read with the fraction read so far, the running byte total
         * and the expected size given to the constructor.
         */
        void onProgress(float progress, long bytesDownloaded, long streamSize);
    }

    /**
     * Expected total length, set by the caller. A value of zero or less turns off all callbacks,
     * so there is never a division by zero.
     */
    private final long streamSize;
    /**
     * Running count of the bytes handed to readers. It only grows.
     */
    private long bytesRead;
    private InputStreamProgressListener listener;

    public InputStreamWrapper(InputStream in, int size, long streamSize) {
        super(in, size);
        this.streamSize = streamSize;
    }

    public void setProgressListener(InputStreamProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized int read() throws IOException {
        int b = super.read();
        // A result of -1 means end of stream and is not counted.
        if (b >= 0) counted(1);
        return b;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        // Results of 0 or -1 carry no data, so they add nothing to the total.
        if (n > 0) counted(n);
        return n;
    }

    private void counted(int n) {
        bytesRead += n;
        // The fraction is not capped. For example, 512 bytes of 2048 give 0.25, but a stream that
        // delivers more than streamSize gives a value above 1.
        if (listener != null && streamSize > 0) listener.onProgress(bytesRead / (float) streamSize, bytesRead, streamSize);
    }
}
