/*
 * Handles WebView callbacks according to the mode given at construction. Only mode 2 differs from
 * the defaults: its SSL errors cancel the load directly. Other modes keep WebViewClient's default
 * SSL handling, and URL loading uses the default in every mode.
 */
package com.jalrotor.user;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UserWebViewClient extends WebViewClient {
    // Selects which screen's behaviour this client applies.
    public final int mode;

    public UserWebViewClient(int mode) {
        this.mode = mode;
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.mode) {
            case 2:
                // A null handler is skipped, so nothing is cancelled.
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                    break;
                }
                break;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                break;
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // All three branches return the default, false, so the WebView loads every URL itself.
        switch (this.mode) {
            case 0:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            case 1:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }
}
