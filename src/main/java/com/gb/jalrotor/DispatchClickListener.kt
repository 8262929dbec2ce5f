package com.gb.jalrotor

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.camera.BitmapSaver
import com.gb.jalrotor.duanyu.DuanYuActivity
import com.jalrotor.user.FeedBackActivity
import com.jalrotor.user.OnlinePayActivity
import com.jalrotor.user.WebActivity
import com.gb.jalrotor.utils.camera.CameraActivity
import com.gb.jalrotor.view.UpdateTip
import kotlin.jvm.internal.Ref

/**
 * Click listener whose behaviour is selected by [action]; [target] is the object it acts on.
 */
class DispatchClickListener(val action: Int, val target: Any) :
        View.OnClickListener {
    /**
     * target must be the type its action casts to; a mismatched pair throws ClassCastException on
     * click.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                (target as Ref.ObjectRef<AlertDialog?>).apply {
                    element?.dismiss()
                    element?.cancel()
                }
                val sharedPreferences = MyApplication.instance.getSharedPreferences("DATA", 0)
                val currentTimeMillis = System.currentTimeMillis()
                val editor = sharedPreferences.edit()
                // Records the dismissal time under the show-timestamp key in the "DATA"
                // preferences.
                editor.putLong("TAG_ACT_INFO_FROM_PUSH_SHOW_TS", currentTimeMillis)
                editor.apply()
            }
            1 -> (target as DuanYuActivity).finish()
            2 -> (target as FeedBackActivity).finish()
            3 -> (target as OnlinePayActivity).finish()
            4 -> (target as WebActivity).apply {
                // Back steps through web history first and closes the page only when there is
                // none.
                if (mWebView.canGoBack()) mWebView.goBack()
                else finish()
            }
            5 -> {
                // Capture the whole window as a bitmap and hand it over for saving
                val activity = target as CameraActivity
                // Sized to the decor view. At 4 bytes per pixel, 1080x2340 takes about 10 MB. A
                // zero width or height, before layout, makes createBitmap throw.
                val bitmap = Bitmap.createBitmap(
                    activity.window.decorView.width,
                    activity.window.decorView.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                activity.window.decorView.draw(canvas)
                // Saving runs on saveWorker, so the click returns without waiting for file I/O. The
                // saver writes to its own name in the cache dir.
                activity.saveWorker.submit(BitmapSaver(activity, bitmap))
            }
            else -> {
                (target as UpdateTip).apply {
                    // e.g. versionCode 42 gives "<cacheDir>/V42.apk".
                    val jalroTorAPKPath =
                            "${activity?.cacheDir?.absolutePath}/V${versionCode}.apk"
                    // The download runs on its own thread. The dialog is made non-cancelable and
                    // switched to the progress layout while it runs.
                    Thread { startDownload(jalroTorAPKPath) }.start()
                    this.isCancelable = false
                    rootLayout!!.visibility = View.GONE
                    progressLayout!!.visibility = View.VISIBLE
                }
            }
        }
    }
}
