package com.gb.jalrotor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import appserver.AppServer
import app.camera.CameraDevice
import camera.CameraStandIn
import media.MediaStoreStandIn
import android.provider.MediaStore
import android.content.Context
import android.os.Looper
import java.io.File

/**
 * The start command (README): starts MyApplication and the launcher MainActivity in Robolectric as
 * Android does, prints what the screen shows and writes PNGs of the window under target/.
 * The app server stand-in runs on a loopback port and the TAG_DOMAIN pref points the app at it; the
 * camera device and the media provider are their stand-ins too.
 * First start shows the consent view; the run then agrees, as a user would, and shows the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = AppServer()
        val base = server.start()
        RuntimeEnvironment.getApplication().getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
                .putString("TAG_DOMAIN", base).putString("TAG_WX_API_HOST", base)
                .putString("TAG_ASSETS_HOST", base).putString("TAG_CONFIG_HOST", base).commit()
        println("== app server stand-in: $base")
        CameraDevice.open = CameraStandIn::open
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        try {
            run()
        } finally {
            server.stop()
        }
    }

    private fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        show(activity, "start-1-consent")
        activity.findViewById<View>(R.id.bt_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        show(activity, "start-2-main")
    }

    private fun show(activity: MainActivity, name: String) {
        val root = activity.window.decorView
        println("== screen: $name")
        printTexts(root, "")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: ${file.absolutePath}")
    }

    private fun printTexts(view: View, indent: String) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) {
            println("$indent${if (view is Button || view.isClickable) "[button] " else ""}${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), "$indent  ")
    }
}
