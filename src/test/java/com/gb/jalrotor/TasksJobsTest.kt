/*
 * Checks the app's background tasks against a local AppServer: first-start registration and
 * config, VIP from a redeemed code, uploading the user's default verdict set, downloading and
 * offering updates, push messages, logout on 401, VIP expiry and config rules. setUp starts the
 * server, points both hosts at it and resets process-wide state, so each test starts fresh in a
 * shared JVM. Services the app starts are only recorded by Robolectric, so runStartedServices
 * builds and runs them. Results from other threads are awaited with waitFor, and EventBus events
 * are counted in events.
 */
package com.gb.jalrotor

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import app.event.EventBus
import app.event.EventListener2
import appserver.AppServer
import appserver.AppVersion
import appserver.md5Hex
import com.bumptech.glide.DuanYuStore
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.duanyu.DuanYuActivity
import com.gb.jalrotor.duanyu.DuanYuListAdapter
import com.gb.jalrotor.net.AppVersionRequest
import com.gb.jalrotor.net.ChargeCodeInfo
import com.gb.jalrotor.net.Net
import com.gb.jalrotor.net.VipInfo
import com.gb.jalrotor.net.WeChatLoginReqUserInfo
import com.gb.jalrotor.service.TaskIntentService
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.utils.DownloadProgressListener
import com.gb.jalrotor.utils.FileDownloader
import com.gb.jalrotor.utils.JsInterface
import com.jalrotor.user.FeedBackActivity
import com.gb.jalrotor.utils.SessionUtils
import com.gb.jalrotor.view.UpdateTip
import com.igexin.sdk.PushCloud
import java.io.File
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import taskaction.TaskStarter

/**
 * Tests that use the local server share a 300,000-byte package, a clock the test can move, and a
 * list of the EventBus events seen.
 */
@RunWith(RobolectricTestRunner::class)
class TasksJobsTest {
    /**
     * The app, preferences and server are set up anew for each test instance.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("DATA", Context.MODE_PRIVATE)
    /**
     * The server reads this through clock, so moving it ages server-side state such as VIP time
     * left without waiting.
     */
    private var now = System.currentTimeMillis()
    /**
     * Fixed, varied content, so a download that resumes at the wrong offset shows up in a
     * byte-by-byte compare.
     */
    private val apk = ByteArray(300_000) { (it * 31 % 251).toByte() }
    /**
     * Redeem codes CODE30 and CODE1, with the values 30 and 1, and version 2301 carrying the
     * package.
     */
    private val server = AppServer(mapOf("CODE30" to 30, "CODE1" to 1), listOf(AppVersion(2301, apk)), clock = { now })
    private lateinit var base: String
    /**
     * Synchronized, since events can arrive from other threads while the test thread polls the
     * list.
     */
    private val events = Collections.synchronizedList(mutableListOf<Int>())
    /**
     * Records only the event ids the tests wait for: 0, 2, 3, 7 and 9.
     */
    private val listener = object : EventListener2 {
        override fun getEventIds() = intArrayOf(0, 2, 3, 7, 9)
        override fun onEventReceived(type: Int, vararg args: Any?) {
            events += type
        }
    }

    @Before
    fun setUp() {
        // Each test gets a server on its own address, so the domain is saved and Net is told to
        // read it again.
        base = server.start()
        prefs.edit().putString("TAG_DOMAIN", base).putString("TAG_CONFIG_HOST", base).commit()
        Net.updateDomain()
        // Clears VIP info held in memory from an earlier test.
        DivinationTables.vipInfo = null
        // a fresh process has no downloader yet (one of an earlier test would check that test's network)
        FileDownloader.setInstance(null)
        // nor FileProvider's roots, which it caches per authority for the process (each test has its own data dir)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Registered after the reset, so only events raised during this test are recorded.
        EventBus.register(listener)
    }

    @After
    fun tearDown() {
        // Unregistering keeps this test's listener from recording events of later tests.
        EventBus.unregister(listener)
        server.stop()
    }

    /**
     * Polls done, failing with the given name once millis pass; the main looper runs between
     * checks so results posted there are handled.
     */
    private fun waitFor(what: String, millis: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs the services the app started (Robolectric only records startService). */
    @Suppress("UNCHECKED_CAST")
    private fun runStartedServices() {
        // Starting a service may start more, so keep taking intents until none are left; each is
        // built from its class name, created and given one start command.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
        }
    }

    /** A WeChat user logged in as LoginCallback leaves it: token and uid in the prefs. */
    private fun logIn(): String {
        // The server must know the WeChat user before login accepts it.
        server.issueWeChatCode("openid-1", "张三")
        // Logs in straight through the API and takes the token and uid from the reply.
        val user = Net.getApiService().login(WeChatLoginReqUserInfo("openid-1", "张三", 0, "", "", "", "", "", "official")).execute().body()!!.data
        prefs.edit().putString("TAG_JWT_TOKEN", user.t).putString("TAG_UID", user.uid).commit()
        return user.uid
    }

    private fun mainActivity(agreed: Boolean = true): MainActivity {
        // agreed false leaves the consent screen up, so the test can press its OK button.
        prefs.edit().putBoolean("TAG_AGREE_POLICY", agreed).commit()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun firstStartRegistersTheDeviceAndAppliesTheConfig() {
        // Starting without consent shows the consent screen; pressing OK starts the first-run
        // work.
        val activity = mainActivity(agreed = false)
        activity.findViewById<View>(R.id.bt_ok).performClick()
        runStartedServices()

        // 3: the built-in sets were checked (imported when missing)
        waitFor("device, config and built-in sets") { server.devices().isNotEmpty() && events.containsAll(listOf(9, 3)) }
        assertEquals("com.gb.jalrotor", server.devices().single().get("pkg").asString)
        // Both interface flags and the shop name come from the server's config.
        assertTrue(prefs.getBoolean("TAG_IS_SHOW_2D_INTERFACE", false))
        assertTrue(prefs.getBoolean("TAG_IS_SHOW_3D_INTERFACE", false))
        assertEquals("购买实体罗盘", prefs.getString("TAG_SHOP_NAME", null))
    }

    @Test
    fun redeemedCodeShowsUpAsVipWithSecondsLeftAtTheNextStart() {
        logIn()
        // Code 0 means the redeem call succeeded.
        assertEquals(0, Net.getApiService().activeCode(ChargeCodeInfo("CODE30", "official")).execute().body()!!.code)
        mainActivity()
        // The VIP info is loaded by a started service, so the services must be run.
        runStartedServices()

        // 2: the VIP info was loaded
        waitFor("VIP info") { 2 in events }
        val vip = SessionUtils.getVipInfo()!!
        assertEquals(1, vip.vi)
        // Thirty days in seconds is 2,592,000; allowing down to 29 days (2,505,600) covers time
        // passing between redeem and check.
        assertTrue(vip.lt in 29 * 86400L..30 * 86400L)
        assertTrue(vip.isFromNet)
    }

    @Test
    fun userDefaultSetIsUploaded() {
        val uid = logIn()
        // A user set (type 1) with one item, written straight to the store.
        val id = DuanYuStore.putRecord(DuanYuRecord(dyName = "我的断语", type = 1))
        DuanYuStore.putItems(listOf(DuanYuItemRecord(duanYuId = id, duanYuZiName = "子", duanYuContent = "吉")))
        // the user makes it the default in the list of sets and leaves the list
        val list = Robolectric.buildActivity(DuanYuActivity::class.java).setup()
        // The adapter fills asynchronously.
        waitFor("list") { list.get().mAdapter.itemCount > 0 }
        (list.get().mRecyclerView.findViewHolderForAdapterPosition(0) as DuanYuListAdapter.DuanYuVH).checkBox.performClick()
        list.get().mBackBtn.performClick()
        // Leaving the list starts the upload task, which runStartedServices then runs.
        list.pause().stop().destroy()
        runStartedServices()

        // The server stores the items per uid once the upload arrives.
        waitFor("upload") { server.uploadedItems(uid) != null }
        assertEquals("吉", server.uploadedItems(uid)!!.single().asJsonObject.get("duanYuContent").asString)
    }

    @Test
    fun updateDialogResumesTheDownloadChecksItAndOffersInstall() {
        val activity = mainActivity()
        // Asking as version 2300 returns the details of 2301.
        val data = Net.getApiService().fetchVersion(AppVersionRequest(2300, "com.gb.jalrotor")).execute().body()!!.data
        // half of it came down before the app was closed
        val part = File(activity.cacheDir, "V2301.apk").apply { writeBytes(apk.copyOf(apk.size / 2)) }
        // The last argument is true only when isForce is nonzero.
        val tip = UpdateTip(data.url!!, data.md5!!, data.size!!, data.v!!, data.desc, data.isForce != 0)
        tip.show(activity.supportFragmentManager, "updatetip")
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming starts the download and shows the progress bar.
        tip.confirmButton!!.performClick()
        assertEquals(View.VISIBLE, tip.progressLayout!!.visibility)

        var install: Intent? = null
        waitFor("install offered") {
            // generateSequence drains every started activity until none is left and keeps the
            // first ACTION_VIEW intent; the intents it skips are consumed.
            install = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            install != null
        }
        // The resumed file must equal the whole package, so the second half was appended at the
        // right offset.
        assertArrayEquals(apk, part.readBytes())
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The install intent gives the package through the FileProvider cache path, not a file
        // Uri.
        assertEquals("content://com.gb.jalrotor.fileprovider/cache/V2301.apk", install!!.data.toString())
        shadowOf(Looper.getMainLooper()).idle()
        // After the install intent is sent, the tip is removed.
        assertFalse(tip.isAdded)
    }

    @Test
    fun updateFailedForWantOfNetworkIsRetriedAndInstalled() {
        val activity = mainActivity()
        // The tip appears after the version check at start; wait until its view and button exist.
        waitFor("update tip") { (activity.supportFragmentManager.findFragmentByTag("updatetip") as UpdateTip?)?.confirmButton != null }
        val tip = activity.supportFragmentManager.findFragmentByTag("updatetip") as UpdateTip
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // Kept so the network can be restored later.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // With no active network the download cannot start.
        connectivity.setActiveNetworkInfo(null)
        tip.confirmButton!!.performClick()
        // the downloader waits about 31 seconds for a network
        waitFor("retry offered", 60_000) { tip.confirmButton!!.text == "重试更新" }

        // With the network back, the same button retries and the download finishes.
        connectivity.setActiveNetworkInfo(network)
        tip.confirmButton!!.performClick()
        waitFor("install offered") { generateSequence { shadowOf(activity).nextStartedActivity }.any { it.action == Intent.ACTION_VIEW } }
        assertArrayEquals(apk, File(activity.cacheDir, "V2301.apk").readBytes())
    }

    @Test
    fun pushedUpdateIsDownloadedAndPushedActIsStored() {
        mainActivity(agreed = false).findViewById<View>(R.id.bt_ok).performClick()
        runStartedServices()
        // The update detail is itself JSON; JSONObject.quote makes it a string value inside the
        // message, as the push handler expects.
        val detail = "{\"v\":2301,\"url\":\"$base/download/com.gb.jalrotor-2301.apk\",\"md5\":\"${md5Hex(apk)}\"}"
        PushCloud.transmit("t1", "m1", "{\"msgType\":1,\"detail\":${org.json.JSONObject.quote(detail)}}".toByteArray())
        val act = "{\"url\":\"$base/act\",\"imgUrl\":\"$base/act.png\"}"
        // A second message with type 2 carries an act.
        PushCloud.transmit("t2", "m2", "{\"msgType\":2,\"detail\":${org.json.JSONObject.quote(act)}}".toByteArray())
        // A type 3 message has no detail.
        PushCloud.transmit("t3", "m3", "{\"msgType\":3}".toByteArray())
        // The push messages start services of their own, which are run here.
        runStartedServices()

        val file = File(app.cacheDir, "V2301.apk")
        // Done when the whole package is on disk and the downloader has cleared its current url.
        waitFor("pushed update") { file.length() == apk.size.toLong() && FileDownloader.getInstance()?.currentUrl?.isEmpty() == true }
        assertArrayEquals(apk, file.readBytes())
        waitFor("act info") { prefs.getString("TAG_ACT_INFO_FROM_PUSH", null) != null }
        // The act detail is stored exactly as pushed, with show time 0, so the main screen will
        // show it once.
        assertEquals(act, prefs.getString("TAG_ACT_INFO_FROM_PUSH", null))
        assertEquals(0L, prefs.getLong("TAG_ACT_INFO_FROM_PUSH_SHOW_TS", -1))
        // The notification check flag is set after these messages.
        waitFor("notification flag") { prefs.getBoolean("TAG_NEED_CHECK_AND_OPEN_NOTIFICATION", false) }
    }

    // ---- rules ----

    @Test
    fun unauthorizedReplyLogsOut() {
        // A stale token with a uid and VIP info in place, which the 401 must all clear.
        prefs.edit().putString("TAG_JWT_TOKEN", "stale").putString("TAG_UID", "10001").commit()
        SessionUtils.saveVipInfo(VipInfo(1, 86400, 0, 0))

        // The call is rejected with 401.
        assertEquals(401, Net.getApiService().getUserInfo().execute().code())
        // The token and uid are set to empty strings, not removed.
        assertEquals("", prefs.getString("TAG_JWT_TOKEN", null))
        assertEquals("", prefs.getString("TAG_UID", null))
        assertNull(SessionUtils.getVipInfo())
        // Events 0 and 2 may arrive on other threads, so they are awaited.
        waitFor("events 0 and 2") { events.containsAll(listOf(0, 2)) }
    }

    @Test
    fun expiredVipResetsTheFaceAndMovesTheDefaultSetOffTheVipSet() {
        // The built-in sets are imported after consent; waiting for event 3 makes sure they exist
        // before looking them up by name.
        mainActivity(agreed = false).findViewById<View>(R.id.bt_ok).performClick()
        // the built-in sets are imported at start; the user logs in afterwards, so no VIP info is loaded yet
        waitFor("built-in sets") { 3 in events }
        logIn()
        // CODE1 gives one day of VIP.
        Net.getApiService().activeCode(ChargeCodeInfo("CODE1", "official")).execute()
        // Moves the server clock two days (172,800,000 ms) ahead, past the one-day code.
        now += 2 * 86400_000L
        // Maps each set's name to its id, to find the two built-in sets by name.
        val sets = DuanYuStore.allRecords().associate { it.dyName to it.id }
        val old = sets.getValue("陈氏断语-老版（系统）")
        // Face -1 and the new built-in set as default, the values that expiry must change.
        prefs.edit().putInt("TAG_CURRENT_LP_ICON", -1).putLong("DEFAULT_DUANYU_ID", sets.getValue("陈氏断语-新版（系统）")).commit()
        // Clearing events ensures the wait below sees only events raised by the expiry handling.
        events.clear()
        // the network comes back
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))

        waitFor("expiry handled") { events.containsAll(listOf(2, 3, 7)) }
        assertTrue(SessionUtils.getVipInfo()!!.lt <= 0)
        // The face goes back to 0 and the default set moves to the old built-in set.
        assertEquals(0, prefs.getInt("TAG_CURRENT_LP_ICON", -1))
        assertEquals(old, prefs.getLong("DEFAULT_DUANYU_ID", 0))
    }

    @Test
    fun configWithoutOptionalKeysTurnsViewsOffAndDropsShopLinks() {
        // The server from setUp is stopped; this test uses one serving an empty config.
        server.stop()
        val minimal = AppServer(config = emptyMap())
        val minimalBase = minimal.start()
        // the config file host is unreachable: the API config is used
        prefs.edit().putString("TAG_DOMAIN", minimalBase).putString("TAG_CONFIG_HOST", "http://127.0.0.1:1")
            .putBoolean("TAG_IS_SHOW_2D_INTERFACE", true).putString("TAG_SHOP_URL", "https://shop.example").commit()
        Net.updateDomain()
        // Starts only the config fetch, which runStartedServices then runs.
        TaskStarter.startAction(app, TaskIntentService.ACTION_FETCH_CONFIG)
        runStartedServices()

        waitFor("event 9") { 9 in events }
        // The minimal server is stopped here; tearDown stops only the first one.
        minimal.stop()
        // A missing key turns the 2D view off, the shop name falls back to its default and the
        // shop url is removed.
        assertFalse(prefs.getBoolean("TAG_IS_SHOW_2D_INTERFACE", true))
        assertEquals("购买实体罗盘", prefs.getString("TAG_SHOP_NAME", null))
        assertFalse(prefs.contains("TAG_SHOP_URL"))
    }

    @Test
    fun domainFromTheConfigIsUsedAtOnce() {
        // Only the API domain is unreachable; the config host still points at the local server
        // from setUp.
        prefs.edit().putString("TAG_DOMAIN", "http://127.0.0.1:1").commit()
        Net.updateDomain()
        TaskStarter.startAction(app, TaskIntentService.ACTION_FETCH_CONFIG)
        runStartedServices()

        waitFor("event 9") { 9 in events }
        // Once event 9 has been raised, the API call succeeds, so the domain from the config is in
        // use without a restart.
        assertTrue(Net.getApiService().fetchVersion(AppVersionRequest(2300, "com.gb.jalrotor")).execute().isSuccessful)
    }

    /** A web page's script may have the app fetch a package from the app's own server only. */
    @Test
    fun pageDownloadComesOnlyFromTheAppsServer() {
        val page = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        val bridge = shadowOf(page.mWebView).getJavascriptInterface("android") as JsInterface
        val path = "/download/com.gb.jalrotor-2301.apk"
        // A fetched package lands in the cache as a file whose name starts with V and has the
        // package's full length.
        val fetched = { app.cacheDir.listFiles()!!.any { it.name.startsWith("V") && it.length() == apk.size.toLong() } }
        bridge.downloadFile(base.replace("127.0.0.1", "localhost") + path, md5Hex(apk), "0")
        // Two seconds give a download that had wrongly started time to finish before the check.
        Thread.sleep(2000)
        assertFalse(fetched())
        // With the server's own address the same call fetches the package.
        bridge.downloadFile(base + path, md5Hex(apk), "0")
        waitFor("download", done = fetched)
    }

    @Test
    fun fullLengthFileFailingItsMd5IsDownloadedAgain() {
        // A file of zeros with the full length: its size says complete, but its MD5 does not
        // match.
        val file = File(app.cacheDir, "bad.apk").apply { writeBytes(ByteArray(apk.size)) }
        val progress = Collections.synchronizedList(mutableListOf<Int>())
        FileDownloader(app).download("$base/download/com.gb.jalrotor-2301.apk", file.path, md5Hex(apk),
            DownloadProgressListener { progress += it }, 3)

        // The wait ends at 200 or -100, so a failure ends it without running to the timeout; the
        // last report must then be 200.
        waitFor("download") { 200 in progress || -100 in progress }
        assertEquals(200, progress.last())
        // The bad file is replaced by the real package.
        assertArrayEquals(apk, file.readBytes())
    }

    @Test
    fun partialFileResumesFromItsLength() {
        // Three quarters of the package (225,000 of 300,000 bytes) is already on disk.
        val file = File(app.cacheDir, "part.apk").apply { writeBytes(apk.copyOf(apk.size * 3 / 4)) }
        val progress = Collections.synchronizedList(mutableListOf<Int>())
        FileDownloader(app).download("$base/download/com.gb.jalrotor-2301.apk", file.path, md5Hex(apk),
            DownloadProgressListener { progress += it }, 0)

        waitFor("download") { 200 in progress || -100 in progress }
        // The first report is at least 75, so the download continued from the file's length
        // instead of starting at 0.
        assertTrue(progress.first() >= 75)
        assertArrayEquals(apk, file.readBytes())
    }
}
