/*
 * Request with a package and a channel; an omitted channel is read at construction, and the !!
 * throws if that read returns null.
 */
package com.gb.jalrotor.net

import com.bumptech.glide.AppUtils
import com.gb.jalrotor.MyApplication

data class ChannelRequest(
    val appid: Int = 2,
    var pkg: String,
    var channel: String = AppUtils.getChannel(MyApplication.getInstance().applicationContext)!!
    )
