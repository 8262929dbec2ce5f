/*
 * Response envelope that pairs a status code and message with the VipInfo data.
 */
package com.gb.jalrotor.net

data class VipInfoResponse(var code:Int,var message:String,var data:VipInfo)
