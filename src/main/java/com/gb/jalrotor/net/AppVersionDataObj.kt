/*
 * Holds version info: md5, url, number, description, size and force flag.
 */
package com.gb.jalrotor.net

data class AppVersionDataObj (
    var md5: String?,
    var url: String?,
    var v:  Int?,
    var desc: String?,
    var size: Int?,
    var isForce: Int?
)
