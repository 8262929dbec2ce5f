/*
 * Holds a version request, with the channel taken from AppUtils by default; a null channel throws
 * when the object is built.
 */
package com.gb.jalrotor.net

import com.bumptech.glide.AppUtils
import com.gb.jalrotor.MyApplication

data class AppVersionRequest (
    var code: Int,
    var pkg: String,
    var channel: String = AppUtils.getChannel(MyApplication.getInstance().applicationContext)!!
)
