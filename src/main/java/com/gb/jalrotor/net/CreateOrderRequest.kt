/*
 * Order request built only from vipid and paytype; since the body properties are fixed, they stay
 * out of equals, hashCode and copy.
 */
package com.gb.jalrotor.net

import com.bumptech.glide.AppUtils
import com.gb.jalrotor.MyApplication

/**
 * 创建订单请求
 */
data class CreateOrderRequest(
    val vipid: Int,
    val paytype: Int
) {

    /**
     * Read once for each new instance; the !! throws if no channel is found.
     */
    val channel: String = AppUtils.getChannel(MyApplication.getInstance().applicationContext)!!
    val appid = "YOUR_WECHAT_APP_ID"
    val payenv: Int = 1
    val payto: Int = 2

}
