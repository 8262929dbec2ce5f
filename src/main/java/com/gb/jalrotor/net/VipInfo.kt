/*
 * Mutable data class whose isFromNet is false unless a caller passes it.
 */
package com.gb.jalrotor.net

data class VipInfo(var vi:Int, var lt:Long, var st:Long, var localT: Long, var isFromNet: Boolean = false)
