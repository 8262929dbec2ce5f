package com.gb.jalrotor.net

/**
 * Token payload holding the access and refresh tokens, expiry and identifier strings.
 */
data class TokenResponseData(var access_token:String,var expires_in:Int,var refresh_token:String,var openid:String,var scope:String,var unionid:String)
