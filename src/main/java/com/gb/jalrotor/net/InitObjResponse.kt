/*
 * Gson-mapped init reply carrying a code, message and an InitResDataObj payload.
 */
package com.gb.jalrotor.net

data class InitObjResponse(
    var code: Int,
    var message: String,
    var data : InitResDataObj
)
