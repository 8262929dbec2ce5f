package com.jalrotor.user

import android.os.Bundle
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.util.DialogPrefsUtil
import com.gb.jalrotor.DispatchClickListener
import com.gb.jalrotor.R
import com.gb.jalrotor.utils.JsInterface
import statusbar.StatusBarHelper

/**
 * A web page screen: the page at extra DATA_URL (or [defaultPath] on the server of the TAG_DOMAIN pref)
 * under the title DATA_TITLE (or [defaultTitle]), with the app's JavaScript bridge, a progress bar and
 * back through the page history.
 * [mode] picks the screen in ProgressChromeClient and UserWebViewClient (0 feedback, 1 online pay,
 * 2 any page); the back button is DispatchClickListener(mode + 2).
 */
open class WebActivity(private val mode: Int = 2, private val defaultTitle: String = "", private val defaultPath: String? = null) : AppCompatActivity() {
    lateinit var mWebView: WebView
    lateinit var mPb: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        StatusBarHelper.setColor(this, resources.getColor(R.color.blue_status))
        mPb = findViewById(R.id.feedback_pb)
        mWebView = findViewById(R.id.webview)
        findViewById<TextView>(R.id.common_title_tv).text = intent.getStringExtra("DATA_TITLE") ?: defaultTitle
        findViewById<TextView>(R.id.common_back_btn).setOnClickListener(DispatchClickListener(mode + 2, this))
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        mWebView.addJavascriptInterface(JsInterface(this), "android")
        mWebView.webChromeClient = ProgressChromeClient(this, mode)
        mWebView.webViewClient = UserWebViewClient(mode)
        (intent.getStringExtra("DATA_URL") ?: defaultPath?.let { DialogPrefsUtil.dataPrefs.getString("TAG_DOMAIN", "https://compass.example") + it })
            ?.let { mWebView.loadUrl(it) }
    }

    override fun onBackPressed() = DispatchClickListener(mode + 2, this).onClick(null)
}
