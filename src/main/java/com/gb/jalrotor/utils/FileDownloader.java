/*
 * Downloads a URL to a file, resuming from whatever part of the file already exists and optionally
 * checking its MD5, and reports through a DownloadProgressListener. download blocks its caller: it
 * waits for network, then probes the full size with a synchronous request. It then either verifies
 * a file that is already complete or enqueues a ranged request whose DownloadCallback writes the
 * rest. currentUrl is the shared in-progress marker: it is set before the waits begin and reset on
 * each later failure or completion, here or in DownloadCallback.
 */
package com.gb.jalrotor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import network.NetworkUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class FileDownloader {
    /**
     * Set through setInstance; getInstance returns null until then.
     */
    public static FileDownloader instance;
    public static final String TAG = "GB".concat(FileDownloader.class.getSimpleName());
    public final Context context;
    /**
     * Used only for the final ranged request; each size probe builds its own client.
     */
    public final OkHttpClient mClient = new OkHttpClient();
    /**
     * Empty when idle; DownloadCallback also clears it.
     */
    public String currentUrl = "";

    public FileDownloader(Context context) {
        this.context = context;
    }

    public static FileDownloader getInstance() {
        return instance;
    }

    public static void setInstance(FileDownloader fileDownloader) {
        instance = fileDownloader;
    }

    /**
     * retryCount is how many more attempts an MD5 mismatch or a failed transfer may trigger; each
     * one re-enters this method with one fewer. The sleeps and the synchronous size request can
     * block for minutes, and OkHttp's blocking execute cannot run on Android's main thread.
     */
    public final void download(String url, String savePath, String md5, DownloadProgressListener downloadProgressListener, int retryCount) {
        long length;
        long contentLength;
        // Only a repeat of the URL in progress is refused, and then silently, with no listener
        // call; a different URL proceeds and takes over currentUrl.
        if (!TextUtils.isEmpty(this.currentUrl) && TextUtils.equals(this.currentUrl, url)) {
            Log.e(TAG, "正在下载=" + url);
            return;
        }
        // Case-insensitive prefix check, so http and https both pass, while a URL starting with
        // ftp reports -200 without touching currentUrl.
        if (!url.toLowerCase().startsWith("http")) {
            Log.e(TAG, "url不合法=" + url);
            downloadProgressListener.onProgress(-200);
            return;
        }
        this.currentUrl = url;
        File file = new File(savePath);
        // The existing length becomes the resume offset; otherwise parent directories are created
        // and the offset is 0.
        if (file.exists()) {
            length = file.length();
        } else {
            file.getParentFile().mkdirs();
            length = 0;
        }
        Log.i(TAG, "已经下载大小:" + length);
        Log.i(TAG, "检测网络start");
        // Sleeps 1 s between connectivity checks; the counter runs from 30 down to -1, so failure
        // comes after 31 waits, about half a minute.
        for (int networkRetries = 30; !NetworkUtils.isConnected(this.context); networkRetries--) {
            if (networkRetries < 0) {
                Log.e(TAG, "没网络导致下载失败！！！");
                this.currentUrl = "";
                downloadProgressListener.onProgress(-100);
                return;
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "暂无网络1...");
        }
        Log.i(TAG, "检测网络end");
        int sizeRetries = 30;
        while (true) {
            OkHttpClient okHttpClient = new OkHttpClient();
            // Asks for an uncompressed body so the reported length is the number of bytes that end
            // up in the file, which the comparison with length relies on.
            Request request = new Request.Builder().url(url).addHeader("Accept-Encoding", "identity").build();
            long size = 0;
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    size = response.body().contentLength();
                    response.body().close();
                } else if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "当前下载资源大小:" + size);
            // Any non-zero value ends the loop, including OkHttp's -1 for an unknown length. A
            // failed request or an HTTP error leaves 0 and retries after 6 s, for at most 31
            // requests.
            if (size != 0) {
                contentLength = size;
                break;
            }
            if (sizeRetries <= 0) {
                Log.e(TAG, "获取当前下载资源大小失败！！！ ");
                this.currentUrl = "";
                downloadProgressListener.onProgress(-100);
                return;
            }
            try {
                Thread.sleep(6000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sizeRetries--;
        }
        if (contentLength == length) {
            // The file is already complete; verify it against the expected MD5 if one is given.
            if (!TextUtils.isEmpty(md5)) {
                File downloadedFile = new File(savePath);
                String fileMd5 = null;
                // Hashes in 1 KB reads, as DownloadCallback.fileMd5 does; a missing path or a
                // directory leaves fileMd5 null.
                if (downloadedFile.isFile()) {
                    byte[] buffer = new byte[1024];
                    MessageDigest messageDigest;
                    try {
                        messageDigest = MessageDigest.getInstance("MD5");
                        FileInputStream fileInputStream = new FileInputStream(downloadedFile);
                        while (true) {
                            int read = fileInputStream.read(buffer, 0, 1024);
                            if (read == -1) {
                                break;
                            } else {
                                messageDigest.update(buffer, 0, read);
                            }
                        }
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        messageDigest = null;
                    }
                    if (messageDigest != null) {
                        fileMd5 = com.bumptech.glide.DigestUtils.toHex(messageDigest.digest());
                    }
                }
                // An unreadable file leaves fileMd5 null, which counts as a mismatch. A mismatch
                // deletes the file, so the retry (one fewer attempt) downloads it again from zero
                // bytes; -100 once none remain.
                if (!md5.equals(fileMd5)) {
                    Log.e(TAG, "MD5不对重新下载！！！");
                    downloadedFile.delete();
                    if (retryCount > 0) {
                        Log.i(TAG, "开始重试：" + retryCount);
                        this.currentUrl = "";
                        download(url, savePath, md5, downloadProgressListener, retryCount - 1);
                        return;
                    }
                    this.currentUrl = "";
                    downloadProgressListener.onProgress(-100);
                    return;
                }
            }
            // Reached when the sizes match and either no MD5 was given or it matched; no progress
            // percentages are sent before the 200.
            this.currentUrl = "";
            downloadProgressListener.onProgress(200);
            return;
        }
        // Same wait as before but 6 s apart: up to 31 pauses, about three minutes, before -100.
        int networkRetries = 30;
        while (true) {
            if (NetworkUtils.isConnected(this.context)) {
                break;
            }
            if (networkRetries < 0) {
                Log.i(TAG, "没网络 下载失败！！！");
                this.currentUrl = "";
                downloadProgressListener.onProgress(-100);
                return;
            }
            try {
                Thread.sleep(6000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "暂无网络2...");
            networkRetries--;
        }
        // Resume the download from the bytes already on disk.
        this.mClient.newCall(new Request.Builder().addHeader("RANGE", "bytes=" + length + "-").url(url).build()).enqueue(new DownloadCallback(this, retryCount, url, savePath, md5, downloadProgressListener, length, contentLength));
    }
}
