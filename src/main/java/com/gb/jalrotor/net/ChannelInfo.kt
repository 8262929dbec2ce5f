/*
 * Holds one channel's record, the payload of ChannelInfoResponse; every field is mutable and
 * non-null.
 */
package com.gb.jalrotor.net

data class ChannelInfo(
    var id: Int,
    var channel: String,
    var channelName: String,
    var channelContact: String,
    var phone: String,
    var wechat: String,
    var channel_conf: String,
    var createTime: String,
    var updateTime: String
)
