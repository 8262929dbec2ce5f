/*
 * Checks WeChat sharing through the real WeChat SDK, with the WeChatApp class answering the
 * requests the SDK sends, and the method channel of the Flutter page. Each share test opens the
 * share dialog through WeChatShareUtils and taps a row with tapRow. tapRow waits for the request
 * intent and has WeChatApp answer it. It then starts the answer in WXEntryActivity and returns the
 * request WeChatApp received. The Flutter test sends method calls straight into the page's Dart
 * executor and records the replies.
 */
package com.gb.jalrotor

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import appserver.AppServer
import com.gb.jalrotor.album.BigImgActivity
import com.gb.jalrotor.utils.WeChatShareUtils
import com.gb.jalrotor.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import wechatapp.WeChatApp

/** WeChat share (N5) through the real WeChat SDK and the WeChat stand-in, and the Flutter page (N7). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareFlutterJobsTest {
    /**
     * The application of the current test, read fresh on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * WeChatApp receives the request intents the SDK starts and builds the answer sent back to the
     * app; it keeps the last request it parsed in lastReq.
     */
    private val wechat = WeChatApp(AppServer())

    /**
     * The SDK checks that WeChat is installed before sending, so its package is installed before
     * each test.
     */
    @Before
    fun installWeChat() = shadowOf(app.packageManager).installPackage(WeChatApp.packageInfo())

    /**
     * Taps the share dialog's row; WeChat takes the request the SDK starts and answers OK to the
     * app's entry activity. Returns the request as WeChat received it.
     */
    private fun tapRow(row: Int): SendMessageToWX.Req {
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(row).performClick()
        // The SDK may start the request only after work off the main thread, so poll for up to 10
        // seconds, running the main looper between checks.
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(app).peekNextStartedActivity() == null) {
            check(System.currentTimeMillis() < end) { "no request sent" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Takes the request off the queue and has WeChatApp answer it.
        val reply = wechat.answer(shadowOf(app).nextStartedActivity)
        // The entry activity handles the answer and must finish right away.
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java, reply).setup().get().isFinishing)
        return wechat.lastReq as SendMessageToWX.Req
    }

    @Test
    fun appLinkFromTheDrawerGoesToTheTimeline() {
        // Sharing the app link needs only some live activity to show the dialog from.
        WeChatShareUtils.shareAppLink(Robolectric.buildActivity(Activity::class.java).setup().get())
        // The timeline row sends the link to the timeline scene.
        val req = tapRow(R.id.ll_share_wechat_timeline)
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
        assertEquals("相机罗盘", req.message.title)
        // The link points at the download centre and carries a thumbnail.
        assertTrue((req.message.mediaObject as WXWebpageObject).webpageUrl.contains("downloadCenter"))
        assertTrue(req.message.thumbData.isNotEmpty())
    }

    @Test
    fun photoFromTheViewerGoesToTheSession() {
        val file = File(app.cacheDir, "photo.jpg")
        // A 300 by 200 JPEG in the cache stands for the photo the viewer shows.
        file.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // what the viewer's share item calls, with its photo and scope
        WeChatShareUtils.shareImageWithScope(Robolectric.buildActivity(BigImgActivity::class.java).setup().get(), Uri.fromFile(file), MainScope())
        val req = tapRow(R.id.ll_share_wechat_session)
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertTrue((req.message.mediaObject as WXImageObject).imageData.isNotEmpty())
        // Tapping a row also closes the share dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun flutterPageClosesOnExitFlutterOnly() {
        // setup gives the page its Flutter engine, whose Dart executor is used to send calls into
        // the method channel.
        val page = Robolectric.buildActivity(MyFlutterActivity::class.java).setup().get()
        val replies = mutableListOf<String>()
        // Records each reply as text so both the order and the kind of the replies can be checked.
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { replies += "success:$result" }
            override fun notImplemented() { replies += "notImplemented" }
        }
        val dart = page.flutterEngine.dartExecutor
        // A call the page does not know is answered notImplemented and must leave the page open.
        assertTrue(dart.send(MyFlutterActivity.CHANNEL, MethodCall("other"), result))
        assertFalse(page.isFinishing)
        // exitFlutter is answered with success and no value, and the page finishes.
        dart.send(MyFlutterActivity.CHANNEL, MethodCall("exitFlutter"), result)
        assertTrue(page.isFinishing)
        assertEquals(listOf("notImplemented", "success:null"), replies)
    }
}
