/* Stand-in for PRDownloader's error (the library is not served). */
package com.downloader;

public class Error {
    private final boolean connectionError;
    private final int responseCode;

    Error(boolean connectionError, int responseCode) {
        this.connectionError = connectionError;
        this.responseCode = responseCode;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
