/*
 * Drives MainActivity's camera mode, photo capture and location handling under Robolectric. setUp
 * marks the policy as agreed, routes CameraDevice.open to CameraStandIn and registers
 * MediaStoreStandIn, and main() grants the chosen permissions before building the activity. Tests
 * steer the activity by posting CompassUpdateRunnable with a pitch, simulating GPS fixes through
 * the shadow LocationManager, and confirming dialogs. They then check mode flags, started intents,
 * requested permissions, and the EXIF and pixels of saved photos. The LocationUtils tests pin the
 * coordinate conversions to fixed values.
 */
package com.gb.jalrotor

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.system.Os
import android.system.OsConstants
import android.view.View
import android.widget.TextView
import app.camera.CameraDevice
import camera.CameraStandIn
import com.gb.jalrotor.album.BigImgActivity
import com.gb.jalrotor.utils.ImageUtil
import com.gb.jalrotor.utils.LocationUtils
import com.gb.jalrotor.utils.camera.CameraActivity
import com.google.android.material.navigation.NavigationView
import media.MediaStoreStandIn
import org.jetbrains.anko.alert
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.nio.file.Files
import java.nio.file.Paths
import java.util.WeakHashMap
import java.time.Duration


/** Camera mode (M4), photo with overlay (M5), location (M6) and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraLocationJobsTest {
    /**
     * A getter, so each use fetches the current Robolectric application instead of one captured
     * when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Marks the policy as agreed before any MainActivity is built.
        app.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putBoolean("TAG_AGREE_POLICY", true).commit()
        // Every camera open in the app gets CameraStandIn's device, so binding works without
        // hardware.
        CameraDevice.open = CameraStandIn::open
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Advances the main looper 500 ms, running everything that falls due in that span.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun main(vararg granted: String): MainActivity {
        // Grants before the activity is built; called with no arguments, nothing is granted.
        shadowOf(app).grantPermissions(*granted)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
            idle()
            // Drops intents started during startup, so each test's nextStartedActivity sees only
            // what the test triggered.
            shadowOf(it).clearNextStartedActivities()
        }
    }

    /**
     * Presses the positive button and runs what it posts; anything other than an AlertDialog fails
     * the cast.
     */
    private fun confirm(dialog: DialogInterface) {
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun feedFix(lat: Double, lng: Double) {
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            // The 5 m accuracy is what the drawer test expects as the shown radius.
            latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // simulateLocation hands the fix to the listeners registered with the LocationManager.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        idle()
    }

    private fun tilt(activity: MainActivity, pitch: Float) {
        // Posts a compass update carrying the pitch; the boundary test shows that pitches from 230
        // to 300 inclusive mean camera mode.
        activity.runOnUiThread(CompassUpdateRunnable(pitch, activity, 5))
        idle()
    }

    /** The photo's EXIF location as the app writes it: decimalToDms texts, the sign in the refs. */
    private fun exifLocation(uri: Uri): Pair<Double, Double> {
        // ExifInterface reads the tags while the descriptor is open, and use closes the descriptor
        // afterwards.
        val exif = app.contentResolver.openFileDescriptor(uri, "r")!!.use { ExifInterface(it.fileDescriptor) }
        fun read(tag: String, ref: String, negative: String) =
            LocationUtils.dmsToDecimal(exif.getAttribute(tag)) * (if (exif.getAttribute(ref) == negative) -1 else 1)
        return Pair(
            read(ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, "S"),
            read(ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, "W")
        )
    }

    /**
     * All shown alert dialogs whose message contains the text; tests add single() to prove a
     * prompt appeared exactly once.
     */
    private fun dialogsSaying(text: String) =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { shadowOf(it).message?.contains(text) == true }

    @Test
    fun fedLocationFixGivesGcjCoordinatesAndDmsText() {
        val activity = main(Manifest.permission.ACCESS_FINE_LOCATION)
        PermissionHelper.requestLocationPermission(activity)
        feedFix(39.915, 116.404)
        // These are the same GCJ values wgsToGcj gives for this point in the conversion test.
        assertEquals(39.91640428150164, activity.gcjLocation!!.first, 1e-6)
        assertEquals(116.41024449916938, activity.gcjLocation!!.second, 1e-6)
        // Minutes are written as a fraction over 60: 0.915 x 60 = 54.9, so the text starts
        // 39/1,54/60.
        assertTrue(activity.locationDms!!.first.startsWith("39/1,54/60,"))
        // The DMS text keeps the raw WGS fix, not the GCJ shift.
        assertEquals(116.404, LocationUtils.dmsToDecimal(activity.locationDms!!.second), 1e-5)
    }

    @Test
    fun tiltWithCameraPermissionEntersCameraModeAndBack() {
        val activity = main(Manifest.permission.CAMERA)
        // A pitch of 250 is in camera range, and 180 is not.
        tilt(activity, 250f)
        assertTrue(activity.isCameraMode)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.compass_sl_camera).visibility)
        // Camera mode binds the camera controller to CameraStandIn's device.
        assertTrue(activity.cameraController.bound)
        tilt(activity, 180f)
        assertFalse(activity.isCameraMode)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.compass_sl).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.compass_sl_camera).visibility)
    }

    @Test
    fun captureSavesGalleryJpegWithFedLocationAndOpensViewer() {
        val activity = main(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        PermissionHelper.requestLocationPermission(activity)
        feedFix(39.915, 116.404)
        tilt(activity, 250f)
        // Saving and opening the viewer finish asynchronously, so the loop polls for the started
        // activity for up to 20 s.
        activity.cameraController.takePicture(SaveImgCaptured(activity))
        var started: Intent? = null
        val end = System.currentTimeMillis() + 20_000
        while (started == null && System.currentTimeMillis() < end) {
            idle()
            started = shadowOf(activity).nextStartedActivity
        }
        assertEquals(BigImgActivity::class.java.name, started!!.component!!.className)
        val uri = started.getParcelableExtra<Uri>("extra_img_name")!!
        val location = exifLocation(uri)
        // The EXIF holds the fed WGS fix, not the GCJ coordinates the activity derives.
        assertEquals(39.915, location.first, 1e-5)
        assertEquals(116.404, location.second, 1e-5)
        app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!.use {
            assertTrue(it.moveToFirst() && it.getString(0).startsWith("ACME_"))
        }
        // The red centre line MapShotSaver draws down the middle of the camera frame.
        val photo = app.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        // A pixel one left of centre and two rows down must be strongly red.
        val line = photo.getPixel(photo.width / 2 - 1, 2)
        assertTrue(Color.red(line) > 180 && Color.green(line) < 110)
    }

    @Test
    fun failedSaveOpensLogViewerWithTheReport() {
        val activity = main()
        // Running the saver on a missing file makes it fail, and the report goes to
        // LogViewerActivity.
        MapShotSaver(File(app.cacheDir, "no-such-photo.jpg"), activity, 0f, 0).run()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LogViewerActivity::class.java.name, intent.component!!.className)
        val viewer = Robolectric.buildActivity(LogViewerActivity::class.java, intent).setup().get()
        // The log viewer opened with that intent shows the report, beginning with its
        // exception-class label.
        assertTrue(viewer.findViewById<TextView>(R.id.text_log).text.startsWith("异常类"))
    }

    @Test
    fun cameraActivityButtonSavesAPictureOfItsWindow() {
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        idle()
        val saved = File(activity.externalCacheDir, "aaaa.png")
        activity.findViewById<View>(R.id.camera_capture_button).performClick()
        // Waits on an empty task queued after the capture, which only covers the save if the
        // worker runs tasks in order.
        activity.saveWorker.submit {}.get()
        assertTrue(BitmapFactory.decodeFile(saved.path).width > 0)
    }

    @Test
    fun deniedPermissionsPromptOnceAndEachRerequestAsksForItsOwnPermission() {
        val activity = main()
        tilt(activity, 250f)
        // A second tilt in range must not raise a second prompt, and single() enforces exactly
        // one.
        tilt(activity, 260f)
        val cameraPrompt = dialogsSaying("预览实景需要获取相机权限").single()
        assertFalse(activity.isCameraMode)
        confirm(cameraPrompt)
        // Camera requests use request code 2, and the location request below uses 0.
        assertEquals(2, shadowOf(activity).lastRequestedPermission.requestCode)
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        // With rationale true, requestLocationPermission first shows its explanation and makes no
        // request until it is confirmed, so the last request is still the camera one.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        PermissionHelper.requestLocationPermission(activity)
        val gpsRationale = dialogsSaying("未开启定位权限").single()
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        confirm(gpsRationale)
        assertEquals(0, shadowOf(activity).lastRequestedPermission.requestCode)

        // Confirming ShowCameraAlert asks for the camera permission again.
        confirm(activity.alert("", null, ShowCameraAlert(activity)).show())
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    fun locationDialogsOpenSettings() {
        val activity = main()
        // LocationSettingsDialog opens the system location settings and sets
        // locationSettingsOpened.
        confirm(activity.alert("", null, LocationSettingsDialog(activity)).show())
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.locationSettingsOpened)

        confirm(activity.alert("", null, GpsNeverAskAgainAlert(activity)).show())
        // GpsNeverAskAgainAlert opens this app's details page, identified by its package URI.
        assertEquals("package:${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun drawerLocationTestShowsEachFixUntilEnded() {
        val activity = main(Manifest.permission.ACCESS_FINE_LOCATION)
        // Starts the drawer's location test, which shows a dialog with the live fix.
        activity.findViewById<NavigationView>(R.id.main_menu).menu.performIdentifierAction(R.id.main_menu_location_test, 0)
        val test = ShadowDialog.getLatestDialog()
        val tip = test.findViewById<TextView>(R.id.main_tip_location_test)
        feedFix(39.915, 116.404)
        // The tip lists the type, the fed latitude and longitude, and the 5 m accuracy as the
        // radius.
        assertEquals("定位类型：61\n纬度：39.915\n经度：116.404\n半径：5.0米", tip.text.toString())
        test.findViewById<View>(R.id.test_button).performClick()
        // The test button stops the test and closes its dialog.
        assertFalse(activity.locationTestRunning)
        assertFalse(test.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the client asks for a fix a second
        feedFix(31.23, 121.47)
        // Later fixes still update locationDms, but the closed dialog's tip keeps the first fix.
        assertTrue(activity.locationDms!!.first.startsWith("31/1,"))
        assertTrue(tip.text.contains("39.915"))
    }

    @Test
    fun pitchFrom230To300IsCameraMode() {
        val activity = main(Manifest.permission.CAMERA)
        // Both bounds are inclusive: 229.9 and 300.1 stay out, while 230 and 300 are in.
        tilt(activity, 229.9f)
        assertFalse(activity.isCameraMode)
        tilt(activity, 230f)
        assertTrue(activity.isCameraMode)
        tilt(activity, 300f)
        assertTrue(activity.isCameraMode)
        tilt(activity, 300.1f)
        assertFalse(activity.isCameraMode)
    }

    @Test
    fun wgsToGcjShiftsAKnownPointAndGcjToWgsUndoesIt() {
        val gcj = LocationUtils.wgsToGcj(39.915, 116.404)
        // For this point the shift is about +0.0014 latitude and +0.0062 longitude.
        assertEquals(39.91640428150164, gcj.first, 1e-9)
        assertEquals(116.41024449916938, gcj.second, 1e-9)
        // gcjToWgs undoes the shift only to within 1e-5 degrees, against 1e-9 for the forward
        // values.
        val back = LocationUtils.gcjToWgs(gcj.first, gcj.second)
        assertEquals(39.915, back.first, 1e-5)
        assertEquals(116.404, back.second, 1e-5)
    }

    @Test
    fun dmsKeepsTheSignBothWays() {
        // 0.51 x 60 = 30.6, so 30.51 gives whole degrees 30/1 and minutes 30/60.
        assertTrue(LocationUtils.decimalToDms(30.51).startsWith("30/1,30/60,"))
        // Negative values round-trip with their sign, including values under one degree such as
        // -0.25.
        assertEquals(-30.51, LocationUtils.dmsToDecimal(LocationUtils.decimalToDms(-30.51)), 1e-5)
        assertEquals(-0.25, LocationUtils.dmsToDecimal(LocationUtils.decimalToDms(-0.25)), 1e-5)
    }

    @Test
    fun savedPhotoHoldsSouthAndWestInItsExif() {
        // saveImageWithLocation takes DMS texts for negative values, which must read back through
        // exifLocation as south and west.
        val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565)
        val dms = Pair(LocationUtils.decimalToDms(-34.6037), LocationUtils.decimalToDms(-58.3816))
        val uri = ImageUtil.saveImageWithLocation(app, photo, "20240101120000.jpg", dms)!!
        val location = exifLocation(uri)
        assertEquals(-34.6037, location.first, 1e-5)
        assertEquals(-58.3816, location.second, 1e-5)
    }
}
