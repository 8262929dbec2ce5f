/*
 * Robolectric tests drive the WeChat login, settings, charge and main screens against a local
 * AppServer and a WeChatApp that answers auth requests. setUp starts the server, points both the
 * app domain and the WeChat API host preferences at it, refreshes Net and registers a listener
 * that records event ids; tearDown undoes each step. tapLogin captures the intent sent toward
 * WeChat, and answer turns it into a reply for WXEntryActivity before the user returns to the
 * login screen. Results that arrive asynchronously are awaited with waitFor. The "DATA"
 * preferences, EventBus and DivinationTables are global, so each test's leftovers must be cleared
 * or overwritten.
 */
package com.gb.jalrotor

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.event.EventBus
import app.event.EventListener2
import appserver.AppServer
import appserver.AppVersion
import com.gb.jalrotor.net.Net
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.utils.SessionUtils
import com.gb.jalrotor.wxapi.WXEntryActivity
import com.jalrotor.user.AboutActivity
import com.jalrotor.user.AccountPswLoginActivity
import com.jalrotor.user.ChargeActivity
import com.jalrotor.user.LoginActivity
import com.jalrotor.user.LpChooserActivity
import com.jalrotor.user.SettingActivity
import com.google.android.material.navigation.NavigationView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import wechatapp.WeChatApp

/**
 * WeChat login (U1) and the settings screen (U2) against the app server and WeChat stand-ins.
 * The WeChat SDK's classes carry no stack map frames; instrumenting them gives them frames the JVM verifies.
 */
@RunWith(RobolectricTestRunner::class)
class UserJobsTest {
    /**
     * A getter, so each use fetches the application Robolectric currently holds rather than
     * keeping one instance in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Ids received while registered, in arrival order; tests check membership and, for 11, the
     * exact count.
     */
    private val events = mutableListOf<Int>()
    private val listener = object : EventListener2 {
        // The ids this listener subscribes to: 1 after login, 6 and 13 from the settings switches,
        // 11 from the title taps. Event 12 is not among them.
        override fun getEventIds() = intArrayOf(1, 6, 11, 13)
        override fun onEventReceived(type: Int, vararg args: Any?) { events += type }
    }
    /**
     * A var because updateCheckWithoutNewVersionSaysSo swaps in a server without versions, and
     * tearDown must stop that replacement. "CODE-7" redeems 7 days of membership, and version 2400
     * is what the update check finds.
     */
    private var server = AppServer(mapOf("CODE-7" to 7), versions = listOf(AppVersion(2400, ByteArray(10), "新版")))
    private val wechat = WeChatApp(server)

    /**
     * The preferences file the app keeps its TAG_ values in; mode 0 is private.
     */
    private fun prefs() = app.getSharedPreferences("DATA", 0)

    @Before
    fun setUp() {
        // start returns the base URL; the app API and the WeChat API both go to this one server.
        val base = server.start()
        // commit writes synchronously, so the values are already stored when Net.updateDomain
        // runs.
        prefs().edit().putString("TAG_DOMAIN", base).putString("TAG_WX_API_HOST", base).commit()
        Net.updateDomain()
        EventBus.register(listener)
    }

    @After
    fun tearDown() {
        // EventBus is global; without this, later tests would also record into this instance's
        // list.
        EventBus.unregister(listener)
        server.stop()
        DivinationTables.vipInfo = null // the VIP info held in memory outlives the test
    }

    /**
     * Runs the tasks queued on the main looper, which is where posted callbacks, toasts and
     * dialogs take effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms and drains the looper on each pass. It fails with IllegalStateException
     * "timed out" after 10 s.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(20)
        }
        // One more pass runs whatever was queued alongside the change that made the condition
        // true.
        idle()
    }

    /**
     * Pops the next recorded intent, so each call consumes one. Bare calls (287, 304, 318) discard
     * older intents so later asserts see only new ones.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * setup moves the activity through create, start and resume until it is visible.
     */
    private fun loginScreen(): ActivityController<LoginActivity> = Robolectric.buildActivity(LoginActivity::class.java).setup()

    /** Taps WeChat login (box checked) and returns the request the SDK started toward WeChat. */
    private fun tapLogin(login: LoginActivity): Intent {
        // With the box unchecked the click shows an agreement dialog instead (see
        // loginNeedsTheProtocolBoxAndANetwork).
        login.findViewById<CheckBox>(R.id.login_protocol_checkbox).isChecked = true
        login.findViewById<View>(R.id.login_wx_layout).performClick()
        idle()
        return started()!!
    }

    /** WeChat answers [request]; its reply goes to the app's entry activity, then the user is back on the login screen. */
    private fun answer(controller: ActivityController<LoginActivity>, request: Intent) {
        // The reply built from the request is the launch intent of WXEntryActivity.
        Robolectric.buildActivity(WXEntryActivity::class.java, wechat.answer(request)).setup()
        // Pausing and resuming the login screen matches the user coming back from WeChat.
        controller.pause().resume()
        idle()
    }

    private fun logIn(): String {
        val controller = loginScreen()
        answer(controller, tapLogin(controller.get()))
        // Login counts as complete once a non-empty TAG_UID is stored.
        waitFor { prefs().getString("TAG_UID", "")!!.isNotEmpty() }
        return prefs().getString("TAG_UID", "")!!
    }

    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun weChatLoginStoresUidAndTokenAndLaterCallsCarryIt() {
        val controller = loginScreen()
        answer(controller, tapLogin(controller.get()))
        waitFor { controller.get().isFinishing }

        val uid = prefs().getString("TAG_UID", "")!!
        assertTrue(server.hasUser(uid))
        assertTrue(prefs().getString("TAG_JWT_TOKEN", "")!!.isNotEmpty())
        assertTrue(1 in events)
        // Code 0 shows that the stored token is accepted on a later API call.
        assertEquals(0, Net.getApiService().getUserInfo().execute().body()!!.code)
    }

    @Test
    fun refusedAuthorizationLeavesTheScreenUsable() {
        // WeChat answers with a refusal instead of an auth code.
        wechat.refuse = true
        val controller = loginScreen()
        answer(controller, tapLogin(controller.get()))

        assertEquals("拒绝登录", ShadowToast.getTextOfLatestToast())
        assertFalse(controller.get().loadingDialog!!.isShowing)
        assertFalse(controller.get().isFinishing)
        assertEquals("", prefs().getString("TAG_UID", ""))
        // The screen can still send a new request after a refusal.
        assertNotNull(tapLogin(controller.get()))
    }

    @Test
    fun answerForAnotherStateIsNotUsed() {
        val controller = loginScreen()
        val request = tapLogin(controller.get())
        // Rebuilds the SendAuth request from the intent extras with a different state and writes
        // it back, so the reply's state does not match the one the app sent.
        val forged = SendAuth.Req(request.extras).apply { state = "another-state" }
        request.putExtras(android.os.Bundle().also(forged::toBundle))
        answer(controller, request)
        // There is no state change to wait for, so background work gets a fixed 300 ms before the
        // asserts.
        Thread.sleep(300)
        idle()

        assertFalse(controller.get().loadingDialog!!.isShowing)
        assertFalse(controller.get().isFinishing)
        // No WeChat access token was stored, so the reply's code was never exchanged.
        assertFalse(prefs().contains("TAG_WX_ACCESS_TOKEN"))
        assertEquals("", prefs().getString("TAG_UID", ""))
    }

    @Test
    fun serverFailureEndsWithTheFailureMessage() {
        val controller = loginScreen()
        val request = tapLogin(controller.get())
        // Stopped after the request is sent. Both API bases point here, so everything after the
        // WeChat reply fails to connect.
        server.stop()
        answer(controller, request)
        waitFor { ShadowToast.getTextOfLatestToast() == "登录失败,请稍后重试！" }

        assertFalse(controller.get().loadingDialog!!.isShowing)
        assertFalse(controller.get().isFinishing)
    }

    @Test
    fun weChatProfileErrorStatusEndsWithTheFailureMessage() {
        val controller = loginScreen()
        val request = tapLogin(controller.get())
        // Only the WeChat API host moves, to a /gone path on the still-running server. The app
        // domain stays as setUp set it.
        prefs().edit().putString("TAG_WX_API_HOST", server.baseUrl + "/gone").commit()
        answer(controller, request)
        waitFor { ShadowToast.getTextOfLatestToast() == "登录失败,请稍后重试！" }

        assertFalse(controller.get().loadingDialog!!.isShowing)
        assertEquals("", prefs().getString("TAG_UID", ""))
    }

    @Test
    fun loginNeedsTheProtocolBoxAndANetwork() {
        val login = loginScreen().get()
        // With the box unchecked nothing starts. The dialog's positive button checks the box and
        // continues to WeChat.
        login.findViewById<View>(R.id.login_wx_layout).performClick()
        idle()
        assertEquals(null, started())
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(login.findViewById<CheckBox>(R.id.login_protocol_checkbox).isChecked)
        assertEquals(WeChatApp.PKG, started()!!.component!!.packageName)

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Null active network info: the click toasts instead of starting anything. The box is
        // already checked from the first half.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        login.findViewById<View>(R.id.login_wx_layout).performClick()
        idle()
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
        assertEquals(null, started())
    }

    @Test
    fun loginScreenButtonsAndEvent12() {
        val login = loginScreen().get()
        // The assertions record where each button actually leads, whatever its id suggests.
        login.findViewById<View>(R.id.login_by_phone_layout).performClick()
        assertEquals(AboutActivity::class.java.name, started()!!.component!!.className)
        login.findViewById<View>(R.id.nav_back).performClick()
        assertEquals(AccountPswLoginActivity::class.java.name, started()!!.component!!.className)
        login.findViewById<View>(R.id.login_btn_to_login).performClick()
        assertTrue(login.isFinishing)

        val other = loginScreen()
        // Event 12 finishes an open login screen. It is not recorded in events because the
        // listener does not subscribe to it.
        EventBus.dispatch(12)
        idle()
        assertTrue(other.get().isFinishing)
        // destroy must unregister exactly one listener for 12, the screen's own.
        val listening = EventBus.listeners.get(12).size
        other.destroy()
        assertEquals(listening - 1, EventBus.listeners.get(12).size)
    }

    @Test
    fun switchesStoreTheirFlagsAndSendEvents() {
        val settings = settings()
        settings.findViewById<View>(R.id.setting_switch_duanyu).performClick()
        idle()
        assertTrue(prefs().getBoolean("TAG_IS_SHOW_DUANYU", false))
        assertTrue(6 in events)

        // Auto-speak asks first; the flag stays false until the positive button is pressed.
        settings.findViewById<View>(R.id.setting_switch_auto_speak).performClick()
        assertFalse(prefs().getBoolean("TAG_AUTO_SPEAK_DUANYU", false))
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(prefs().getBoolean("TAG_AUTO_SPEAK_DUANYU", false))
        assertTrue(13 in events)
        // Switching it off needs no dialog. Reading with default true proves false was actually
        // written.
        settings.findViewById<View>(R.id.setting_switch_auto_speak).performClick()
        assertFalse(prefs().getBoolean("TAG_AUTO_SPEAK_DUANYU", true))
    }

    @Test
    fun declinedAutoSpeakTurnsTheSwitchBackOff() {
        val settings = settings()
        settings.findViewById<View>(R.id.setting_switch_auto_speak).performClick()
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(settings.switchSpeakDuanyu.isChecked)
        // The default is true, so this passes only if false was stored.
        assertFalse(prefs().getBoolean("TAG_AUTO_SPEAK_DUANYU", true))
    }

    @Test
    fun updateCheckOffersTheNewVersion() {
        val settings = settings()
        settings.findViewById<View>(R.id.setting_item_version_name_rl).performClick()
        // The dialog shows while the check runs and is hidden once the result arrives.
        assertTrue(settings.dialog!!.isShowing)
        // The "updatetip" fragment appears when a newer version is found.
        waitFor { settings.supportFragmentManager.findFragmentByTag("updatetip") != null }
        assertEquals("发现新版本：2400", settings.findViewById<TextView>(R.id.setting_item_version_name_tv).text)
        assertFalse(settings.dialog!!.isShowing)
    }

    @Test
    fun updateCheckWithoutNewVersionSaysSo() {
        server.stop()
        // No versions. Being assigned to the field, this server is the one tearDown stops.
        server = AppServer()
        prefs().edit().putString("TAG_DOMAIN", server.start()).commit()
        Net.updateDomain()
        val settings = settings()
        settings.findViewById<View>(R.id.setting_item_version_name_rl).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "无新版本" }
    }

    @Test
    fun logOutEndsTheSessionAndTheNextLoginLoadsItsVip() {
        logIn()
        // CODE-7 is worth 7 on the server, which the header shows as 会员剩余7天.
        val charge = Robolectric.buildActivity(ChargeActivity::class.java).setup().get()
        charge.findViewById<EditText>(R.id.codeEdit).setText("CODE-7")
        charge.findViewById<View>(R.id.commitButton).performClick()
        waitFor { SessionUtils.getVipInfo() != null }
        prefs().edit().putBoolean("TAG_AGREE_POLICY", true).commit()
        val header = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                .findViewById<NavigationView>(R.id.main_menu).getHeaderView(0)
        val vipText = { header.findViewById<TextView>(R.id.navigation_header_vip_info).text.toString() }
        waitFor { vipText() == "会员剩余7天" }
        started()

        settings().findViewById<View>(R.id.setting_item_login_out).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)
        // The default is null, so "" means the value was overwritten with empty rather than
        // removed.
        assertEquals("", prefs().getString("TAG_UID", null))
        assertEquals("", prefs().getString("TAG_JWT_TOKEN", null))
        assertEquals("点击登录", header.findViewById<TextView>(R.id.navigation_header_name_tv).text.toString())
        // The header belongs to the MainActivity built above, so logout must update an already
        // open screen.
        assertEquals("未开通会员", vipText())

        // After logout cleared the VIP info, a fresh login must fetch it again from the server.
        logIn()
        waitFor { vipText() == "会员剩余7天" }
    }

    @Test
    fun deletingTheAccountRemovesItOnTheServer() {
        val uid = logIn()
        started()
        settings().findViewById<View>(R.id.setting_logoff).performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var next: Intent? = null
        // Deletion is asynchronous, so started() is polled. Each call consumes an intent, so the
        // first one found is kept in next.
        waitFor { next = started(); next != null }

        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        assertFalse(server.hasUser(uid))
        assertEquals("", prefs().getString("TAG_UID", null))
    }

    @Test
    fun accountDeletionWithoutTheServerSaysItFailed() {
        val uid = logIn()
        started()
        settings().findViewById<View>(R.id.setting_logoff).performClick()
        // Stopped after the confirmation dialog opens but before it is confirmed, so the delete
        // request cannot connect.
        server.stop()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "注销失败，请稍后重试或联系客服解决！" }

        // The stored uid survives a failed deletion.
        assertEquals(uid, prefs().getString("TAG_UID", null))
    }

    @Test
    fun pagesSettingsChooserAndHiddenTitleTaps() {
        val settings = settings()
        val pages = mapOf(R.id.setting_userservice to "https://compass-app.example/user.html",
            R.id.setting_userprivacy to "https://compass-app.example/privacy_android.html",
            R.id.setting_userthirdparty to "https://compass-app.example/sdk_share_android.html")
        for ((id, url) in pages) {
            settings.findViewById<View>(id).performClick()
            val intent = started()!!
            assertEquals(Intent.ACTION_VIEW to url, intent.action to intent.dataString)
        }
        settings.findViewById<View>(R.id.setting_chehuishouquan).performClick()
        val details = started()!!
        // Opens the system app-details page for this package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${app.packageName}", details.action to details.dataString)
        settings.findViewById<View>(R.id.setting_change_lp).performClick()
        assertEquals(LpChooserActivity::class.java.name, started()!!.component!!.className)

        // Three title taps send nothing; the fourth sends event 11.
        repeat(3) { settings.mTitle.performClick() }
        idle()
        assertFalse(11 in events)
        settings.mTitle.performClick()
        idle()
        // The filter shows that 11 arrived exactly once.
        assertEquals(listOf(11), events.filter { it == 11 })
    }
}
