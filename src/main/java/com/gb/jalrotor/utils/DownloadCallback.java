/*
 * Completes a download that FileDownloader started with a ranged request. The response body is
 * appended to savePath from offset while percent progress goes to the listener, then the file is
 * checked against md5 when one is given. Each outcome ends in 200, in a retry through
 * FileDownloader.download with one fewer attempt, or in -100 once no attempts remain. The
 * downloader's currentUrl is shared state that this class clears, so the same URL can be requested
 * again.
 */
package com.gb.jalrotor.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class DownloadCallback implements Callback {
    /**
     * Bytes already on disk when the request was built; writing starts here and progress counts
     * them as done.
     */
    public final long offset;
    /**
     * Attempts left; each retry passes retryCount - 1, and a failure at 0 reports -100 instead.
     */
    public final int retryCount;
    public final String savePath;
    public final String url;
    /**
     * Full resource size measured by FileDownloader before the ranged request; it is the
     * denominator of every progress value.
     */
    public final long urlContentLength;
    public final FileDownloader downloader;

    public DownloadCallback(FileDownloader fileDownloader, int retryCount, String url, String savePath, String md5, DownloadProgressListener downloadProgressListener, long offset, long urlContentLength) {
        this.downloader = fileDownloader;
        this.retryCount = retryCount;
        this.url = url;
        this.savePath = savePath;
        this.md5 = md5;
        this.listener = downloadProgressListener;
        this.offset = offset;
        this.urlContentLength = urlContentLength;
    }

    public final String md5;
    public final DownloadProgressListener listener;

    /**
     * Hashes the file in 1 KB reads into a hex digest; any error returns null, which the caller's
     * equals check treats as a mismatch.
     */
    private static String fileMd5(String path) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            FileInputStream fileInputStream = new FileInputStream(path);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = fileInputStream.read(buffer, 0, 1024)) != -1) {
                    messageDigest.update(buffer, 0, read);
                }
            } finally {
                fileInputStream.close();
            }
            return com.bumptech.glide.DigestUtils.toHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // okhttp3.Callback
    public final void onFailure(Call call, IOException e) {
        String tag = FileDownloader.TAG;
        Log.e(tag, "下载失败:" + e.getMessage());
        e.printStackTrace();
        // Cleared first so the retry, or a later one after -100, is not rejected as in progress.
        this.downloader.currentUrl = "";
        // The partial file is kept, so the retry resumes from its current length rather than from
        // zero.
        if (retryCount > 0) {
            Log.i(tag, "开始重试：" + retryCount);
            // download runs on this OkHttp callback thread and blocks it through its network and
            // size checks, which sleep between attempts.
            this.downloader.download(this.url, this.savePath, this.md5, this.listener, retryCount - 1);
            return;
        }
        this.listener.onProgress(-100);
    }

    @Override // okhttp3.Callback
    public final void onResponse(Call call, Response response) {
        byte[] buffer = new byte[2048];
        InputStream stream = null;
        RandomAccessFile file = null;
        try {
            try {
                stream = response.body().byteStream();
                // Append to the partial file, starting after the bytes already on disk.
                file = new RandomAccessFile(this.savePath, "rw");
                file.seek(this.offset);
                long received = 0L;
                while (true) {
                    int read = stream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    file.write(buffer, 0, read);
                    received += (long) read;
                    // Progress includes the earlier bytes: with offset 500, urlContentLength 1000
                    // and 250 received in this request, (750 / 1000) * 100 = 75. The int cast
                    // truncates the float result.
                    this.listener.onProgress((int) ((received + this.offset) * 1.0F / this.urlContentLength * 100.0F));
                }
                response.body().close();
                file.close();
                Log.i(FileDownloader.TAG, "下载完成");
                // Checked only when md5 is non-empty. A mismatch deletes the file, so any retry
                // downloads again from byte 0.
                if (!TextUtils.isEmpty(this.md5) && !this.md5.equals(fileMd5(this.savePath))) {
                    String tag = FileDownloader.TAG;
                    Log.e(tag, "MD5不对重新下载！！！");
                    new File(this.savePath).delete();
                    if (retryCount > 0) {
                        Log.i(tag, "开始重试：" + retryCount);
                        this.downloader.currentUrl = "";
                        this.downloader.download(this.url, this.savePath, this.md5, this.listener, retryCount - 1);
                    } else {
                        this.listener.onProgress(-100);
                    }
                    return;
                }
                this.listener.onProgress(200);
            } catch (Exception e) {
                String tag = FileDownloader.TAG;
                Log.e(tag, "下载失败1:" + e.getMessage());
                e.printStackTrace();
                if (retryCount > 0) {
                    Log.i(tag, "开始重试：" + retryCount);
                    this.downloader.currentUrl = "";
                    this.downloader.download(this.url, this.savePath, this.md5, this.listener, retryCount - 1);
                } else {
                    this.listener.onProgress(-100);
                }
            }
        } finally {
            // Closes whatever is still open after an error, ignoring errors from closing. Clearing
            // currentUrl lets the same URL be requested again.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
            this.downloader.currentUrl = "";
        }
    }
}
