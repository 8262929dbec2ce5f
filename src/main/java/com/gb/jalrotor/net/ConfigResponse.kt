/*
 * Result of a config call; its data payload may be null.
 */
package com.gb.jalrotor.net

data class ConfigResponse(
    var code: Int,
    var message: String,
    var data: String?
)
