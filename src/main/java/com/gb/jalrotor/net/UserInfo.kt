/*
 * Mutable data class holding two string fields, uid and t.
 */
package com.gb.jalrotor.net

data class UserInfo(var uid:String,var t:String)
