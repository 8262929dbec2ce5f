package com.gb.jalrotor.net

/**
 * The package field is backticked because package is a Kotlin keyword.
 */
data class OrderData(
    val wxappid: String,
    val noncestr: String,
    val timestamp: String, //时间戳 *
    val sign: String, //签名 *
    val partnerid: String, //商家id *
    val prepayid: String, //预支付id *
    val `package`: String //订单标签
)
