/*
 * Payload of InitObjResponse holding three Int fields and one String token field.
 */
package com.gb.jalrotor.net

data class InitResDataObj(
    var ic: Int,
    var lt: Int,
    var tk: String,
    var vi: Int
)
