/*
 * Pairs a code with a channel, which defaults to the app's channel when omitted.
 */
package com.gb.jalrotor.net

import com.bumptech.glide.AppUtils
import com.gb.jalrotor.MyApplication

data class ChargeCodeInfo(
    var code: String,
    var channel: String = AppUtils.getChannel(MyApplication.getInstance().applicationContext)!!
) {
}
