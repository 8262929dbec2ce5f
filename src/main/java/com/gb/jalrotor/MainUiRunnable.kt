/*
 * Performs one UI change on MainActivity, chosen by action: switching between the camera and
 * normal compass layouts, showing prompts, toasts and the splash animation, placing the camera
 * compass, sending angles to the web page, or releasing the camera. Action 0 queues action 7 on
 * the camera compass view, so the compass is placed after the switch into camera mode. Views are
 * touched directly, so instances must run on the UI thread, for example by posting them.
 */
package com.gb.jalrotor

import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.bumptech.glide.Glide
import org.jetbrains.anko.AndroidAlertBuilder
import com.gb.jalrotor.utils.SessionUtils
import app.util.DialogPrefsUtil

/**
 * Runs one UI step of [MainActivity], selected by [action].
 */
class MainUiRunnable(val activity: MainActivity, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                activity.mCompassLayout.visibility = View.GONE
                activity.mCompassLayoutCamera.visibility = View.VISIBLE
                activity.horizontalSeekBar.visibility = View.GONE
                activity.verticalSeekBar.visibility = View.GONE
                activity.bottomOpts.visibility = View.GONE
                // Action 7 is posted rather than run now because it reads the measured heights of
                // views that were only just made visible.
                activity.cameraCompassView.post(MainUiRunnable(activity, 7))
                MyApplication.instance.getSharedPreferences("DATA", 0).apply {
                    // The tip shows while the preference is missing or true. Its bottom margin
                    // becomes half the screen width, for example 540 px on a screen 1080 px wide.
                    if (getBoolean("TAG_NEED_SHOW_CLICK_LUOPAN_TIP", true)) {
                        activity.mVipTip.visibility = View.VISIBLE
                        val vipTipLp = activity.mVipTip.layoutParams as RelativeLayout.LayoutParams
                        vipTipLp.bottomMargin = SessionUtils.screenWidth(activity.resources) / 2
                        activity.mVipTip.layoutParams = vipTipLp
                    }
                }
                return
            }
            1 -> {
                // Without camera permission, the panel and the marker are shown and cameraTimer is
                // cancelled.
                activity.mNoCameraPermissionRl.visibility = View.VISIBLE
                activity.cameraTimer.cancel()
                activity.mCameraMarker.visibility = View.VISIBLE
            }
            2 -> {
                DialogPrefsUtil.createAlertWithTitle(
                    activity.dialogContext,
                    "您未开启存储权限,将无法保存拍照图片！如果需要拍照功能请点击下方 '去开启' 按钮！",
                    "提示", storagePermissionAction(activity)
                ).show()
            }
            3 -> {
                Toast.makeText(activity, "当前gps信号较差，暂未获取到位置信息！", Toast.LENGTH_SHORT)
                        .show()
            }
            4 -> {
                activity.progressDialog?.dismiss()
            }
            5 -> {
                Toast.makeText(activity, "截图保存失败,请重试！", Toast.LENGTH_LONG).show()
            }
            6 -> {
                Toast.makeText(activity, "截图异常", Toast.LENGTH_SHORT).show()
            }
            7 -> {
                // Places the compass so that its centre sits on the root's bottom edge and only
                // its upper half shows; for example, a 2000 px root and an 800 px compass give y =
                // 1600.
                activity.cameraCompassView.y =
                        activity.mRootView.measuredHeight - activity.cameraCompassView.measuredHeight / 2.0f
                SessionUtils.isTestChannel()
            }
            8 -> {
                // Reverses the layout changes made by action 0.
                activity.mCompassLayout.visibility = View.VISIBLE
                activity.mCompassLayoutCamera.visibility = View.GONE
                activity.horizontalSeekBar.visibility = View.VISIBLE
                activity.verticalSeekBar.visibility = View.VISIBLE
                activity.bottomOpts.visibility = View.VISIBLE
                MyApplication.instance.getSharedPreferences("DATA", 0).apply {
                    if (getBoolean("TAG_NEED_SHOW_CLICK_LUOPAN_TIP", true)) {
                        activity.mVipTip.visibility = View.VISIBLE
                        val vipTipLp = activity.mVipTip.layoutParams as RelativeLayout.LayoutParams
                        vipTipLp.bottomMargin = SessionUtils.screenWidth(activity.resources) / 2
                        activity.mVipTip.layoutParams = vipTipLp
                    }
                }
                activity.mVipTip.visibility = View.GONE
                activity.cameraHintView.visibility = View.GONE
            }
            9 -> {
                // Skips the load when the activity is finishing or destroyed, because Glide.with
                // rejects a destroyed activity.
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                activity.mSplashView.visibility = View.VISIBLE
                activity.mSplashView.setOnClickListener(ActionClickListener(activity, 9))
                Glide.with(activity).asGif().load(R.raw.splash).into(activity.mSplashView)
            }
            10 -> {
                // Calls the page's window.callbackFromNative with 3, -1 and one string of the
                // vertical, horizontal and direction angles joined by commas; nothing is sent
                // while mWebView is null.
                activity.mWebView?.loadUrl(
                    "javascript:window.callbackFromNative(3, -1, '" +
                            "${activity.verticalAngle},${activity.horizontalAngle},${activity.directionAngle}')"
                )
            }
            else -> {
                // Any action above 10 lands here: all camera use cases are unbound and bound is
                // reset to false.
                activity.cameraController.apply {
                    cameraProvider?.unbindAll()
                    bound = false
                }
            }
        }
    }
}

/** The storage prompt's buttons: '去开启' opens the app's settings page, cancel leaves it. */
fun storagePermissionAction(activity: MainActivity): AndroidAlertBuilder.() -> Unit = {
    positiveButton("去开启", TipStorageSettings(activity))
    negativeButton("取消", TipStorageCancel)
}
