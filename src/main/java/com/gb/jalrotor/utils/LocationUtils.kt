/*
 * Stateless helpers used across the app: converting between decimal degrees and the fraction
 * strings used for EXIF coordinates, shifting points between WGS84 and GCJ02, listing the image
 * cache folder, and starting intents for notification settings, an external map and an in-app web
 * shop page. The coordinate helpers work in pairs: decimalToDms writes terms that dmsToDecimal
 * sums back, and wgsToGcj is built on gcjToWgs. The map openers use a custom-scheme link when one
 * particular package is installed and an https page otherwise.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.gb.jalrotor.MainActivity
import com.gb.jalrotor.MyApplication
import com.jalrotor.user.WebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import launcher.ActivityLauncher
import java.io.File
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object LocationUtils {

    /**
     * Sums comma-separated "num/den" terms, each already in degrees, so
     * "30/1,30/60,3600000/360000000" gives 30.51 and a leading "-" (south/west) gives -30.51. Null
     * or empty input returns 0.0. A term without "/" or with a non-numeric part throws. Each term is
     * divided in Float precision.
     */
    fun dmsToDecimal(dms: String?): Double {
        if (dms.isNullOrEmpty()) return 0.0
        if (dms.startsWith("-")) return -dmsToDecimal(dms.substring(1))
        val items = dms.split(",")
        var value = 0.0
        for (item in items) {
            val parts = item.split("/")
            // This is Float division, so a zero denominator gives Infinity or NaN instead of
            // throwing.
            value += parts[0].toFloat() / parts[1].toFloat()
        }
        return value
    }

    /**
     * Writes every term as a fraction of a degree so that dmsToDecimal can read it back by
     * summing. A negative value (south/west) gets a leading "-", which ImageUtil turns into the
     * EXIF ref. Example: 30.51 gives 30 degrees, 30.6 raw minutes, 30 whole minutes and 36 seconds,
     * so the result is "30/1,30/60,3600000/360000000".
     */
    fun decimalToDms(decimal: Double): String {
        // abs comes before toInt so a negative input still gives positive parts; the sign is
        // carried only by the prefix.
        val degrees = Math.abs(decimal).toInt()
        val minutesTemp = (Math.abs(decimal) * 60) - (degrees * 60)
        val minutes = minutesTemp.toInt()
        val seconds = (minutesTemp * 60) - (minutes * 60)
        // Putting seconds times 100000 over 360000000 keeps the term equal to seconds/3600 degrees
        // with five decimal places of seconds; toInt truncates rather than rounds.
        val secondsNumerator = (seconds * 100000).toInt()
        val secondsDenominator = 360000000
        val sb = StringBuilder(20)
        if (decimal < 0) sb.append('-')
        sb.append(degrees).append("/1,").append(minutes).append("/60,").append(secondsNumerator).append("/").append(secondsDenominator)
        return sb.toString()
    }

    /**
     * Creates externalCacheDir/images/ if it is missing, then returns every entry listFiles
     * reports, folders included. An empty folder gives an empty list.
     */
    fun listCachedImages(mCtx: Context): ArrayList<File> {
        val arrayList = ArrayList<File>()
        val savePath = "${mCtx.externalCacheDir}/images/"
        var f = File(savePath)
        if (!f.exists() || !f.isDirectory) f.mkdirs()
        f = File(savePath)
        if (f.exists() && !f.isFile) {
            val tempList = f.listFiles()
            // listFiles returns null on an I/O error, and the !! turns that into an exception.
            for (file in tempList!!) arrayList.add(file)
        }
        return arrayList
    }

    /**
     * Returns at once; the app's notification settings screen opens later on the main thread, and
     * GlobalScope does not cancel that launch with the activity.
     */
    fun gotoOpenNotification(activity: MainActivity) {
        GlobalScope.launch(Dispatchers.Main) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            activity.startActivity(intent)
        }
    }

    /**
     * The pair's first element goes into cy and b and the second into cx and a; null opens the
     * base page with no position. The installed-package check picks the link form, and
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    fun openMap(mCtx: Context, latLng: Pair<Double, Double>?) {
        if (latLng != null) {
            val isInstalledMap =
                mCtx.packageManager.getInstalledPackages(0).any { it.packageName == "com.gb.gmap" }
            val url = "dtkfs://maker.example/app?ty=1&l=15&cx=${latLng.second}&cy=${latLng.first}&a=${latLng.second}&b=${latLng.first}"
            val uri = if (isInstalledMap) Uri.parse(url) else Uri.parse("https://map.maker.example/app?ty=1&l=15&cx=${latLng.second}&cy=${latLng.first}&a=${latLng.second}&b=${latLng.first}")
            val i = Intent(Intent.ACTION_VIEW, uri)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mCtx.startActivity(i)
        } else {
            val isInstalledMap =
                mCtx.packageManager.getInstalledPackages(0).any { it.packageName == "com.gb.gmap" }
            val url = "dtkfs://maker.example/app"
            val uri = if (isInstalledMap) Uri.parse(url) else Uri.parse("https://map.maker.example/")
            val i = Intent(Intent.ACTION_VIEW, uri)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mCtx.startActivity(i)
        }
    }

    /**
     * Makes the same choice as openMap, but every link carries mty=1, including the one used for
     * null.
     */
    fun openMapWithMty(mCtx: Context, latLng: Pair<Double, Double>?) {
        if (latLng != null) {
            val isInstalledMap =
                mCtx.packageManager.getInstalledPackages(0).any { it.packageName == "com.gb.gmap" }
            val url =
                "dtkfs://maker.example/app?mty=1&ty=1&l=15&cx=${latLng.second}&cy=${latLng.first}&a=${latLng.second}&b=${latLng.first}"

            val uri = if (isInstalledMap) Uri.parse(url) else Uri.parse("https://map.maker.example/app?mty=1&ty=1&l=15&cx=${latLng.second}&cy=${latLng.first}&a=${latLng.second}&b=${latLng.first}")
            val i = Intent(Intent.ACTION_VIEW, uri)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mCtx.startActivity(i)
        } else {
            val isInstalledMap =
                mCtx.packageManager.getInstalledPackages(0).any { it.packageName == "com.gb.gmap" }
            val url = "dtkfs://maker.example/app?mty=1"
            val uri = if (isInstalledMap) Uri.parse(url) else Uri.parse("https://map.maker.example/app?mty=1")
            val i = Intent(Intent.ACTION_VIEW, uri)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mCtx.startActivity(i)
        }
    }

    /**
     * Title and URL fall back to the built-in defaults only when their keys are absent; a stored
     * empty string is passed on unchanged.
     */
    fun openShopPage(mCtx: Context) {
        val sp = MyApplication.getApp().getSharedPreferences("DATA", Context.MODE_PRIVATE)
        val title = sp.getString("TAG_SHOP_NAME", "购买实体罗盘")
        var url = sp.getString("TAG_SHOP_URL", null)
        if (url == null) url = "https://user.maker.example/#/pages/mall/xzluopan"
        ActivityLauncher.start(mCtx, WebActivity::class.java, "DATA_TITLE" to title, "DATA_URL" to url)
    }

    // WGS84转GCJ02坐标: the offset gcjToWgs subtracts, evaluated at the WGS84 point, added instead.
    fun wgsToGcj(lat: Double, lng: Double): Pair<Double, Double> {
        val back = gcjToWgs(lat, lng)
        // Since back is (lat - dLat, lng - dLon), 2 * lat - back.first equals lat + dLat. The
        // offset is taken at the input point, so a round trip through gcjToWgs is only
        // approximate.
        return Pair(2 * lat - back.first, 2 * lng - back.second)
    }

    // GCJ02转WGS84坐标（近似）
    fun gcjToWgs(lat: Double, lng: Double): Pair<Double, Double> {
        val a = 6378245.0
        val ee = 0.00669342162296594323
        var x = lng - 105.0
        var y = lat - 35.0
        var dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        dLat += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        dLat += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        dLat += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        var dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        dLon += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        dLon += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        dLon += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        // magic gives the ellipsoid's curvature radii at this latitude: a(1-ee)/magic^1.5 along
        // the meridian and a/sqrt(magic)·cos(lat) along the parallel. Dividing the offsets by
        // these radii and scaling by 180/PI turns them into degrees.
        val radLat = lat / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - ee * magic * magic
        val sqrtMagic = sqrt(magic)
        dLat = dLat * 180.0 / ((a * (1 - ee)) / (magic * sqrtMagic) * PI)
        dLon = dLon * 180.0 / (a / sqrtMagic * cos(radLat) * PI)
        val mgLat = lat - dLat
        val mgLon = lng - dLon
        return Pair(mgLat, mgLon)
    }

}
