/*
 * Drives the charge screen, the web pages and the compass-face chooser through Robolectric against
 * a local AppServer, and checks both what the UI shows and what the server recorded. Each test
 * first calls serve. serve starts the server, logs a WeChat user in over HTTP, and writes the base
 * URL, uid and token into the "DATA" preferences before Net.updateDomain, so activities built
 * afterwards talk to that server. Work the app does off the main thread is awaited with waitFor,
 * which keeps idling the main looper until a condition holds. After each test, stop shuts the
 * server down and clears the VIP info held in memory.
 */
package com.gb.jalrotor

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import appserver.AppServer
import appserver.Channel
import com.gb.jalrotor.net.Net
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.utils.JsInterface
import com.gb.jalrotor.utils.SessionUtils
import com.jalrotor.user.ChargeActivity
import com.jalrotor.user.FeedBackActivity
import com.jalrotor.user.LpChooserActivity
import com.jalrotor.user.OnlinePayActivity
import com.jalrotor.user.WebActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import wechatapp.WeChatApp

/** Charge (U3), web pages (N6) and the compass-face chooser (U4) against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChargeJobsTest {
    /**
     * Kept so that http, the baseUrl checks and stop can reach the server started by serve; it
     * stays null until serve runs.
     */
    private var server: AppServer? = null
    /**
     * Bearer token from the login in serve, empty until then; http sends it, and the online-pay
     * test compares it with what the JS bridge hands the page.
     */
    private var token = ""

    /**
     * The preferences file the tests seed (domain, shop, icon, VIP info) and read back to check
     * what the app stored.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("DATA", Context.MODE_PRIVATE)

    /** Starts [s], points the app (API and images) at it and logs a WeChat user in there. */
    private fun serve(s: AppServer): AppServer {
        // start returns the base URL, which is written below as both the API domain and the image
        // host.
        val base = s.start()
        server = s
        // Issued before the login call below, which sends the same openid.
        s.issueWeChatCode("o-charge", "tester")
        // The login reply's data object carries the token under t and the user id under uid.
        val login = JSONObject(http("/api/compass/wxlogin", "{\"openid\":\"o-charge\"}")).getJSONObject("data")
        token = login.getString("t")
        // commit writes synchronously, so the values are in place before the next line and before
        // any activity is built.
        prefs().edit().putString("TAG_DOMAIN", base).putString("TAG_ASSETS_HOST", base)
            .putString("TAG_UID", login.getString("uid")).putString("TAG_JWT_TOKEN", token).commit()
        // Run only after the domain is stored in the preferences.
        Net.updateDomain()
        return s
    }

    /**
     * Posts body as JSON to the running server with the current token and returns the raw response
     * text; it is synchronous, and server!! makes it throw if serve has not run.
     */
    private fun http(path: String, body: String = "{}") = OkHttpClient().newCall(
        Request.Builder().url(server!!.baseUrl + path).header("Authorization", "Bearer $token")
            .post(body.toRequestBody("application/json".toMediaType())).build()
    ).execute().body!!.string()

    /**
     * VIP seconds left as the server reports them under data.lt; the tests expect 0 for a user who
     * never got VIP.
     */
    private fun serverVipSeconds() = JSONObject(http("/api/compass/getuserinfo")).getJSONObject("data").getLong("lt")

    /**
     * Polls every 20 ms for up to 20 seconds, idling the main looper each round so posted
     * callbacks (toasts, dialogs, view updates) run; the assertion fails the test once the
     * deadline passes with the condition still false.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /**
     * Idles after the click so its effects, such as a new dialog or a started activity, are
     * visible to the next assertion.
     */
    private fun confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setup takes the activity through create, start and resume, so its views are ready when it is
     * returned.
     */
    private fun charge(): ChargeActivity = Robolectric.buildActivity(ChargeActivity::class.java).setup().get()

    /**
     * Only types and taps; any server reply arrives later, so callers wait for it themselves.
     */
    private fun redeem(activity: ChargeActivity, code: String) {
        activity.findViewById<EditText>(R.id.codeEdit).setText(code)
        activity.findViewById<View>(R.id.commitButton).performClick()
    }

    @After
    fun stop() {
        // Safe call because a test that fails before serve leaves server null.
        server?.stop()
        DivinationTables.vipInfo = null // the VIP info held in memory outlives the test
    }

    @Test
    fun redeemingAValidCodeMakesTheUserVip() {
        // The server accepts exactly one code, worth 30.
        serve(AppServer(activationCodes = mapOf("CODE-30" to 30)))
        val activity = charge()
        redeem(activity, "CODE-30")
        // Redemption finishes asynchronously; getVipInfo turns non-null once the app has stored
        // the server's answer.
        waitFor("VIP info") { SessionUtils.getVipInfo() != null }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // lt is in seconds: 29 * 86400 = 2,505,600, a day below 30 days, which leaves slack for
        // time spent since the redemption.
        assertTrue(SessionUtils.getVipInfo()!!.lt > 29 * 86400)
        // The server side is checked as well, so a VIP state set only on the client would not
        // pass.
        assertTrue(serverVipSeconds() > 29 * 86400)
    }

    @Test
    fun emptyUnknownAndTooFrequentCodesAreRefused() {
        serve(AppServer())
        val activity = charge()
        // Whitespace-only input is refused at once with a prompt dialog, without waiting for the
        // server.
        redeem(activity, "  ")
        assertEquals("请输入或者粘贴客服提供的兑换码到上方输入框！", dialogMessage())

        redeem(activity, "NO-SUCH-CODE")
        val commit = activity.findViewById<TextView>(R.id.commitButton)
        // The commit button is disabled while the request runs; its being enabled again marks the
        // reply.
        waitFor("the server's answer") { commit.isEnabled }
        assertEquals("兑换码无效或已被使用", dialogMessage())

        // A second submit straight after the first is refused immediately by a rate limit whose
        // message names a 10-second wait.
        redeem(activity, "NO-SUCH-CODE")
        assertEquals("点击过于频繁，请10秒后重试！", dialogMessage())
        // Neither the refused codes nor the throttled retry granted VIP time on either side.
        assertEquals(0L, serverVipSeconds())
        assertNull(SessionUtils.getVipInfo())
    }

    @Test
    fun sellerInfoComesFromTheChannelAndIsKept() {
        // The channel's config sets onlinePay to 0, and the test expects the pay-online button to
        // be hidden for it.
        serve(AppServer(channels = listOf(Channel(1, "official", "张三", "seller-wx", "{\"onlinePay\":0}", phone = "138"))))
        val activity = charge()
        // The channel arrives after the screen opens; the stored wechat key appearing marks that
        // the reply was handled and saved.
        waitFor("the seller") { prefs().getString("TAG_CHANNEL_WECHAT", null) == "seller-wx" }
        assertEquals("seller-wx", activity.findViewById<EditText>(R.id.wechatIdEdit).text.toString())
        // Name and phone are shown together on one labelled line and are also saved under two
        // separate keys, checked below.
        assertEquals("代售人：张三  138", activity.findViewById<TextView>(R.id.nameAndPhoneText).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.payOnlineButton).visibility)
        assertEquals("张三 138", prefs().getString("TAG_CHANNEL_NAME", null) + " " + prefs().getString("TAG_CHANNEL_PHONE", null))
    }

    @Test
    fun shopChannelShowsTheShopLink() {
        // A config with s set to 1 and a shop URL switches the screen to shop mode: the charge
        // info hides, the group layout shows, and the copy button puts the URL on the clipboard.
        serve(AppServer(channels = listOf(Channel(1, "official", "店", "w", "{\"s\":1,\"shop\":\"https://shop.example/lp\"}"))))
        val activity = charge()
        val shop = activity.findViewById<TextView>(R.id.shopAddressText)
        // The shop text is filled only after the channel reply, so its becoming non-empty marks
        // shop mode.
        waitFor("shop mode") { shop.text.isNotEmpty() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.chargeInfoLayout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.chargeGroupLayout).visibility)
        activity.findViewById<View>(R.id.shopCopyButton).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://shop.example/lp", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun pasteAndCopyWeChatIdThenOpenWeChat() {
        serve(AppServer())
        val activity = charge()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Preloads the clipboard so the paste button has something to put into the code field.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "PASTED-1"))
        activity.findViewById<View>(R.id.pasteButton).performClick()
        assertEquals("PASTED-1", activity.findViewById<EditText>(R.id.codeEdit).text.toString())

        activity.findViewById<View>(R.id.copyButton1).performClick()
        // With no channel given to AppServer, this is the id that ends up copied.
        assertEquals("g_ggggg-gg", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("微信号已复制，打开微信，添加好友即可联系购买！", dialogMessage())
        // Confirming the dialog starts WeChat's launcher activity, which is checked by the
        // component's class name.
        confirm()
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun onlinePayPageCallsPayAndTheOrderStaysUnpaid() {
        serve(AppServer())
        // Registers the WeChat package with the shadow package manager, so the app sees WeChat as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(WeChatApp.packageInfo())
        val charge = charge()
        // The pay button is tapped only after the channel reply has been stored.
        waitFor("the channel") { prefs().contains("TAG_CHANNEL_WECHAT") }
        charge.findViewById<View>(R.id.payOnlineButton).performClick()
        // Robolectric does not start activities by itself, so the intent the charge screen started
        // is fed into a new OnlinePayActivity.
        val pay = Robolectric.buildActivity(OnlinePayActivity::class.java, shadowOf(charge).nextStartedActivity).setup().get()
        assertEquals("在线支付", pay.findViewById<TextView>(R.id.common_title_tv).text.toString())
        assertEquals(server!!.baseUrl + "/pay/", shadowOf(pay.mWebView).lastLoadedUrl)
        // This is the object the page's script reaches as window.android; it hands the page the
        // login token.
        val bridge = shadowOf(pay.mWebView).getJavascriptInterface("android") as JsInterface
        assertEquals(token, bridge.getToken())

        // Retrofit prints what its callback throws; the pay request must not throw
        val stderr = System.err
        // System.err is redirected into this buffer so that anything Retrofit prints from a
        // failing callback can be searched for "Exception" afterwards.
        val err = ByteArrayOutputStream()
        System.setErr(PrintStream(err, true))
        try {
            bridge.pay(1) // what the page's script does
            // Retrofit's OkHttp dispatcher: waiting for zero running calls means the pay callback
            // has finished, not just that the server saw the order.
            val calls = (Net.retrofit.callFactory() as OkHttpClient).dispatcher
            waitFor("the order") { server!!.orders().isNotEmpty() && calls.runningCallsCount() == 0 }
        } finally {
            // Restored in finally, so a timeout inside waitFor does not leave stderr redirected.
            System.setErr(stderr)
        }
        assertFalse(err.toString(), err.toString().contains("Exception"))
        // Exactly one order exists and it is unpaid (false); calling pay alone grants no VIP time,
        // as the next two checks confirm.
        assertEquals(listOf(false), server!!.orders().values.toList())
        assertEquals(0L, serverVipSeconds())
        assertNull(SessionUtils.getVipInfo())
    }

    @Test
    fun feedbackPageComesFromTheServer() {
        serve(AppServer())
        val page = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        assertEquals("意见反馈", page.findViewById<TextView>(R.id.common_title_tv).text.toString())
        // The page URL is built from the stored domain, so it follows the server's base URL.
        assertEquals(server!!.baseUrl + "/feedback/", shadowOf(page.mWebView).lastLoadedUrl)
    }

    @Test
    fun shopPageOpensTitledAndBackLeavesIt() {
        serve(AppServer())
        // The chooser's back button opens the shop page named by these two keys.
        prefs().edit().putString("TAG_SHOP_NAME", "实体罗盘").putString("TAG_SHOP_URL", "https://shop.example/lp").commit()
        val chooser = Robolectric.buildActivity(LpChooserActivity::class.java).setup().get()
        chooser.findViewById<View>(R.id.lp_back_button).performClick()
        val intent = shadowOf(chooser).nextStartedActivity
        // The started intent is fed into a WebActivity so its title and URL can be checked.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("实体罗盘", web.findViewById<TextView>(R.id.common_title_tv).text.toString())
        assertEquals("https://shop.example/lp", shadowOf(web.mWebView).lastLoadedUrl)
        // The common back button finishes the page.
        web.findViewById<View>(R.id.common_back_btn).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun chooserDownloadsFace3AppliesItAndReopeningTicksIt() {
        serve(AppServer())
        val activity = Robolectric.buildActivity(LpChooserActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.lp_row_5).performClick() // face 3
        // The first dialog asks to confirm the switch; the download starts only after it.
        confirm()
        assertEquals("正在后台下载...", ShadowToast.getTextOfLatestToast())
        // The success toast replaces the download toast once the image has been stored.
        waitFor("the face") { ShadowToast.getTextOfLatestToast() == "切换成功" }
        val path = prefs().getString("TAG_CURRENT_LP_ICON_PATH", null)!!
        assertEquals(2, prefs().getInt("TAG_CURRENT_LP_ICON", 0)) // face 3 is icon lp2
        // The file name follows the icon number 2 (LP2.png), not the face number 3, and it lives
        // in the external cache dir.
        assertEquals(File(activity.externalCacheDir, "LP2.png").absolutePath, path)
        assertTrue(File(path).length() > 0)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lp_icon_selected_3).visibility)

        // A fresh chooser reads the stored icon number, ticks the face-3 row and leaves another
        // row unticked.
        val again = Robolectric.buildActivity(LpChooserActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.lp_icon_selected_3).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.lp_icon_selected_20).visibility)
    }

    @Test
    fun vipFaceIsRefusedWithoutVip() {
        serve(AppServer())
        val activity = Robolectric.buildActivity(LpChooserActivity::class.java).setup().get()
        // This row is a face that needs VIP; with no VIP info held, confirming it leads to a
        // refusal and nothing is stored.
        activity.findViewById<View>(R.id.lp_row_2).performClick()
        confirm()
        assertEquals("使用最新版罗盘需要先开通会员", dialogMessage())
        assertFalse(prefs().contains("TAG_CURRENT_LP_ICON"))
        confirm() // 去开通
        // The refusal dialog's positive button opens the charge screen.
        assertEquals(ChargeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun vipFaceIsAppliedWithVipTimeLeft() {
        serve(AppServer())
        // Seeds VIP info with lt = 3600 seconds and localT = now in seconds, so the hour of VIP
        // has not run out.
        prefs().edit().putString("TAG_USER_VIP_INFO", "{\"vi\":1,\"lt\":3600,\"st\":0,\"localT\":${System.currentTimeMillis() / 1000}}").commit()
        val activity = Robolectric.buildActivity(LpChooserActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.lp_row_2).performClick()
        confirm()
        // This face is stored as icon -1, and the default row shows the tick for it.
        assertEquals(-1, prefs().getInt("TAG_CURRENT_LP_ICON", 0))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lp_icon_selected_default).visibility)
    }

    /** Stored icon numbers map back to their rows: icon 16 is the last row (position 15). */
    @Test
    fun storedIconTicksItsRow() {
        serve(AppServer())
        prefs().edit().putInt("TAG_CURRENT_LP_ICON", 16).commit()
        val activity = Robolectric.buildActivity(LpChooserActivity::class.java).setup().get()
        // Only the matching row shows its tick; the row before it stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lp_icon_selected_15).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lp_icon_selected_14).visibility)
    }
}
