/*
 * Holds device fields sent to the server; when not supplied, channel is read from AppUtils, and
 * construction throws if that lookup returns null.
 */
package com.gb.jalrotor.net

import com.bumptech.glide.AppUtils
import com.gb.jalrotor.MyApplication

data class DeviceInfo(
    var pkg: String,
    var av: Int,
    var ii: String,
    var ds: String,
    var dm: String,
    var db: String,
    var aid: String,
    var channel: String = AppUtils.getChannel(MyApplication.instance.applicationContext)!!
)
