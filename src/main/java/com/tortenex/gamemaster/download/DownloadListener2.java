/*
 * Hears UpdateDownloader; calls arrive on the main thread, and max is always 1000.
 */
package com.tortenex.gamemaster.download;

/**
 * Hears an update download: status 144 started, 146 finished, 147 failed; progress in
 * thousandths.
 */
public interface DownloadListener2 {
    void onStatusChanged(int status);

    void onProgress(int progress, int max);
}
