package com.gb.jalrotor.net

/**
 * app版本信息请求结果
 */
data class AppVersionResponse(
    var code: Int,
    var message: String,
    var data: AppVersionDataObj
)
