/*
 * Runs the compass screen: sensor readings arrive in onSensorChanged and are posted to the UI
 * thread as CompassUpdateRunnable actions, and a heading change in onDirectionChanged picks one of
 * the 24 mountains and refreshes the verdict texts through showDuanYu. Start-up binds every view
 * in onCreate, then runs initAfterAgree and startAfterAgree at once if consent is stored, or
 * leaves them to the agree view's handler. Camera mode runs in a fixed order: enterCameraMode
 * starts a 300 ms timer, the timer requests the camera permission, a granted result with code 2
 * reaches openCamera, and exitCameraMode undoes all of it unless the viewfinder lock is confirmed.
 * EventBus events refresh the header, the verdicts, the dial face and text-to-speech while the
 * activity is alive.
 */
package com.gb.jalrotor

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.PreviewView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.core.view.WindowCompat
import androidx.core.view.drawToBitmap
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import app.camera.CameraController
import app.event.EventBus
import app.event.EventListener2
import app.task.AppConfig
import app.util.DialogPrefsUtil
import com.baidu.location.LocationClient
import com.bumptech.glide.Glide
import com.gb.jalrotor.album.ImgsActivity
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.duanyu.DuanYuActivity
import com.gb.jalrotor.net.ActInfo
import com.gb.jalrotor.service.TaskIntentService
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.utils.LocationUtils
import com.gb.jalrotor.utils.SessionUtils
import com.gb.jalrotor.utils.TtsManager
import com.gb.jalrotor.utils.WeChatShareUtils
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.jalrotor.user.AboutActivity
import com.jalrotor.user.ChargeActivity
import com.jalrotor.user.FeedBackActivity
import com.jalrotor.user.LoginActivity
import com.jalrotor.user.LpChooserActivity
import com.jalrotor.user.SettingActivity
import com.wellavia.common.policy.UserAgreeView
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.coroutines.launch
import barconfig.BarConfig
import androidx.camera.camera2.internal.compat.workaround.CallbackForwarder
import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject
import java.io.File

/** The compass screen: dial and level from the sensors, verdict texts, camera mode, drawer. */
class MainActivity : AppCompatActivity(), SensorEventListener, EventListener2 {

    /**
     * While true, event 9 opens no further config-update alert, so repeated events do not stack
     * dialogs.
     */
    var dialogShowing = false
    var progressDialog: ProgressDialog? = null
    var cameraPermissionAsked = false

    /**
     * Guards enterCameraMode, openCamera and exitCameraMode; exitCameraMode returns early while
     * both lock flags are true.
     */
    var isCameraMode = false
    var shijingLockEnabled = false
    var shijingLockConfirmed = false
    /**
     * openCamera binds the camera at once only when cameraReady is true; otherwise
     * cameraStartRequested records the request, and exitCameraMode clears it.
     */
    var cameraReady = false
    var cameraStartRequested = false
    /**
     * Created at most once, in openCamera; every other use first checks isInitialized.
     */
    lateinit var cameraController: CameraController

    /** Opens the camera a moment after the camera layout shows, so a brief tilt does not start it. */
    val cameraTimer = object : CountDownTimer(300, 300) {
        // The interval equals the total, so only onFinish matters.
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() = PermissionHelper.requestCameraPermission(this@MainActivity)
    }

    /**
     * Printed with six decimals above the DMS line and passed to the 2D and 3D map openers.
     */
    var gcjLocation: Pair<Double, Double>? = null
    /** Latitude first; each "d/1,m/60,s/360000000" (LocationUtils.decimalToDms), shown with the GCJ fix. */
    var locationDms: Pair<String, String>? = null
        set(value) {
            field = value
            // Only each numerator is used, and the seconds value is divided by 100000:
            // "30/1,15/60,1234567/360000000" gives 30°15′12.35″. A non-numeric part throws
            // NumberFormatException, and fewer than three parts throws IndexOutOfBoundsException.
            val dms = { t: String -> t.split(",").map { it.substringBefore("/").toLong() }
                    .let { "${it[0]}°${it[1]}′${"%.2f".format(it[2] / 100000.0)}″" } }
            // A null value clears the label; without a GCJ fix only the DMS line appears.
            findViewById<TextView>(R.id.label_tv_desc).text = if (value == null) "" else
                gcjLocation?.let { "%.6f, %.6f\n".format(it.first, it.second) }.orEmpty() + "${dms(value.first)} ${dms(value.second)}"
        }
    /**
     * Set by the drawer's location-test item.
     */
    var locationTestRunning = false
    /** Shows each fix while the location test runs (the test dialog's tip). */
    var locationTestTip: TextView? = null
    /**
     * Set before sending the user to the location settings; onResume clears it and restarts
     * location once.
     */
    var locationSettingsOpened = false
    /**
     * Assigned only in initAfterAgree, so onDestroy checks isInitialized before stopping it.
     */
    private lateinit var locationClient: LocationClient

    /**
     * Cleared by the calibration prompt's click (ActionClickListener action 5).
     */
    var magneticDisturbed = false
    var horizontalAngle = 0f
    var verticalAngle = 0f
    var directionAngle = 0f
    var horizontalDegree = 0
    var verticalDegree = 0
    /**
     * calculateRotation measures the shortest turn from this angle.
     */
    var lastRotate = 0f
    var lastDegree = 0f
    /**
     * debugState holds the last accuracy from onAccuracyChanged; debugMessage holds the name of
     * the sensor that reported last.
     */
    var debugState: Any = 0
    var debugMessage: Any = ""

    /** The heading the photo overlay turns the dial by, and the level tilt it turns the level line by. */
    val rotation get() = directionAngle
    val levelTilt get() = horizontalDegree

    lateinit var webView: WebView
    val mWebView get() = webView
    var clickedModel = ""
    var isModelRendered = false
    /**
     * The heading is pushed to the page only when the model has rendered and the web view is
     * showing.
     */
    val webSensorEnabled get() = isModelRendered && webView.visibility == View.VISIBLE
    val useMapSnapshot get() = webView.visibility == View.VISIBLE

    var currentDuanYu: DuanYuRecord? = null
    var duanYuItems: List<DuanYuItemRecord>? = null
    /**
     * Key 0 maps a mountain name to its text, and key 1 maps a trigram (gong) to its text, as read
     * by showDuanYu.
     */
    var duanYuTexts: HashMap<Int, HashMap<String, String>>? = null
    /**
     * The mountain shown last; the verdicts are redrawn only when the heading's mountain differs
     * from it.
     */
    private var mountain = ""
    /**
     * Exists only while the auto-speak preference is on.
     */
    private var ttsManager: TtsManager? = null

    lateinit var mRootView: View
    lateinit var mCompassLayout: View
    lateinit var mCompassLayoutCamera: View
    lateinit var bottomOpts: View
    lateinit var mNoCameraPermissionRl: View
    lateinit var mCameraMarker: View
    lateinit var cameraHintView: View
    lateinit var mVipTip: View
    lateinit var mSplashView: ImageView
    lateinit var horizontalSeekBar: SeekBar
    lateinit var verticalSeekBar: SeekBar
    lateinit var compassView: ImageView
    lateinit var cameraCompassView: ImageView
    lateinit var hengXianCameraView: View
    lateinit var hengXianCameraLine: View
    lateinit var hengXianCameraTv: TextView
    lateinit var mgentLL: View
    lateinit var mgentTv: TextView
    lateinit var calMgntTipTV: TextView
    lateinit var tvDebug: TextView
    val dialogContext: Context get() = this

    /**
     * Every lateinit view is bound before initViews, which already uses webView and the dial
     * views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        applyBarStyles()
        mRootView = findViewById(R.id.compass_root_view)
        mCompassLayout = findViewById(R.id.compass_sl)
        mCompassLayoutCamera = findViewById(R.id.compass_sl_camera)
        bottomOpts = findViewById(R.id.bottomOpts)
        mNoCameraPermissionRl = findViewById(R.id.compass_no_camera_permission_tip_rl)
        mCameraMarker = findViewById(R.id.compass_camera_marker)
        cameraHintView = findViewById(R.id.tipView)
        mVipTip = findViewById(R.id.compass_tip_ll)
        mSplashView = findViewById(R.id.splash_iv)
        horizontalSeekBar = findViewById(R.id.hengSeekbar)
        verticalSeekBar = findViewById(R.id.shuSeekbar)
        compassView = findViewById(R.id.compass_iv)
        cameraCompassView = findViewById(R.id.compassImageCamera)
        hengXianCameraView = findViewById(R.id.hengXianCamera)
        hengXianCameraLine = findViewById(R.id.hengXianCameraLine)
        hengXianCameraTv = findViewById(R.id.hengxianCameraTv)
        mgentLL = findViewById(R.id.mgentLL)
        mgentTv = findViewById(R.id.mgentTv)
        calMgntTipTV = findViewById(R.id.calMgntTipTV)
        tvDebug = findViewById(R.id.tv_debug)
        webView = findViewById(R.id.web_view)
        initViews()
        EventBus.register(this)

        val agreeView = findViewById<UserAgreeView>(R.id.user_agree_view)
        // With consent stored, both init steps run now; otherwise AgreePolicyResultHandler
        // receives the agree button's result.
        if (DialogPrefsUtil.dataPrefs.getBoolean("TAG_AGREE_POLICY", false)) {
            agreeView.visibility = View.GONE
            initAfterAgree()
            startAfterAgree()
        } else {
            agreeView.setPolicyUrl("https://compass-app.example/user.html",
                    "https://compass-app.example/privacy_android.html", showUrlContent = OpenUrlAction(this))
            agreeView.onBtnClick = AgreePolicyResultHandler(this, agreeView)
        }
    }

    /**
     * The first colour of each background is applied only when that bar's config is enabled;
     * lightMode switches to dark icons on light bars.
     */
    private fun applyBarStyles() {
        val status = BarConfig().also(StatusBarLightStyle)
        val navigation = BarConfig().also(NavigationBarStyle(this))
        if (status.enabled) window.statusBarColor = status.background.first
        if (navigation.enabled) window.navigationBarColor = navigation.background.first
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = status.lightMode
            isAppearanceLightNavigationBars = navigation.lightMode
        }
    }

    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    private fun initViews() {
        val navigation = findViewById<NavigationView>(R.id.main_menu)
        navigation.setNavigationItemSelectedListener(CallbackForwarder(0, this))
        navigation.getHeaderView(0).setOnClickListener {
            if (!SessionUtils.isLoggedIn()) AnkoInternals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
        }
        // The touch listener always returns true, so the verdict panel consumes every touch and
        // the gesture detector decides what each one means.
        val detector = GestureDetector(this, ViewGestureListener(this, 0))
        findViewById<View>(R.id.main_duanyu_ll).setOnTouchListener { _, event -> detector.onTouchEvent(event); true }
        findViewById<View>(R.id.shijingBtn).setOnClickListener {
            // Only enables the lock; ShijingLockDialog handles confirmation, and exitCameraMode
            // holds the camera only when both flags are true.
            shijingLockEnabled = true
            alert("锁定后手机放平也保持实景模式，需要相机权限。", "视镜锁定", ShijingLockDialog(this)).show()
        }
        findViewById<View>(R.id.compass_to_unlock_btn).setOnClickListener {
            // Both flags are cleared before exitCameraMode, since that method returns early while
            // the lock is confirmed.
            shijingLockEnabled = false
            shijingLockConfirmed = false
            exitCameraMode(true)
        }
        findViewById<View>(R.id.capture_btn).setOnClickListener {
            // Below Android Q the first storage permission is needed to save; request code 1 comes
            // back to onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    checkSelfPermission(STORAGE_PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(STORAGE_PERMISSIONS, 1)
            } else {
                alert("保存带罗盘和位置的实景照片？", "拍照", CaptureScreen1Dialog(this)).show()
            }
        }
        webView.settings.javaScriptEnabled = true
        // The page reaches JsBridge under the name "JsBridge"; its answers go back through the
        // companion's send methods.
        webView.addJavascriptInterface(JsBridge(this), "JsBridge")
        // These four read only stored preferences, so they can run before consent.
        updateHeader()
        reloadConfig()
        loadCompassFace()
        showDuanYuSwitch()
    }

    fun initAfterAgree() {
        // The SDKs start before the location client is created and the background tasks are
        // queued.
        MyApplication.initSdks()
        locationClient = LocationClient(applicationContext)
        locationClient.registerLocationListener(LocationReceiver(this))
        AppConfig.runInBackground(this, TaskIntentService.ACTION_SYS_INIT)
        AppConfig.runInBackground(this, TaskIntentService.ACTION_FETCH_CONFIG)
        AppConfig.runInBackground(this, TaskIntentService.ACTION_INIT_DEF_DUANYU)
        if (SessionUtils.isLoggedIn()) AppConfig.runInBackground(this, TaskIntentService.ACTION_LOAD_USER_INFO)
        // Text-to-speech starts only when the auto-speak preference is on; event 13 toggles it
        // later.
        if (DialogPrefsUtil.dataPrefs.getBoolean("TAG_AUTO_SPEAK_DUANYU", false)) ttsManager = TtsManager(this)
    }

    fun startAfterAgree() {
        runOnUiThread(MainUiRunnable(this, 9))
        // The splash is hidden after 3000 ms through the same action 9 used for its click.
        mSplashView.postDelayed({ ActionClickListener(this, 9).onClick(mSplashView) }, 3000)
        // Both coroutines use lifecycleScope, so they end when the activity is destroyed.
        lifecycleScope.launch { loadCurrentUsedDuanYu(); showDuanYu() }
        lifecycleScope.launch { checkVersion() }
        PermissionHelper.requestLocationPermission(this)
        showActDialog()
        val prefs = DialogPrefsUtil.dataPrefs
        if (prefs.getBoolean("TAG_NEED_CHECK_AND_OPEN_NOTIFICATION", false) &&
                !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // The flag is cleared before the alert opens, so the notification prompt appears at
            // most once.
            prefs.edit { putBoolean("TAG_NEED_CHECK_AND_OPEN_NOTIFICATION", false) }
            alert("开启通知后才能及时收到活动和版本消息。", "开启通知", CheckNotificationDialog(this)).show()
        }
    }

    /** The pushed act, shown once: its close stores the show time, its image opens the page. */
    private fun showActDialog() {
        val prefs = DialogPrefsUtil.dataPrefs
        val json = prefs.getString("TAG_ACT_INFO_FROM_PUSH", null)
        // Nothing shows without stored JSON, or once a non-zero show time has been stored.
        if (TextUtils.isEmpty(json) || prefs.getLong("TAG_ACT_INFO_FROM_PUSH_SHOW_TS", 0) != 0L) return
        // Malformed JSON gives null, and no dialog is shown.
        val actInfo = try { Gson().fromJson(json, ActInfo::class.java) } catch (e: Exception) { null } ?: return
        val view = LayoutInflater.from(this).inflate(R.layout.layout_act_dialog, null)
        // The listeners are built before the dialog exists, so they receive this holder and read
        // its element when clicked.
        val dialog = Ref.ObjectRef<AlertDialog?>()
        view.findViewById<ImageView>(R.id.act_img).apply {
            Glide.with(this@MainActivity).load(actInfo.imgUrl).into(this)
            setOnClickListener(ActDialogClickListener(dialog, this@MainActivity, actInfo))
        }
        view.findViewById<View>(R.id.act_close).setOnClickListener(DispatchClickListener(0, dialog))
        // Not cancelable, so only the close button or the image ends the dialog.
        dialog.element = AlertDialog.Builder(this).setView(view).setCancelable(false).show()
    }

    fun startLocation() {
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        // When both GPS and network providers are off, the user is offered the settings, but the
        // client starts either way.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            alert("定位服务未开启，无法获取照片位置。", "提示", LocationSettingsDialog(this)).show()
        }
        locationClient.start()
    }

    override fun onResume() {
        super.onResume()
        val manager = getSystemService(SENSOR_SERVICE) as SensorManager
        @Suppress("DEPRECATION")
        for (type in intArrayOf(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION)) {
            manager.getDefaultSensor(type)?.let { manager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        }
        // Returning from the location settings retries location once.
        if (locationSettingsOpened) {
            locationSettingsOpened = false
            startLocation()
        }
    }

    override fun onPause() {
        super.onPause()
        (getSystemService(SENSOR_SERVICE) as SensorManager).unregisterListener(this)
    }

    override fun onDestroy() {
        EventBus.unregister(this)
        // The client exists only if consent was given in this run.
        if (::locationClient.isInitialized) locationClient.stop()
        cameraTimer.cancel()
        ttsManager?.tts?.shutdown()
        super.onDestroy()
    }

    /** Magnetic field: strength in μT. Orientation: azimuth, pitch (-180..180, 0 flat, -90 upright), roll. */
    override fun onSensorChanged(event: SensorEvent) {
        val v = event.values
        @Suppress("DEPRECATION")
        when (event.sensor.type) {
            // The field magnitude, e.g. (30, 0, 40) gives 50 μT.
            Sensor.TYPE_MAGNETIC_FIELD ->
                runOnUiThread(CompassUpdateRunnable(sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]), this, CompassUpdateRunnable.ACTION_UI_UPDATE_SENSOR))
            Sensor.TYPE_ORIENTATION -> {
                runOnUiThread(CompassUpdateRunnable(v[0], this, CompassUpdateRunnable.ACTION_UI_UPDATE_SENSOR_ORIENTATION))
                // Roll mapped into 0..360, e.g. -10 gives 350.
                runOnUiThread(CompassUpdateRunnable((v[2] + 360) % 360, this, CompassUpdateRunnable.ACTION_UI_UPDATE_SENSOR_HORIZONTAL))
                // Pitch shifted by 180, so upright (-90) gives 90 and flat gives 180.
                runOnUiThread(CompassUpdateRunnable(v[1] + 180, this, CompassUpdateRunnable.ACTION_UI_UPDATE_SENSOR_VERTICAL))
                // Pitch mapped into 0..360, e.g. -90 gives 270.
                runOnUiThread(CompassUpdateRunnable((v[1] + 360) % 360, this, 5))
            }
        }
        // Falls back to the sensor type number when the name is null.
        val name: String = event.sensor.name ?: event.sensor.type.toString()
        debugMessage = name
        runOnUiThread(DebugInfoUpdater(this, name, v[0]))
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        debugState = accuracy
    }

    /** The dial turns against the heading, by the shortest way from where it stands. */
    fun calculateRotation(value: Float): Float {
        // The result lies within 180° of lastRotate: with lastRotate 170 and heading 200, -200 is
        // 370 below it, so 360 is added, giving 160.
        var rotate = -value
        while (rotate - lastRotate > 180) rotate -= 360
        while (rotate - lastRotate < -180) rotate += 360
        return rotate
    }

    /** The heading picks one of the 24 mountains, 15° each, 子 centred on north. */
    fun onDirectionChanged(value: Float) {
        directionAngle = value
        // Adding 7.5 centres each 15° sector on its mountain: 352.6 gives 360.1 / 15 = 24, and 24
        // % 24 = 0, so it wraps to the first entry; 7.4 gives 0 and 7.5 gives 1.
        val index = ((value + 7.5f) / 15).toInt() % 24
        val name = DivinationTables.mountains[index]
        // The trigram's direction, the rounded heading, then the mountain name.
        findViewById<TextView>(R.id.compass_ori_tv).text =
                "${DivinationTables.trigramDirections[DivinationTables.mountainTrigrams[index]]} ${value.roundToInt()}° ${name}山"
        if (name != mountain) {
            mountain = name
            showDuanYu()
        }
        if (webSensorEnabled) notifyWebSensor()
    }

    /**
     * Reads horizontalDegree and verticalDegree as the caller last set them.
     */
    fun onDegreeChanged() {
        findViewById<TextView>(R.id.levelTv).text = "水平${horizontalDegree}° 垂直${verticalDegree}°"
    }

    /**
     * Runs action 10 on the calling thread.
     */
    fun notifyWebSensor() = MainUiRunnable(this, 10).run()

    private fun showDuanYu(name: String = mountain) {
        // A name outside the table, such as the empty mountain before the first heading, leaves
        // the texts unchanged.
        val index = DivinationTables.mountains.indexOf(name)
        if (index < 0) return
        val gong = DivinationTables.mountainTrigrams[index]
        // A missing text becomes an empty string, so the labels still show their prefixes.
        val main = duanYuTexts?.get(0)?.get(name).orEmpty().trim()
        val sub = duanYuTexts?.get(1)?.get(gong).orEmpty().trim()
        mainTextView().text = "${name}山：$main"
        subTextView().text = "${gong}宫：$sub"
        // Speaks only while the verdict panel is visible and text-to-speech exists.
        if (findViewById<View>(R.id.main_duanyu_ll).visibility == View.VISIBLE) ttsManager?.speak("${name}山", main + sub)
    }

    private fun showDuanYuSwitch() {
        findViewById<View>(R.id.main_duanyu_ll).visibility =
                if (DialogPrefsUtil.dataPrefs.getBoolean("TAG_IS_SHOW_DUANYU", false)) View.VISIBLE else View.GONE
    }

    fun mainTextView(): TextView = findViewById(R.id.compass_24shan_duanyu)
    fun subTextView(): TextView = findViewById(R.id.compass_8gong_duanyu)

    /** What the photo overlay draws (MapShotSaver): the dial, the label, the verdicts, the level line. */
    fun mapView(): View = cameraCompassView
    fun dotView(): View = findViewById(R.id.label_ll)
    fun descriptionView(): View = findViewById(R.id.main_duanyu_ll)
    fun compassView(): View = hengXianCameraView
    /**
     * A width of 0 means the web view has not been laid out, and drawToBitmap would throw on it.
     */
    fun mapSnapshot(): Bitmap? = if (webView.width > 0) webView.drawToBitmap() else null

    fun context(): Context = this
    fun currentContext(): Context = this
    fun appContext(): Context = applicationContext

    /**
     * Action 0 switches to the camera layout, and the timer asks for the permission 300 ms later.
     */
    fun enterCameraMode() {
        isCameraMode = true
        MainUiRunnable(this, 0).run()
        cameraTimer.start()
    }

    fun openCamera() {
        // Also reached from a granted permission result without enterCameraMode, so it switches
        // the layout itself.
        if (!isCameraMode) {
            isCameraMode = true
            MainUiRunnable(this, 0).run()
        }
        mNoCameraPermissionRl.visibility = View.GONE
        val previewView = findViewById<PreviewView>(R.id.view_finder)
        previewView.visibility = View.VISIBLE
        // The controller is created once with InitCameraCallback and is reused afterwards.
        if (!::cameraController.isInitialized) cameraController = CameraController(this, previewView, InitCameraCallback(this))
        cameraStartRequested = true
        if (cameraReady) cameraController.bindCamera()
    }

    /** A locked viewfinder (ShijingLock) stays in camera mode until unlocked. */
    fun exitCameraMode(stopCamera: Boolean) {
        if (!isCameraMode || (shijingLockEnabled && shijingLockConfirmed)) return
        isCameraMode = false
        // Cancels a pending permission request, so a brief tilt never opens the camera.
        cameraTimer.cancel()
        cameraStartRequested = false
        MainUiRunnable(this, 8).run()
        mNoCameraPermissionRl.visibility = View.GONE
        findViewById<View>(R.id.view_finder).visibility = View.GONE
        // Action 11 runs only when asked to stop the camera and a controller exists.
        if (stopCamera && ::cameraController.isInitialized) MainUiRunnable(this, 11).run()
    }

    /** Mode 0: the photo with compass, location and verdicts drawn on it. */
    fun updateCaptureMode(mode: Int) {
        if (mode != 0 || !::cameraController.isInitialized) return
        val dialog = ProgressDialog(this)
        dialog.setMessage("正在保存照片…")
        // SaveImgProgressDialog is invoked as a function on the dialog before it is shown.
        SaveImgProgressDialog(this)(dialog)
        dialog.show()
        // Copies the current heading text into the overlay label before the shot, so the photo
        // carries it.
        findViewById<TextView>(R.id.label_tv_fw).text = findViewById<TextView>(R.id.compass_ori_tv).text
        cameraController.takePicture(SaveImgCaptured(this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is cancelled, counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            0 -> if (granted) startLocation()
                 else if (!shouldShowRequestPermissionRationale(LOCATION_PERMISSIONS[0]))
                     alert("定位权限已被拒绝，请在设置中开启。", "提示", GpsNeverAskAgainAlert(this)).show()
            // Code 1 is the storage request from the capture button, and code 2 opens the camera
            // only when granted.
            1 -> if (!granted) MainUiRunnable(this, 2).run()
            2 -> if (granted) openCamera() else MainUiRunnable(this, 1).run()
        }
    }

    fun repeatAnimation(target: View, total: Int, hideOnEnd: Boolean) {
        target.visibility = View.VISIBLE
        target.alpha = 0f
        // Fades in over 600 ms; AnimationEndListener receives the total and the hide flag when
        // each fade ends.
        target.animate().alpha(1f).setDuration(600).setListener(AnimationEndListener(total, target, this, hideOnEnd))
    }

    /** Shows what the config (TAG_IS_SHOW_2D/3D_INTERFACE, TAG_SHOP_NAME) enables in the drawer. */
    fun reloadConfig() {
        val prefs = DialogPrefsUtil.dataPrefs
        findViewById<NavigationView>(R.id.main_menu).menu.apply {
            // A missing key hides the item; the shop item keeps its default title.
            findItem(R.id.main_menu_open_2d).isVisible = prefs.getBoolean("TAG_IS_SHOW_2D_INTERFACE", false)
            findItem(R.id.main_menu_open_3d).isVisible = prefs.getBoolean("TAG_IS_SHOW_3D_INTERFACE", false)
            findItem(R.id.main_menu_shop).title = prefs.getString("TAG_SHOP_NAME", "购买实体罗盘")
        }
    }

    private fun updateHeader() {
        val header = findViewById<NavigationView>(R.id.main_menu).getHeaderView(0)
        header.findViewById<TextView>(R.id.navigation_header_name_tv).text =
                if (SessionUtils.isLoggedIn()) "已登录" else "点击登录"
        val vip = SessionUtils.getVipInfo()
        header.findViewById<TextView>(R.id.navigation_header_vip_info).text =
                if (vip != null && vip.lt > 0) "会员剩余${(vip.lt + 86399) / 86400}天" else "未开通会员"
    }

    /** The dial face chosen in the chooser: a downloaded file, else the default (0) or VIP (-1) asset. */
    private fun loadCompassFace() {
        val prefs = DialogPrefsUtil.dataPrefs
        val path = prefs.getString("TAG_CURRENT_LP_ICON_PATH", "")
        // A stored path is used only if the file exists; otherwise the stored icon index picks the
        // asset URL.
        val face: Any = if (!path.isNullOrEmpty() && File(path).isFile) File(path)
                else com.bumptech.glide.AppUtils.lpFaceUrl(prefs.getInt("TAG_CURRENT_LP_ICON", 0))
        // Both dials load the same face.
        Glide.with(this).load(face).into(compassView)
        Glide.with(this).load(face).into(cameraCompassView)
    }

    /**
     * Posted to the UI thread because it touches views; a name outside the mountain table changes
     * nothing.
     */
    fun onModelClicked() = runOnUiThread { showDuanYu(clickedModel) }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.compass_drawer_layout)
        // Back closes the drawer first, then hides the web view, and only then leaves the screen.
        when {
            drawer.isDrawerOpen(findViewById<View>(R.id.main_menu)) -> drawer.closeDrawers()
            webView.visibility == View.VISIBLE -> webView.visibility = View.GONE
            else -> super.onBackPressed()
        }
    }

    /**
     * Lists exactly the types handled in onEventReceived.
     */
    override fun getEventIds() = intArrayOf(0, 1, 2, 3, 6, 7, 9, 11, 13)

    override fun onEventReceived(type: Int, vararg args: Any?) {
        // Events that arrive after the activity starts finishing are dropped.
        if (isFinishing || isDestroyed) return
        when (type) {
            0, 2 -> updateHeader()
            // Also reloads the user info in the background.
            1 -> { updateHeader(); AppConfig.runInBackground(this, TaskIntentService.ACTION_LOAD_USER_INFO) }
            3 -> lifecycleScope.launch { loadCurrentUsedDuanYu(); showDuanYu() }
            6 -> showDuanYuSwitch()
            7 -> loadCompassFace()
            9 -> if (!dialogShowing) {
                dialogShowing = true
                alert("罗盘配置已更新，是否立即刷新？", "提示", XmfChangeAlert(this)).show()
            }
            // Toggles the debug text's visibility.
            11 -> tvDebug.visibility = if (tvDebug.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            13 -> {
                // Creates the speaker when auto-speak is turned on and speaks the current
                // verdicts; shuts it down when turned off.
                if (DialogPrefsUtil.dataPrefs.getBoolean("TAG_AUTO_SPEAK_DUANYU", false)) {
                    if (ttsManager == null) ttsManager = TtsManager(this)
                    showDuanYu()
                } else {
                    ttsManager?.tts?.shutdown()
                    ttsManager = null
                }
            }
        }
    }

    companion object {
        /** The page's calls come on the bridge thread; the answers go to the page on the UI thread. */
        @JvmStatic
        fun sendUserInfo(activity: MainActivity, webView: WebView) {
            val vip = SessionUtils.getVipInfo()
            // E.g. {"login":true,"vip":false}, inserted inside a single-quoted JavaScript string
            // with callback id 1.
            val info = JSONObject().put("login", SessionUtils.isLoggedIn()).put("vip", vip != null && vip.lt > 0)
            activity.runOnUiThread { webView.loadUrl("javascript:window.callbackFromNative(1, -1, '$info')") }
        }

        @JvmStatic
        fun sendModelInitImg(activity: MainActivity, webView: WebView) {
            val prefs = DialogPrefsUtil.dataPrefs
            val path = prefs.getString("TAG_CURRENT_LP_ICON_PATH", "")
            // A stored path is sent as a file URL; otherwise the asset URL for the stored icon
            // index is sent, with callback id 2.
            val face = if (!path.isNullOrEmpty()) "file://$path" else com.bumptech.glide.AppUtils.lpFaceUrl(prefs.getInt("TAG_CURRENT_LP_ICON", 0))
            activity.runOnUiThread { webView.loadUrl("javascript:window.callbackFromNative(2, -1, '$face')") }
        }

        /** Each drawer item opens what it names. */
        @JvmStatic
        fun onNavigationItem(activity: MainActivity, item: MenuItem) {
            // First an item may open a screen, then the second switch runs the item's own action;
            // the drawer closes in every case.
            val screen = when (item.itemId) {
                R.id.main_menu_duanyu, R.id.main_menu_switch_dy -> DuanYuActivity::class.java
                R.id.main_menu_pic -> ImgsActivity::class.java
                R.id.main_menu_change_compass -> LpChooserActivity::class.java
                R.id.main_menu_charge -> ChargeActivity::class.java
                R.id.main_menu_feedback -> FeedBackActivity::class.java
                R.id.main_menu_setting -> SettingActivity::class.java
                R.id.main_menu_about -> AboutActivity::class.java
                else -> null
            }
            if (screen != null) AnkoInternals.internalStartActivity(activity, screen, emptyArray())
            when (item.itemId) {
                R.id.main_menu_3d -> activity.webView.apply {
                    visibility = View.VISIBLE
                    // Shows the web view and loads /3d/ under the stored domain.
                    loadUrl(DialogPrefsUtil.dataPrefs.getString("TAG_DOMAIN", "https://compass.example") + "/3d/")
                }
                R.id.main_menu_open_2d -> LocationUtils.openMap(activity, activity.gcjLocation)
                R.id.main_menu_open_3d -> LocationUtils.openMapWithMty(activity, activity.gcjLocation)
                R.id.main_menu_shop -> LocationUtils.openShopPage(activity)
                R.id.main_menu_share -> WeChatShareUtils.shareAppLink(activity)
                R.id.main_menu_location_test -> {
                    activity.locationTestRunning = true
                    // The holder lets ShowLocationTestAlert refer to the dialog before show
                    // returns it.
                    val dialog = Ref.ObjectRef<DialogInterface>()
                    dialog.element = activity.alert(ShowLocationTestAlert(activity, dialog)).show()
                    // A granted location permission starts location, which delivers the fixes that
                    // the test's tip shows.
                    PermissionHelper.requestLocationPermission(activity)
                }
            }
            activity.findViewById<DrawerLayout>(R.id.compass_drawer_layout).closeDrawers()
        }
    }
}
