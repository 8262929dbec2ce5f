/*
 * Runs the album screens under Robolectric against the MediaStoreStandIn provider. Each test saves
 * JPEGs through savePhoto, opens the gallery (ImgsActivity) or the viewer (BigImgActivity), and
 * drives them with clicks, popup menus, dialogs and hand-built touch events. It then checks the
 * list, the started intents, the zoom matrix or the files on disk. setUp must run before any save,
 * because ImageUtil writes through the provider it registers. waitFor polls while idling the main
 * looper, for work that finishes asynchronously. Every gallery controller is kept so tearDown can
 * destroy it.
 */
package com.gb.jalrotor

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.RectF
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.provider.Settings
import android.system.Os
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.gb.jalrotor.album.BigImgActivity
import com.gb.jalrotor.album.ImgsActivity
import com.gb.jalrotor.album.ImgsListAdapter
import com.gb.jalrotor.utils.ImageUtil
import com.gb.jalrotor.utils.LocationUtils
import com.gb.jalrotor.view.ImageView.PhotoView
import java.io.File
import java.io.FileDescriptor
import java.io.RandomAccessFile
import java.time.Duration
import media.MediaStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

/** Photos are real JPEGs (native graphics) put by the app's ImageUtil into the MediaStore stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlbumJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The photo location in decimal degrees: savePhoto writes it as EXIF GPS text, and the viewer
     * test expects its GCJ-shifted form in the map URL.
     */
    private val lat = 30.51
    private val lng = 104.06

    @Before
    fun setUp() {
        // Registers MediaStoreStandIn under the real MediaStore authority, so content resolver
        // calls on MediaStore URIs, ImageUtil's inserts among them, reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        // The gallery reads images only with this permission; the denial test revokes it again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    /**
     * A blank 200x100 bitmap, wider than tall, which is why the viewer test expects the photo to
     * fill the view's width.
     */
    private fun bitmap() = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)

    /**
     * A JPEG with the GPS text the app writes, put into the gallery by ImageUtil (as the copy action
     * does): ExifInterface's save through a descriptor can't run on the JVM (it closes the descriptor).
     */
    private fun savePhoto(name: String): Uri {
        val file = File(app.cacheDir, name)
        // The JPEG is written at quality 90 to a plain file first, so that ExifInterface can edit
        // it by path.
        file.outputStream().use { bitmap().compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file.absolutePath).apply {
            // The GPS texts come from the app's own decimalToDms, so the viewer test can rebuild
            // the expected coordinates with dmsToDecimal; only the two value tags are set here.
            setAttribute(ExifInterface.TAG_GPS_LATITUDE, LocationUtils.decimalToDms(lat))
            setAttribute(ExifInterface.TAG_GPS_LONGITUDE, LocationUtils.decimalToDms(lng))
            saveAttributes()
        }
        // Copies the file into the gallery and returns its content URI; the !! fails the test if
        // the copy returns null.
        return ImageUtil.copyFileToGallery(app, name, file)!!
    }

    private fun waitFor(cond: () -> Boolean) {
        // Ten-second budget; when it runs out, check throws an IllegalStateException with the
        // message timed out.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The real sleep lets background threads progress, then the main looper advances 50 ms
            // so posted and delayed messages due in that span run.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /**
     * Every controller built by gallery() is added here, so tearDown can destroy each one.
     */
    private val galleries = ArrayList<ActivityController<ImgsActivity>>()

    // Destroyed so they leave the event bus.
    @After
    fun tearDown() = galleries.forEach { it.destroy() }

    /**
     * setup() takes the activity through create, start and resume to visible, so the gallery
     * starts loading straight away.
     */
    private fun gallery() = Robolectric.buildActivity(ImgsActivity::class.java).also { galleries += it }.setup().get()

    /**
     * Row count from the list's adapter; the !! fails if no adapter has been set yet.
     */
    private fun ImgsActivity.count() = findViewById<RecyclerView>(R.id.imgs_recyclerview).adapter!!.itemCount

    /**
     * Opens the viewer on one content URI, passed as a Parcelable extra under extra_img_name.
     */
    private fun viewer(uri: Uri) =
        Robolectric.buildActivity(BigImgActivity::class.java, Intent().putExtra("extra_img_name", uri)).setup().get()

    /** Clicks the item titled [title] in the popup menu on screen. */
    private fun clickMenu(title: String) {
        // A popup menu sits in its own window, so its list is found among all windows that
        // WindowManagerGlobal tracks, reached by reflection because that class is hidden API.
        val wmg = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        // Depth-first search that returns the first ListView in a view tree, or null.
        fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // firstNotNullOf throws if no window holds a ListView, so the test fails when no menu is
        // showing.
        val list = ReflectionHelpers.callInstanceMethod<List<View>>(wmg, "getWindowViews").firstNotNullOf { find(it) }
        // Clicks the first row whose MenuItem title matches; first throws if none does, and
        // performItemClick accepts a null view.
        list.performItemClick(null, (0 until list.count).first { (list.adapter.getItem(it) as MenuItem).title == title }, 0)
        // Runs the menu's click handler and anything it posts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun clickOk() {
        // Only the latest alert dialog is pressed, so callers must confirm dialogs in the order
        // they appear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun touch(v: View, t: Long, action: Int, vararg xy: Float) {
        // xy holds one x,y pair per pointer; integer division drops an odd trailing value.
        val n = xy.size / 2
        // Pointer ids are the indices 0 to n-1, matching the pointer index the POINTER_DOWN and
        // POINTER_UP actions encode.
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1]; pressure = 1f; size = 1f } }
        val now = SystemClock.uptimeMillis()
        // Each event gets downTime now and eventTime now + t. The paused Robolectric clock does
        // not move between calls that do not idle, so t alone spaces the events: a tap at 0 and 50
        // lasts 50 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + t, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    @Test
    fun galleryListsSavedAndCopiedPhotosAndTapOpensViewer() {
        savePhoto("20240101120000.jpg")
        savePhoto("20240102120000.jpg")
        // A raw JPEG in externalCacheDir/images, apart from the two gallery photos; the gallery is
        // expected to take it in as well.
        File(app.externalCacheDir, "images").apply { mkdirs() }
        File(app.externalCacheDir, "images/cached.jpg").outputStream().use { bitmap().compress(Bitmap.CompressFormat.JPEG, 90, it) }

        val gallery = gallery()
        // Three rows means the cached file was copied into the gallery, and its folder must be
        // empty afterwards.
        waitFor { gallery.count() == 3 && File(app.externalCacheDir, "images").list()!!.isEmpty() }

        val list = gallery.findViewById<RecyclerView>(R.id.imgs_recyclerview)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // Waits until each of the three rows has a bound holder with a loaded thumbnail before the
        // first row is clicked.
        waitFor { (0..2).all { (list.findViewHolderForAdapterPosition(it) as ImgsListAdapter.ImgVH?)?.image?.drawable != null } }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity pops the intent the row click started.
        val started = shadowOf(gallery).nextStartedActivity
        assertEquals(BigImgActivity::class.java.name, started.component!!.className)
        // Names descending: the copied "ACME_cached.jpg" (the third row) comes before the dated ones.
        assertEquals(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 3), started.getParcelableExtra<Uri>("extra_img_name"))
    }

    @Test
    fun viewerShowsGuideZoomsFlingsAndOpensMapsAtThePhotoLocation() {
        app.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
            .putBoolean("TAG_IS_SHOW_2D_INTERFACE", true).putBoolean("TAG_IS_SHOW_3D_INTERFACE", true).apply()
        val viewer = viewer(savePhoto("20240101120000.jpg"))
        val photo = viewer.findViewById<PhotoView>(R.id.img_content)
        // Layout and image loading finish asynchronously, and the matrix checks need both a
        // drawable and a measured width.
        waitFor { photo.drawable != null && photo.width > 0 }
        // Opens fitted (the wide photo spans the view's width) and centred.
        val shown = RectF(0f, 0f, photo.drawable.intrinsicWidth.toFloat(), photo.drawable.intrinsicHeight.toFloat())
        // mapRect turns the drawable's bounds into on-screen bounds under the current image
        // matrix; for a view W wide, the 200x100 image should map to W by W/2, centred.
        photo.imageMatrix.mapRect(shown)
        assertEquals(photo.width.toFloat(), shown.width(), 0.5f)
        assertEquals(photo.width / 2f, shown.centerX(), 0.5f)
        assertEquals(photo.height / 2f, shown.centerY(), 0.5f)

        // Advances the clock two seconds before the guide's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val guide = viewer.findViewById<View>(R.id.iv_guide)
        assertEquals(View.VISIBLE, guide.visibility)
        guide.performClick()
        // The default of true makes this fail unless the guide click stored false.
        assertFalse(app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getBoolean("TAG_NEED_GUIDE_IN_BIGIMG", true))

        val before = photo.imageMatrix.toShortString()
        val (x, y) = photo.width / 2f to photo.height / 2f
        // Two taps at the centre, 150 ms apart and each 50 ms long, form a double tap; after a
        // second of animation, zoomScale must equal doubleTapScale.
        touch(photo, 0, MotionEvent.ACTION_DOWN, x, y); touch(photo, 50, MotionEvent.ACTION_UP, x, y)
        touch(photo, 150, MotionEvent.ACTION_DOWN, x, y); touch(photo, 200, MotionEvent.ACTION_UP, x, y)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(photo.doubleTapScale, photo.zoomScale)
        val zoomed = photo.imageMatrix.toShortString()
        // The zoom must have changed the matrix, not only the reported scale.
        assertNotEquals(before, zoomed)

        // A drag goes down at the centre, makes three moves 40 px left at 10 ms steps, then lifts
        // 160 px left at 40 ms. That is 160 px in 40 ms, about 4000 px/s, so the matrix should
        // keep moving after release.
        for (i in 0..3) touch(photo, 1000L + 10 * i, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x - 40 * i, y)
        touch(photo, 1040, MotionEvent.ACTION_UP, x - 160, y)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotEquals(zoomed, photo.imageMatrix.toShortString())

        // The expected point goes through the same DMS text round trip as the saved EXIF, then
        // through WGS to GCJ; first is latitude, second longitude.
        val gcj = LocationUtils.wgsToGcj(LocationUtils.dmsToDecimal(LocationUtils.decimalToDms(lat)),
            LocationUtils.dmsToDecimal(LocationUtils.decimalToDms(lng)))
        // Longitude fills cx and a, and latitude fills cy and b.
        val query = "cx=${gcj.second}&cy=${gcj.first}&a=${gcj.second}&b=${gcj.first}"
        viewer.findViewById<View>(R.id.btn_action).performClick()
        clickMenu("打开地图")
        // The map item's URL carries ty=1&l=15, and the terrain item's URL also starts with mty=1.
        assertEquals("https://map.maker.example/app?ty=1&l=15&$query", shadowOf(viewer).nextStartedActivity.dataString)
        viewer.findViewById<View>(R.id.btn_action).performClick()
        clickMenu("打开地形")
        assertEquals("https://map.maker.example/app?mty=1&ty=1&l=15&$query", shadowOf(viewer).nextStartedActivity.dataString)
        // The GCJ shift keeps the latitude within 0.01 degrees of the WGS value.
        assertEquals(lat, gcj.first, 0.01)
    }

    @Test
    fun deleteConfirmedRemovesPhotoAndGalleryShowsOneFewer() {
        val uri = savePhoto("20240101120000.jpg")
        savePhoto("20240102120000.jpg")
        val gallery = gallery()
        // Both photos must be listed before the viewer deletes one, or the count of one below
        // would prove nothing.
        waitFor { gallery.count() == 2 }

        val viewer = viewer(uri)
        viewer.findViewById<View>(R.id.btn_action).performClick()
        clickMenu("删除")
        // Deletion only happens after the confirmation dialog's OK.
        clickOk()
        // The viewer must finish and the open gallery must drop the deleted row.
        waitFor { viewer.isFinishing && gallery.count() == 1 }
        // MediaStoreStandIn keeps gallery files under filesDir/media, so the deleted photo's file
        // must be gone from there.
        assertFalse(File(app.filesDir, "media/Pictures/Acme/LP/ACME_20240101120000.jpg").exists())
    }

    @Test
    fun withoutMediaPermissionExplainsAsksAndOnDenialOffersSettings() {
        // Revokes the permission that setUp granted.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val gallery = gallery()
        // The first OK accepts the explanation dialog, which then requests the permission.
        clickOk()
        val asked = shadowOf(gallery).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), asked.requestedPermissions.toList())

        // Robolectric does not answer permission requests, so the denial is fed back by hand with
        // the request's own code.
        gallery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // On denial the empty-state text is shown.
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.imgs_empty_textview).visibility)
        // The second OK takes the offered route to settings: the application details screen for
        // this package.
        clickOk()
        val settings = shadowOf(gallery).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun pinchZoomSettlesWithinBounds() {
        val photo = viewer(savePhoto("20240101120000.jpg")).findViewById<PhotoView>(R.id.img_content)
        waitFor { photo.drawable != null && photo.width > 0 }
        val y = photo.height / 2f
        val c = photo.width / 2f
        // Pinch: the fingers start 200 px apart and each of the ten moves widens the gap by 120
        // px, ending 1400 px apart (c-700 to c+700), a sevenfold spread.
        touch(photo, 0, MotionEvent.ACTION_DOWN, c - 100, y)
        // The second finger goes down with pointer index 1 encoded in the action's index bits.
        touch(photo, 10, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - 100, y, c + 100, y)
        for (i in 1..10) touch(photo, 10L + 20 * i, MotionEvent.ACTION_MOVE, c - 100 - 60 * i, y, c + 100 + 60 * i, y)
        touch(photo, 300, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - 700, y, c + 700, y)
        // While fingers are down, the zoom may overshoot maxScale.
        assertTrue(photo.zoomScale > photo.maxScale)
        touch(photo, 310, MotionEvent.ACTION_UP, c - 700, y)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After the last finger lifts and a second of animation, the zoom settles back to exactly
        // maxScale.
        assertEquals(photo.maxScale, photo.zoomScale)
        assertTrue(photo.isZoomedIn)
    }

    @Test
    fun exifDmsParseSumsTheDegreeFractionsTheAppWrites() {
        // decimalToDms followed by dmsToDecimal round-trips within 1e-5 degrees, and a null text
        // parses as 0.
        assertEquals(30.51, LocationUtils.dmsToDecimal(LocationUtils.decimalToDms(30.51)), 1e-5)
        assertEquals(0.0, LocationUtils.dmsToDecimal(null), 0.0)
    }
}
