/*
 * Response envelope that pairs a status code and message with the token data.
 */
package com.gb.jalrotor.net

data class TokenResponse(var code:Int,var message:String,var data:TokenResponseData)
