/*
 * Receives location callbacks from the Baidu location SDK. For accepted fixes it stores on the
 * activity a converted coordinate pair and a degrees-minutes-seconds pair, and it fills the test
 * tip while a location test is running.
 */
package com.gb.jalrotor

import android.util.Log
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.gb.jalrotor.utils.LocationUtils

class LocationReceiver(
    val activity: MainActivity
) : BDAbstractLocationListener() {

    override fun onReceiveLocation(location: BDLocation) {
        val errorCode = location.getLocType()
        // Only location types 61 and 161 are handled. Any other callback is ignored, so the
        // activity keeps whatever location it stored last.
        if (61 == errorCode || 161 == errorCode) {
            val radius = location.getRadius()
            val latitude: Double = location.getLatitude()
            location.getLocationDescribe()
            val longitude: Double = location.getLongitude()
            activity.gcjLocation = LocationUtils.wgsToGcj(latitude, longitude)
            // The pair is latitude first. MapShotSaver reads its first element to decide whether a
            // location exists and passes the pair to the image saver.
            activity.locationDms = Pair(
                LocationUtils.decimalToDms(latitude),
                LocationUtils.decimalToDms(longitude)
            )
            Log.i("GBGBGBMainActivity", "$latitude $longitude $radius $errorCode")
            if (activity.locationTestRunning) activity.locationTestTip?.text = "定位类型：$errorCode\n纬度：$latitude\n经度：$longitude\n半径：${radius}米"
        }
    }
}
