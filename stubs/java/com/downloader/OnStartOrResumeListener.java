/* Stand-in for PRDownloader's listener (the library is not served). */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
