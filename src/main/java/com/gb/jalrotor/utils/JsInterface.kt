/*
 * Exposes methods to JavaScript in a WebView, letting a page check installed apps, read device
 * metrics and the stored token, open login or deep links, download an apk and start a WeChat
 * payment. Each @JavascriptInterface method is callable from the page, and those calls arrive on a
 * WebView background thread rather than the main thread. The held Activity supplies package info,
 * resources, the cache dir and the launch context. Payment is a chain: an order request to the
 * API, then the returned order fields are copied into a PayReq and sent through the WeChat SDK.
 */
package com.gb.jalrotor.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.bumptech.glide.DuanYuStore
import com.jalrotor.user.LoginActivity
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.net.AppVersionDataObj
import com.gb.jalrotor.net.CreateOrderRequest
import com.gb.jalrotor.net.Net
import com.gb.jalrotor.net.OrderData
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.task.ConfigOrderCallback
import launcher.ActivityLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Every method uses the held Activity as its Context, so the bridge must not outlive it.
 */
class JsInterface(
    @JvmField val mContext: Activity
) {

    companion object {
        /**
         * Used only as the log tag in pay.
         */
        @JvmField
        val TAG: String = JsInterface::class.java.simpleName
    }

    @JavascriptInterface
    fun isSupportPay(): Boolean {
        // Always reports true; nothing is checked.
        return true
    }

    @JavascriptInterface
    fun isInstallApp(pkg: String?): Boolean {
        if (pkg != null) {
            // Linear scan matching by package name only; a null pkg skips the scan and yields
            // false.
            val list = mContext.packageManager.getInstalledPackages(0);
            for (i in list)
                if (TextUtils.equals(pkg, i.packageName)) return true;
        }
        return false;
    }


    @JavascriptInterface
    fun downloadFile(url: String, md5: String, needInstall: String) {
        // Packages are fetched only from the app's own server, the host its API calls go to.
        if (Uri.parse(url).host != Net.retrofit.baseUrl().host) return
        // The md5 and url come straight from the page, with the current Unix time in seconds
        // truncated to Int as the third argument.
        val obj = AppVersionDataObj(
            md5,
            url,
            (System.currentTimeMillis() / 1000).toInt(),
            "",
            0,
            0
        )
        // Only the exact string "1" requests installation; any other value just downloads.
        val install = needInstall == "1"
        // The apk is saved as V<version>.apk in the cache dir and downloaded on a background thread
        val absolutePath = mContext.cacheDir?.absolutePath
        val apkPath = absolutePath + "/V" + obj.v + ".apk"
        // A raw thread not tied to the Activity lifecycle; the download task receives the Activity
        // directly.
        Thread(AppUpdateDownloadTask(mContext, obj, apkPath, install)).start();
    }

    @JavascriptInterface
    fun getDeviceInfo(): String {
        val clientInfoObj = JSONObject()
        clientInfoObj.put("pkg", mContext.packageName)
        var appVersionCode = 0;
        try {
            // If the lookup throws NameNotFoundException, appver is reported as 0.
            appVersionCode = mContext.getPackageManager().getPackageInfo(mContext.packageName, 0).versionCode;
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        clientInfoObj.put("appver", appVersionCode)
        clientInfoObj.put("androidid", "")
        clientInfoObj.put("screensize", DuanYuStore.screenSize(mContext))
        clientInfoObj.put("d_model", android.os.Build.MODEL)
        clientInfoObj.put("d_brand", android.os.Build.BRAND)
        clientInfoObj.put("x5", "0")
        val statusBarHeightResolution = mContext.resources.getDimensionPixelSize(
            mContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        )
        // Pixels are converted to dp and truncated, e.g. 72 px at density 3.0 gives 24, and 73 px
        // also gives 24.
        clientInfoObj.put(
            "statusbar_height",
            (statusBarHeightResolution / mContext.resources.getDisplayMetrics().density).toInt()
        )
        val navBarHeightResolution = mContext.resources.getDimensionPixelSize(
            mContext.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        )
        clientInfoObj.put(
            "navbar_height",
            (navBarHeightResolution / mContext.resources.getDisplayMetrics().density).toInt()
        )
        Log.i("gmap", clientInfoObj.toString())
        return clientInfoObj.toString()
    }

    @JavascriptInterface
    fun getToken(): String {
        // Reads the app-wide "DATA" preferences; a missing key or null value yields an empty
        // string.
        return MyApplication.context().getSharedPreferences("DATA", Context.MODE_PRIVATE)
            .getString("TAG_JWT_TOKEN", "") ?: ""
    }

    @JavascriptInterface
    fun goLogin() {
        // Bridge calls are off the main thread, so the Activity launch is posted to the Main
        // dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            ActivityLauncher.startActivity(mContext, LoginActivity::class.java);
        };
    }


    @JavascriptInterface
    fun startDeepLink(url: String) {
        // Any URI the page passes is opened; NEW_TASK is added before starting it from the
        // Activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        };
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    fun pay(vipId: Int) {
        Log.i(TAG, vipId.toString());
        GlobalScope.launch {
            // enqueue is asynchronous, so the payment request is sent from the callback, not from
            // this coroutine.
            Net.apiService.createOrder(CreateOrderRequest(vipId, 1))
                .enqueue(ConfigOrderCallback(1) { data: OrderData? ->
                    data?.let {
                        val req = PayReq()
                        req.appId = it.wxappid
                        req.partnerId = it.partnerid
                        req.prepayId = it.prepayid
                        req.packageValue = it.`package`
                        req.nonceStr = it.noncestr
                        req.timeStamp = it.timestamp
                        req.sign = it.sign
                        // A new API instance with signature checking is created for each payment,
                        // keyed by the app id the server returned.
                        val wxApi: IWXAPI =
                            WXAPIFactory.createWXAPI(mContext, it.wxappid, true);
                        wxApi.sendReq(req);
                    };
                });
        };
    }

}
