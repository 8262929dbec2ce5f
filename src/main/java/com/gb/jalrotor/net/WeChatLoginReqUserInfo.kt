/*
 * Request body for login. When channel is omitted, AppUtils.getChannel runs on the application
 * context at construction, and the !! throws NullPointerException if it returns null.
 */
package com.gb.jalrotor.net

import com.bumptech.glide.AppUtils
import com.gb.jalrotor.MyApplication

data class WeChatLoginReqUserInfo(var openid:String,var nickname:String,var sex:Int,var province:String,var city:String,var country:String,var headimgurl:String,var unionid:String,var channel:String = AppUtils.getChannel(MyApplication.getInstance().applicationContext)!!)
