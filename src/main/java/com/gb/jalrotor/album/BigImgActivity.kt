/*
 * Shows one photo, passed in by content Uri, in a view that can zoom and rotate. It reads the
 * photo's GPS position from its EXIF data and offers a menu to open that spot on a map or terrain
 * view, share the photo or delete it. onCreate loads the image, fills the location field and may
 * show a one-time guide overlay. The imageUri and location fields set there are what every menu
 * action later reads. Menu choices reach the private handler through the companion function, and
 * sharing and deletion run on the activity's own coroutine scope, which onDestroy cancels.
 */
package com.gb.jalrotor.album

import android.content.Context
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.R
import com.gb.jalrotor.utils.ImageUtil
import com.gb.jalrotor.utils.LocationUtils
import com.gb.jalrotor.utils.WeChatShareUtils
import com.gb.jalrotor.view.ImageView.PhotoView
import app.event.EventBus
import statusbar.StatusBarHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.longToast
import org.jetbrains.anko.toast

class BigImgActivity : AppCompatActivity() {

    /**
     * Taken from the intent extra in onCreate; the share and delete actions assume it is non-null.
     */
    private var imageUri: Uri? = null
    /**
     * Converted (lat, lon) pair, left null when the photo has no usable coordinates; map actions
     * then open without a position.
     */
    private var location: Pair<Double, Double>? = null

    private lateinit var activityContext: BigImgActivity
    lateinit var guideImageView: ImageView
    private lateinit var photoView: PhotoView
    private lateinit var menuButton: Button
    /**
     * SupervisorJob keeps one failed child from cancelling the others; since no dispatcher is
     * given, launched work starts on Dispatchers.Default.
     */
    private val scope = CoroutineScope(SupervisorJob())

    companion object {
        private val TAG: String = BigImgActivity::class.java.simpleName
        const val DEFAULT_INT = 0
        private const val KEY_NEED_GUIDE = "TAG_NEED_GUIDE_IN_BIGIMG"

        // Gives code outside the class a way to reach the private menu handler of a given
        // activity.
        fun onMenuItemSelected(activity: BigImgActivity, item: MenuItem) = activity.onMenuItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bigimg)

        activityContext = this
        StatusBarHelper.setColor(this, resources.getColor(R.color.black))

        photoView = findViewById(R.id.img_content)
        photoView.isEnable = true
        photoView.isRotateEnable = true
        findViewById<Button>(R.id.btn_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_title).text = "相机罗盘"

        menuButton = findViewById(R.id.btn_action)
        menuButton.text = "菜单"
        menuButton.visibility = View.VISIBLE
        // A new popup is inflated on each click; the map items show as the config allows.
        menuButton.setOnClickListener(BigImgActionListener(this, 1))

        val sp = MyApplication.context.getSharedPreferences("DATA", Context.MODE_PRIVATE)
        // The preference defaults to true, so the guide keeps showing until the user taps it once.
        if (sp.getBoolean(KEY_NEED_GUIDE, true)) {
            guideImageView = findViewById(R.id.iv_guide)
            // The overlay appears 2000 ms after creation; a tap stores false and detaches it, and
            // the parent check keeps a later tap from casting a null parent.
            guideImageView.postDelayed(
                {
                    guideImageView.setImageResource(R.drawable.bigimg_guide1)
                    guideImageView.visibility = View.VISIBLE
                    guideImageView.setOnClickListener {
                        if (guideImageView.parent != null) {
                            sp.edit().putBoolean(KEY_NEED_GUIDE, false).apply()
                            (guideImageView.parent as ViewGroup).removeView(guideImageView)
                        }
                    }
                },
                2000
            )
        }

        // Becomes true whenever EXIF data can be read, even if the coordinates turn out to be
        // zero; otherwise the activity shows a long toast and closes.
        var isSupportLocationInfo = false
        imageUri = intent.getParcelableExtra("extra_img_name")

        if (imageUri != null) {
            Glide.with(activityContext).`as`(Drawable::class.java).load(imageUri).into(photoView)

            // From Android Q a descriptor from the content resolver is used and closed by use once
            // ExifInterface is built; older versions treat the Uri's path as a file path.
            val exifInterface: ExifInterface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val fileDescriptor = activityContext.contentResolver.openFileDescriptor(imageUri!!, "r")
                fileDescriptor?.use { ExifInterface(fileDescriptor.fileDescriptor) }
            } else {
                ExifInterface(imageUri!!.path!!)
            }

            // Both GPS tags are turned from degrees-minutes-seconds strings into decimal numbers
            // by LocationUtils.
            val exifLatLon: Pair<Double, Double>? = exifInterface?.run {
                val latitudeStringExif = getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                val longitudeStringExif = getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                val lat = LocationUtils.dmsToDecimal(latitudeStringExif)
                val lon = LocationUtils.dmsToDecimal(longitudeStringExif)
                Pair(lat, lon)
            }

            exifLatLon?.let {
                isSupportLocationInfo = true
                val lat = it.first
                val lon = it.second
                // A zero on either axis counts as no position; for example (0.0, 116.4) leaves
                // location null while isSupportLocationInfo is already true.
                if (lat == 0.0 || lon == 0.0) {
                    return@let
                }
                // Stores the pair produced by wgsToGcj, which the map and terrain actions pass on.
                location = LocationUtils.wgsToGcj(it.first, it.second)
            }
        }

        // finish() only schedules closing, so onCreate still runs to its end.
        if (!isSupportLocationInfo) {
            longToast("照片不存在")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any share or delete coroutine still running on scope.
        scope.cancel()
    }

    private fun onMenuItemSelected(item: MenuItem) {
        when (item.itemId) {
            R.id.menu_open_map -> {
                // Without a location, a dialog lets the user cancel or still open the map with a
                // null position.
                if (location == null || location!!.first == null || location!!.second == null) {
                    alert(
                        "拍照时，应用未获取到当时的位置，或者你拍照时禁用了定位功能，无法准确定位到该图片所在位置",
                        "提示"
                    ) {
                        negativeButton(android.R.string.cancel) {}
                        positiveButton("继续打开地图") {
                            LocationUtils.openMap(activityContext, null)
                        }
                    }.show()
                } else {
                    LocationUtils.openMap(activityContext, location)
                }
            }

            R.id.menu_open_3d -> {
                // Same fallback as the map action; the event below is logged even if the user
                // cancels the dialog.
                if (location == null || location!!.first == null || location!!.second == null) {
                    alert(
                        "拍照时，应用未获取到当时的位置，或者你拍照时禁用了定位功能，无法准确定位到该图片所在位置",
                        "提示"
                    ) {
                        negativeButton(android.R.string.cancel) {}
                        positiveButton("继续打开地形") {
                            LocationUtils.openMapWithMty(activityContext, null)
                        }
                    }.show()
                } else {
                    LocationUtils.openMapWithMty(activityContext, location)
                }
                com.bumptech.glide.AppEvents.onEvent("ID_IMG_OPEN_3D")
            }

            R.id.menu_share -> {
                // Share work runs on this activity's scope, so it stops when the activity is
                // destroyed.
                WeChatShareUtils.shareImageWithScope(activityContext, imageUri!!, scope)
                com.bumptech.glide.AppEvents.onEvent("ID_IMG_SHARE")
            }

            R.id.menu_delete -> {
                alert(
                    getString(R.string.delete_menu_item),
                    getString(R.string.delete_tips)
                ) {
                    negativeButton(android.R.string.no) {}
                    positiveButton(android.R.string.yes) {
                        // The file is deleted on the IO dispatcher, and the result is then handled
                        // on Main, because finish and the toast need the main thread.
                        scope.launch {
                            val deleted = withContext(Dispatchers.IO) {
                                ImageUtil.deleteImage(activityContext, imageUri!!)
                            }

                            withContext(Dispatchers.Main) {
                                // On success an event with code 4 is dispatched and the activity
                                // finishes; the toast shows in both cases.
                                if (deleted) {
                                    EventBus.dispatch(4)
                                    finish()
                                }
                                toast(getString(if (deleted) R.string.delete_success else R.string.delete_fail))
                            }
                        }
                    }

                }.show()
            }
        }
    }


}
