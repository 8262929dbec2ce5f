package com.gb.jalrotor.net

/**
 * 微信登录响应数据类
 */
data class WeChatLoginResponse(
    var code: Int,
    var message: String,
    var data: UserInfo
)
