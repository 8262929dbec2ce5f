/*
 * Drives MainActivity under Robolectric to check the main screen's work: the compass dial, the
 * level, the mountain names, magnetic calibration, the chosen face, the verdict texts and their
 * speech, the drawer, the update tip, the pushed act and the 3D page bridge. Each test calls
 * start, which marks consent, clears earlier listeners, adds the two sensors and builds the
 * activity. The test then feeds sensor events through send or posts EventBus events. It checks
 * views after running the main looper. Work that finishes on other threads is awaited with until,
 * which polls and runs the main looper between checks.
 */
package com.gb.jalrotor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import app.event.EventBus
import appserver.AppServer
import appserver.AppVersion
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.net.Net
import com.google.android.material.navigation.NavigationView
import com.jalrotor.user.WebActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.time.Duration
import java.util.Locale

/** The main screen's jobs (issue 6) through MainActivity as the app starts it after consent. */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    /**
     * The application of the current test, read fresh on each use because Robolectric builds a new
     * one per test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The same "DATA" preferences the app reads, so keys written here steer what the activity does
     * at start or after an EventBus event.
     */
    private fun prefs() = app.getSharedPreferences("DATA", Context.MODE_PRIVATE)
    /**
     * Cast to SensorManager so shadowOf gives the sensor shadow used to add sensors and push
     * events.
     */
    private val sensors get() = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * Kept from start so a test can drive the activity's lifecycle later, as m3 does to destroy it
     * and check that speech is shut down.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * TYPE_ORIENTATION is deprecated in the platform but is the sensor the screen listens to.
     */
    @Suppress("DEPRECATION")
    private fun start(): MainActivity {
        // With consent already given, setup goes straight to the main screen instead of waiting on
        // the consent button; commit writes synchronously, so the value is in place before
        // onCreate.
        prefs().edit().putBoolean("TAG_AGREE_POLICY", true).commit()
        // EventBus keeps listeners in a static list, so activities from earlier tests in this JVM
        // would otherwise also receive the events dispatched here.
        EventBus.listeners.clear() // screens of earlier tests in this JVM still listen
        // send looks sensors up with getDefaultSensor, which only finds sensors added to the
        // shadow; without them the screen has nothing to register for and no event reaches it.
        for (type in intArrayOf(Sensor.TYPE_ORIENTATION, Sensor.TYPE_MAGNETIC_FIELD)) shadowOf(sensors).addSensor(ShadowSensor.newInstance(type))
        // setup runs create, start and resume, so the screen is live and listening.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs what onCreate and onResume posted to the paused main looper before the test reads
        // any view.
        return controller.get().also { idle() }
    }

    /**
     * Runs every task already due on the paused main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 10 seconds, failing with "timed out" once the deadline passes while the
     * condition is still false.
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Sleeping gives other threads time to finish; idle then runs the results they posted
            // to the main looper, which the next check reads.
            Thread.sleep(20)
            idle()
        }
    }

    @Suppress("DEPRECATION")
    private fun orientation(azimuth: Float, pitch: Float, roll: Float) = send(Sensor.TYPE_ORIENTATION, azimuth, pitch, roll)

    /**
     * Builds an event for the default sensor of that type, with the values in order and the
     * current elapsed time as timestamp, and hands it to every registered listener.
     */
    private fun send(type: Int, vararg values: Float) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build())
        // Moves the main looper 50 ms ahead so updates the screen posts with a short delay have
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Reads a TextView's text as a String so it can be compared with literals.
     */
    private fun text(a: MainActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun m1_sensorsTurnTheDialMoveTheLevelAndAskForCalibration() {
        val a = start()
        // Azimuth 90, pitch -10, roll 5.
        orientation(90f, -10f, 5f)
        // The dial turns against the heading, so heading 90 gives rotation -90.
        assertEquals(-90f, a.compassView.rotation, 0.01f)
        // 50 is the level's middle (in the last test, 0 gives 50): roll 5 reads 55.
        assertEquals(55, a.horizontalSeekBar.progress)
        // Pitch -10 reads 60 on the vertical level.
        assertEquals(60, a.verticalSeekBar.progress)
        // Heading 90 falls in the mountain 卯.
        assertTrue(text(a, R.id.compass_ori_tv).contains("卯山"))
        // The field vector (120, 160, 0) has magnitude sqrt(14400 + 25600) = 200, exactly the
        // value from which the field counts as disturbed (see the last test).
        send(Sensor.TYPE_MAGNETIC_FIELD, 120f, 160f, 0f)
        assertEquals("点击校准", a.calMgntTipTV.text.toString())
        assertEquals(Color.RED, a.mgentTv.currentTextColor)
        // Tapping the field readout shows the calibration guide.
        a.mgentLL.performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.guideIv).visibility)
        // After this event the debug text appears and tracks the heading, here 91.0.
        EventBus.dispatch(11)
        idle()
        assertEquals(View.VISIBLE, a.tvDebug.visibility)
        orientation(91f, 0f, 0f)
        assertTrue(a.tvDebug.text.contains("91.0"))
    }

    @Test
    fun m2_theDialShowsTheFaceChosenInTheChooser() {
        val a = start()
        // The default face loads asynchronously, so wait until the dial has a drawable before
        // comparing its sides.
        until { a.compassView.drawable != null }
        val file = File(app.cacheDir, "LP3.png")
        // The default face is square; the wide file written next therefore shows whether the dial
        // swapped faces.
        assertEquals(a.compassView.drawable.intrinsicWidth, a.compassView.drawable.intrinsicHeight)
        // a wide face tells the downloaded file from the square default one
        file.outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Face 3 and its path are what the screen reads when it is told to reload; event 7 below
        // triggers that.
        prefs().edit().putInt("TAG_CURRENT_LP_ICON", 3).putString("TAG_CURRENT_LP_ICON_PATH", file.path).commit()
        EventBus.dispatch(7)
        // An 8 by 4 bitmap keeps the ratio 2 to 1 whatever density scaling the drawable gets.
        until { a.compassView.drawable?.let { it.intrinsicWidth == 2 * it.intrinsicHeight } == true }
    }

    @Test
    fun m3_verdictOfThePointedMountainCollapsesHidesAndIsSpoken() {
        val a = start()
        // The app's object store, where the verdict sets and their items live.
        val store = MyApplication.instance.boxStore
        // the built-in sets are imported at first start; the user's own set is made default after it
        until { store.boxFor(DuanYuRecord::class.java).count() >= 4 }
        // An empty record is put to get a new id; the items below refer to it through duanYuId.
        val id = store.boxFor(DuanYuRecord::class.java).put(DuanYuRecord())
        // Type 0 items fill the 24-mountain line and type 1 the 8-palace line, as the two
        // assertions after heading 2 show.
        store.boxFor(DuanYuItemRecord::class.java).put(listOf(
                DuanYuItemRecord(duanYuId = id, duanYuZiName = "子", duanYuZiType = 0, duanYuContent = "子山吉"),
                DuanYuItemRecord(duanYuId = id, duanYuZiName = "午", duanYuZiType = 0, duanYuContent = "午山凶"),
                DuanYuItemRecord(duanYuId = id, duanYuZiName = "坎", duanYuZiType = 1, duanYuContent = "坎宫平")))
        // Makes the new set the default and turns the verdict lines on; events 6 and 3 below make
        // the screen read these keys and reload the texts.
        prefs().edit().putLong("DEFAULT_DUANYU_ID", id).putBoolean("TAG_IS_SHOW_DUANYU", true).commit()
        EventBus.dispatch(6)
        EventBus.dispatch(3)
        // The texts are loaded off the main thread, so wait until the new set's text is in them.
        until { a.duanYuTexts.toString().contains("子山吉") }
        // Heading 2 lies inside 子 (352.5 up to 7.5) and inside the palace 坎.
        orientation(2f, 0f, 0f)
        assertEquals("子山：【子山吉】", text(a, R.id.compass_24shan_duanyu))
        assertEquals("坎宫：【坎宫平】", text(a, R.id.compass_8gong_duanyu))
        // Heading 181 lies inside 午.
        orientation(181f, 0f, 0f)
        assertEquals("午山：【午山凶】", text(a, R.id.compass_24shan_duanyu))

        val texts = a.findViewById<View>(R.id.main_duanyu_ll)
        val t = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart at the same point make a tap on the verdict block.
        texts.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        texts.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // 400 ms lets any delayed handling of the tap run before maxLines is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // After the tap the main verdict line is cut to 2 lines.
        assertEquals(2, a.mainTextView().maxLines)

        // Without Chinese marked available in the shadow, the engine would report the language
        // unsupported.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA)
        prefs().edit().putBoolean("TAG_AUTO_SPEAK_DUANYU", true).commit()
        EventBus.dispatch(13)
        idle()
        // The screen makes a TextToSpeech after event 13; the shadow of the latest one is used.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Robolectric never calls the init listener itself, so success is reported by hand.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The spoken verdict is the one for the mountain last pointed at, 午 at heading 181, with
        // the mountain label left off.
        assertEquals("【午山凶】", tts.lastSpokenText)

        prefs().edit().putBoolean("TAG_IS_SHOW_DUANYU", false).commit()
        EventBus.dispatch(6)
        idle()
        assertEquals(View.GONE, texts.visibility)
        // Destroying the activity must shut its speech engine down.
        controller.destroy()
        assertTrue(tts.isShutdown)
    }

    @Test
    fun m7_eachDrawerItemOpensItsScreen() {
        val a = start()
        val menu = a.findViewById<NavigationView>(R.id.main_menu).menu
        // Each pair is a drawer item and the class of the screen it must start;
        // nextStartedActivity takes each intent off the queue, so the next item is checked against
        // only its own start.
        for ((item, screen) in listOf(
                R.id.main_menu_duanyu to "com.gb.jalrotor.duanyu.DuanYuActivity",
                R.id.main_menu_pic to "com.gb.jalrotor.album.ImgsActivity",
                R.id.main_menu_change_compass to "com.jalrotor.user.LpChooserActivity",
                R.id.main_menu_charge to "com.jalrotor.user.ChargeActivity",
                R.id.main_menu_feedback to "com.jalrotor.user.FeedBackActivity",
                R.id.main_menu_setting to "com.jalrotor.user.SettingActivity",
                R.id.main_menu_about to "com.jalrotor.user.AboutActivity")) {
            menu.performIdentifierAction(item, 0)
            assertEquals(screen, shadowOf(a).nextStartedActivity.component!!.className)
        }
        // The 3D item starts nothing and shows the web view in place.
        menu.performIdentifierAction(R.id.main_menu_3d, 0)
        assertEquals(View.VISIBLE, a.webView.visibility)
        prefs().edit().putString("TAG_UID", "10001").commit()
        // With a uid stored, event 1 makes the drawer header show the logged-in text.
        EventBus.dispatch(1)
        idle()
        assertEquals("已登录", text(a, R.id.navigation_header_name_tv))
        menu.performIdentifierAction(R.id.main_menu_location_test, 0)
        // The location test item sets the running flag and shows a dialog.
        assertTrue(a.locationTestRunning)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun m8_aNewerVersionShowsTheUpdateTip() {
        // A local server offering version 2301, which the test expects to be newer than the
        // installed build.
        val server = AppServer(versions = listOf(AppVersion(2301, "apk".toByteArray(), "新版")))
        val base = server.start()
        // Both the API domain and the config host point at the local server.
        prefs().edit().putString("TAG_DOMAIN", base).putString("TAG_CONFIG_HOST", base).commit()
        Net.updateDomain() // the client of an earlier test in this JVM still holds its old domain
        // The finally block stops the server even when the wait below times out.
        try {
            val a = start()
            // The tip is shown as a fragment tagged "updatetip" once the version check answers.
            until { a.supportFragmentManager.findFragmentByTag("updatetip") != null }
        } finally {
            server.stop()
        }
    }

    @Test
    fun m9_pushedActShowsOnceAndTheNotificationAndConfigPrompts() {
        // An act pushed earlier, plus a request to check notifications; notifications are turned
        // off next so the check finds them disabled and prompts.
        prefs().edit().putString("TAG_ACT_INFO_FROM_PUSH", "{\"actName\":\"秋季活动\",\"imgUrl\":\"file:///x.png\",\"url\":\"https://act.example/\"}")
                .putBoolean("TAG_NEED_CHECK_AND_OPEN_NOTIFICATION", true).commit()
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        val a = start()
        // A pushed act first shows the splash view, which a click hides.
        assertEquals(View.VISIBLE, a.mSplashView.visibility)
        a.mSplashView.performClick()
        assertEquals(View.GONE, a.mSplashView.visibility)
        // the notification prompt is the latest dialog, the act dialog under it
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The prompt's positive button opens the app's notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(a).nextStartedActivity.action)
        prefs().edit().putBoolean("TAG_IS_SHOW_2D_INTERFACE", true).commit()
        // With the 2D flag set, event 9 shows another dialog whose positive button makes the 2D
        // drawer item visible.
        EventBus.dispatch(9)
        idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(a.findViewById<NavigationView>(R.id.main_menu).menu.findItem(R.id.main_menu_open_2d).isVisible)
        // The act dialog is found among all shown dialogs by its close button, since it is no
        // longer the latest one.
        ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.act_close) != null }
                .findViewById<View>(R.id.act_close).performClick()
        // Closing the act stores when it was shown.
        assertTrue(prefs().getLong("TAG_ACT_INFO_FROM_PUSH_SHOW_TS", 0) > 0)
        // Clears the record of shown dialogs, so the check below only sees dialogs from the second
        // start.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // With a show time stored, a second start must not show the act again.
        assertNull(ShadowDialog.getShownDialogs().firstOrNull { it.findViewById<View>(R.id.act_close) != null })
    }

    @Test
    fun m9_actImageOpensTheActPage() {
        // Only the act is pushed here, so its dialog is the latest one after start.
        prefs().edit().putString("TAG_ACT_INFO_FROM_PUSH", "{\"actName\":\"秋季活动\",\"imgUrl\":\"file:///x.png\",\"url\":\"https://act.example/\"}").commit()
        val a = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.act_img).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        // The act's url is passed to WebActivity as DATA_URL.
        assertEquals("https://act.example/", intent.getStringExtra("DATA_URL"))
        // Opening the act removes it from the preferences.
        assertNull(prefs().getString("TAG_ACT_INFO_FROM_PUSH", null))
    }

    @Test
    fun m10_the3dPageBridgeAnswersAndGetsTheAngles() {
        val a = start()
        val web = shadowOf(a.webView)
        // The web view has a JsBridge registered under the name the page calls.
        assertTrue(web.getJavascriptInterface("JsBridge") is JsBridge)
        a.findViewById<NavigationView>(R.id.main_menu).menu.performIdentifierAction(R.id.main_menu_3d, 0)
        // A page request with action getUserInfo must be answered through
        // window.callbackFromNative, id 1.
        JsBridge(a).onToAppEvent("{\"action\":\"getUserInfo\"}")
        idle()
        assertTrue(web.lastLoadedUrl.startsWith("javascript:window.callbackFromNative(1, -1,"))
        JsBridge(a).onToAppEvent("{\"action\":\"getModelInitImg\"}")
        idle()
        // getModelInitImg answers with a url containing dpl.so.
        assertTrue(web.lastLoadedUrl.contains("dpl.so"))
        // After modelRendered the page is sent angles on each orientation event.
        JsBridge(a).onToAppEvent("{\"action\":\"modelRendered\"}")
        orientation(30f, -10f, 0f)
        // Angles go out as id 3: pitch first (-10.0) and azimuth last (30.0).
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("javascript:window.callbackFromNative(3, -1, '-10.0,"))
        assertTrue(web.lastLoadedUrl.endsWith(",30.0')"))
    }

    @Test
    fun rule_headingToMountainAndShortestDialTurn() {
        val a = start()
        // The 24 mountains take 15 degrees each, with 子 centred on 0: 7.4 is still 子, 7.5 starts
        // 癸, 352.5 starts 子 again, and 180 and 225 are 午 and 坤.
        for ((heading, name) in listOf(0f to "子", 7.4f to "子", 7.5f to "癸", 352.5f to "子", 180f to "午", 225f to "坤")) {
            a.onDirectionChanged(heading)
            assertTrue("$heading", text(a, R.id.compass_ori_tv).endsWith("${name}山"))
        }
        // From -350, heading 10 can be reached at -10 (340 degrees away) or at -370 (20 away); the
        // shorter turn wins.
        a.lastRotate = -350f
        assertEquals(-370f, a.calculateRotation(10f), 0.01f)
        // From -10, heading 350 can be reached at -350 (340 away) or at 10 (20 away).
        a.lastRotate = -10f
        assertEquals(10f, a.calculateRotation(350f), 0.01f)
    }

    @Test
    fun rule_levelReadsTheSameUnderALocaleWithOtherDigits() {
        val a = start()
        val locale = Locale.getDefault()
        // Persian formats numbers with its own digits by default; the level must read 55 and 60
        // here just as under the default locale, so its values must not go through locale digit
        // formatting.
        Locale.setDefault(Locale("fa"))
        try {
            orientation(90f, -10f, 5f)
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals(55, a.horizontalSeekBar.progress)
        assertEquals(60, a.verticalSeekBar.progress)
    }

    @Test
    fun rule_levelIsGreenOnlyAtZeroAndTheFieldIsDisturbedFrom200() {
        val a = start()
        // The constant state of the green thumb drawable, compared with the thumb actually set.
        val green = AppCompatResources.getDrawable(a, R.drawable.compass_water_seekbar_charm)!!.constantState
        // The runnable's last argument picks the reading: 1 moves the horizontal level, 0 the
        // field readout.
        CompassUpdateRunnable(359f, a, 1).run()
        // 359 degrees counts as -1, so the level reads 50 - 1 = 49 and is not green.
        assertEquals(49, a.horizontalSeekBar.progress)
        assertTrue(green != a.horizontalSeekBar.thumb.constantState)
        // Only an exact 0 reads 50 with the green thumb.
        CompassUpdateRunnable(0f, a, 1).run()
        assertEquals(50, a.horizontalSeekBar.progress)
        assertEquals(green, a.horizontalSeekBar.thumb.constantState)
        // 199.9 is just under the threshold: not disturbed, and the tip keeps its plain text.
        CompassUpdateRunnable(199.9f, a, 0).run()
        assertFalse(a.magneticDisturbed)
        assertEquals("磁场", a.calMgntTipTV.text.toString())
        // 200 is the first value that counts as disturbed.
        CompassUpdateRunnable(200f, a, 0).run()
        assertTrue(a.magneticDisturbed)
    }
}
