package com.gb.jalrotor.net

/**
 * -应用信息和渠道信息结果
 * */
data class ChannelInfoResponse(
    var code: Int,
    var message: String,
    var data: ChannelInfo
)
