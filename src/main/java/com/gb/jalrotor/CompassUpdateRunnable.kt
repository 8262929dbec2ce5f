/*
 * Turns one sensor reading into updates on MainActivity's compass screen, and action decides how
 * value is read: a magnetic field strength, a horizontal or vertical tilt, a heading used raw or
 * rounded, or, for any other action, an angle that decides camera mode. The tilt branches round
 * the value, shift it to a signed offset, push it to the web page when web sensing is on, notify
 * on whole-degree changes, and move the level bar or the camera line. The heading branches rotate
 * the active compass view at once and store the rotation and degree on the activity. All work
 * touches views, so instances must run on the UI thread.
 */
package com.gb.jalrotor

import android.Manifest
import android.graphics.Color
import androidx.appcompat.content.res.AppCompatResources
import app.util.DialogPrefsUtil
import org.jetbrains.anko.AndroidAlertBuilder
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt
import permission.PermissionChecker

/**
 * Applies a sensor [value] to the compass UI of [MainActivity]; [action] selects which value it is.
 */
class CompassUpdateRunnable @JvmOverloads constructor(
    val value: Float, val activity: MainActivity,
    val action: Int = ACTION_UI_UPDATE_SENSOR
) :
    Runnable {

    override fun run() {
        // Actions 0 to 4 match the companion constants; any other value, such as 5, falls to the
        // camera-mode branch at the end.
        when (action) {
            ACTION_UI_UPDATE_SENSOR -> {
                value.also {
                    // 磁场值达到200即视为磁场紊乱，提示校准
                    if (!activity.magneticDisturbed && it >= 200) {
                        activity.magneticDisturbed = true
                    }
                    // Nothing in this branch clears magneticDisturbed, so once a reading reaches
                    // 200 the red state and the tap listener stay even when later readings drop;
                    // for example, 250 followed by 40 still shows red.
                    if (activity.magneticDisturbed) {
                        activity.mgentTv.setTextColor(Color.RED)
                        activity.calMgntTipTV.setTextColor(Color.RED)
                        activity.calMgntTipTV.text = "点击校准"
                        activity.mgentLL.setOnClickListener(ActionClickListener(activity, 5))
                    } else {
                        activity.mgentTv.setTextColor(
                            activity.resources.getColor(
                                R.color.colorCommonText
                            )
                        )
                        activity.calMgntTipTV.setTextColor(
                            activity.resources.getColor(
                                R.color.colorCommonText
                            )
                        )
                        activity.calMgntTipTV.text = "磁场"
                        // Clearing the listener makes the field row ignore taps while the field is
                        // normal.
                        activity.mgentLL.setOnClickListener(null)
                    }
                    // The text is set in both states, using the raw value formatted by the mag
                    // string resource.
                    activity.mgentTv.text = activity.getString(R.string.mag, it)
                }
            }
            ACTION_UI_UPDATE_SENSOR_HORIZONTAL -> {
                // Zero fraction digits round to a whole number using HALF_EVEN, e.g. 2.5 gives 2
                // and 3.5 gives 4. The text, in ASCII digits whatever the device's locale, is then
                // parsed back to a Float.
                val numberFormat = NumberFormat.getInstance(Locale.ROOT)
                numberFormat.maximumFractionDigits = 0
                numberFormat.minimumFractionDigits = 0
                numberFormat.format(value).toFloat().also {
                    // Maps the rounded reading to a signed tilt: a value above 180 becomes 360
                    // minus it, and any other value is negated, so 350 gives 10, 10 gives -10 and
                    // 180 gives -180.
                    var turnValue = (if (it > 180) 360f else 0f) - it
                    // 网页监听传感器时同步角度
                    if (activity.webSensorEnabled && activity.horizontalAngle != turnValue) {
                        activity.horizontalAngle = turnValue
                        activity.notifyWebSensor()
                    }

                    // horizontalAngle keeps the Float for the web page, while horizontalDegree
                    // keeps an Int. The value is already whole, so toInt drops nothing, and
                    // onDegreeChanged fires only when the whole degree differs from the stored
                    // one.
                    if (turnValue.toInt() != activity.horizontalDegree) {
                        activity.horizontalDegree = turnValue.toInt()
                        activity.onDegreeChanged()
                    }
                    // In camera mode the line and label turn green only at exactly 0, and the
                    // camera view is rotated by the tilt using the default animation; otherwise
                    // the level bar shows the tilt.
                    if (activity.isCameraMode) {
                        activity.hengXianCameraLine.setBackgroundColor(
                            if (turnValue == 0F) Color.GREEN else Color.RED
                        )
                        activity.hengXianCameraTv.setTextColor(
                            if (turnValue == 0F) Color.GREEN else Color.RED
                        )
                        activity.hengXianCameraTv.text = "水平${turnValue.toInt()}°"
                        activity.hengXianCameraView.animate().rotation(turnValue)
                    } else {
                        // A tilt of 0 puts the thumb at progress 50 and a tilt of 10 puts it at
                        // 40; SeekBar clamps any result outside its range, so large tilts pin the
                        // thumb at one end.
                        activity.horizontalSeekBar.progress = 50 - turnValue.toInt()
                        if (turnValue == 0F) {
                            activity.horizontalSeekBar
                                .setThumb(
                                    AppCompatResources.getDrawable(
                                        activity,
                                        R.drawable.compass_water_seekbar_charm
                                    )
                                )
                        } else {
                            activity.horizontalSeekBar
                                .setThumb(
                                    AppCompatResources.getDrawable(
                                        activity,
                                        R.drawable.compass_water_seekbar_charm_red
                                    )
                                )
                        }

                    }
                }
            }
            ACTION_UI_UPDATE_SENSOR_ORIENTATION -> {
                // Headings above 360 are dropped before anything changes, so the view, lastRotate
                // and lastDegree keep their previous values.
                if (value > 360f) {
                    return
                }

                activity.onDirectionChanged(value)
                val lastRotate = activity.calculateRotation(value)
                if (activity.isCameraMode) {
                    // A zero duration makes the rotation apply immediately instead of easing from
                    // the previous angle.
                    activity.cameraCompassView.animate().setDuration(0L)
                    activity.cameraCompassView.animate().rotation(lastRotate)
                } else {
                    activity.compassView.animate().setDuration(0L)
                    activity.compassView.animate().rotation(lastRotate)
                }
                activity.lastRotate = lastRotate
                activity.lastDegree = value
            }
            // Works like the previous branch, except that rotation and lastDegree use the heading
            // rounded to whole degrees, while onDirectionChanged still gets the raw value.
            ACTION_UI_UPDATE_SENSOR_ORIENTATION_DETECTOR -> {
                if (value > 360f) {
                    return
                }

                activity.onDirectionChanged(value)
                // roundToInt sends halves upward, so 12.5 becomes 13 and 12.4 becomes 12.
                val valueF = value.roundToInt().toFloat()
                val lastRotate = activity.calculateRotation(valueF)
                if (activity.isCameraMode) {
                    activity.cameraCompassView.animate().setDuration(0L)
                    activity.cameraCompassView.animate().rotation(lastRotate)
                } else {
                    activity.compassView.animate().setDuration(0L)
                    activity.compassView.animate().rotation(lastRotate)
                }
                activity.lastRotate = lastRotate
                activity.lastDegree = valueF
            }
            ACTION_UI_UPDATE_SENSOR_VERTICAL -> {
                val numberFormat = NumberFormat.getInstance(Locale.ROOT)
                numberFormat.maximumFractionDigits = 0
                numberFormat.minimumFractionDigits = 0
                numberFormat.format(value).toFloat().also {
                    // Shifts the rounded reading so that 180 is level: 185 gives 5 and 170 gives
                    // -10.
                    var turnValue = it - 180
                    // 网页监听传感器时同步角度
                    if (activity.webSensorEnabled && activity.verticalAngle != turnValue) {
                        activity.verticalAngle = turnValue
                        activity.notifyWebSensor()
                    }

                    if (turnValue.toInt() != activity.verticalDegree) {
                        activity.verticalDegree = turnValue.toInt()
                        activity.onDegreeChanged()
                    }
                    // Uses the same mapping as the horizontal bar, so a tilt of 5 gives progress
                    // 45.
                    activity.verticalSeekBar.progress = 50 - turnValue.toInt()

                    // Off level, the vertical thumb uses the maroon drawable instead of the red
                    // one used by the horizontal bar.
                    if (turnValue == 0F) {
                        activity.verticalSeekBar
                            .setThumb(
                                AppCompatResources.getDrawable(
                                    activity,
                                    R.drawable.compass_water_seekbar_charm
                                )
                            )
                    } else {
                        activity.verticalSeekBar.setThumb(
                            AppCompatResources.getDrawable(
                                activity,
                                R.drawable.compass_water_seekbar_charm_maroon
                            )
                        )
                    }
                }
            }
            else -> {
                // Only readings from 230 to 300 inclusive keep or start camera mode. Readings such
                // as 200, 310 or NaN exit it, and exitCameraMode is called for each such reading
                // whether or not camera mode is on.
                if (!(value >= 230f && value <= 300f)) {
                    activity.exitCameraMode(true)
                    return
                }
                // When camera mode is already on, in-range readings do nothing more, so they don't
                // enter it again.
                if (activity.isCameraMode) {
                    return
                }

                if (PermissionChecker.hasPermission(
                        activity, Manifest.permission.CAMERA
                    )
                ) {
                    activity.enterCameraMode()
                } else {
                    // This code sets cameraPermissionAsked and never clears it, so the prompt is
                    // shown once while the flag stays set, even though in-range readings keep
                    // arriving.
                    if (activity.cameraPermissionAsked) {
                        return
                    }
                    activity.cameraPermissionAsked = true

                    val dialog = DialogPrefsUtil.createAlertWithTitle(
                        activity,
                        "预览实景需要获取相机权限，授予软件对应权限后即可正常使用。",
                        "提示", cameraPermissionAction(activity)
                    )
                    // Because the dialog is not cancelable, back and outside taps don't close it;
                    // only its buttons do.
                    dialog.isCancelable = false
                    dialog.show()
                }
            }
        }
    }

    /**
     * These are the values for action; the constructor defaults to 0, the magnetic-field branch.
     */
    companion object {
        const val ACTION_UI_UPDATE_SENSOR = 0
        const val ACTION_UI_UPDATE_SENSOR_HORIZONTAL = 1
        const val ACTION_UI_UPDATE_SENSOR_ORIENTATION = 2
        const val ACTION_UI_UPDATE_SENSOR_ORIENTATION_DETECTOR = 3
        const val ACTION_UI_UPDATE_SENSOR_VERTICAL = 4
    }

}
