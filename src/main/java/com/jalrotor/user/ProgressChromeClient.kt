/*
 * Links a WebView's loading progress to the mPb progress bar of one of three activities, chosen by
 * action: 0 casts to FeedBackActivity, 1 to OnlinePayActivity, and any other value to WebActivity.
 * The activity passed in must match its action, or the cast throws ClassCastException. Each branch
 * first calls the base WebChromeClient method, then updates the bar.
 */
package com.jalrotor.user

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

class ProgressChromeClient(private val activity: AppCompatActivity,private val action: Int): WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        when(action){
            0->(activity as FeedBackActivity).run{
                super.onProgressChanged(view, newProgress)
                // For example, progress 40 sets the bar to 40 and leaves it shown, while 100 hides
                // it without setting its value.
                if (newProgress >= 100) {
                    //加载完毕进度条消失
                    mPb.visibility = View.GONE
                } else {
                    //更新进度
                    mPb.progress = newProgress
                }
            }
            1->(activity as OnlinePayActivity).run{
                super.onProgressChanged(view, newProgress)
                if (newProgress >= 100) {
                    //加载完毕进度条消失
                    mPb.visibility = View.GONE
                } else {
                    //更新进度
                    mPb.progress = newProgress
                }
            }
            else->(activity as WebActivity).run{
                super.onProgressChanged(view, newProgress)
                if (newProgress >= 100) {
                    //加载完毕进度条消失
                    mPb.visibility = View.GONE
                } else {
                    //更新进度
                    mPb.progress = newProgress
                }
            }
        }

    }
}
