package com.gb.jalrotor.utils;

/**
 * Receives the download progress in percent, or a status code:
 * 200 when finished, -100 on failure, -200 for an invalid URL.
 */
public interface DownloadProgressListener {
    void onProgress(int progress);
}
