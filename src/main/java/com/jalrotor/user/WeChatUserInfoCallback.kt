/*
 * OkHttp callback for the user-info request started by LoginCallback's token step. A successful,
 * non-empty body is parsed into WeChatLoginReqUserInfo. The raw JSON is stored under
 * TAG_WX_LOGIN_USER_INFO, and the parsed object is sent to the login API with LoginCallback action
 * 0. Network errors, unsuccessful responses and empty bodies all end in
 * LoginActivity.onLoginFailed.
 */
package com.jalrotor.user

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.net.Net
import com.gb.jalrotor.net.WeChatLoginReqUserInfo
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class WeChatUserInfoCallback(private val loginActivity:LoginActivity): Callback {
    override fun onFailure(call: Call, e: IOException) {
        with(loginActivity){
            Log.e(LoginActivity.config.tagName, "登录失败4 " + e.message)
            LoginActivity.onLoginFailed(this@with)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        with(loginActivity){
            if (response.isSuccessful) {
                // string() reads the body once and closes it, so the same string is reused for
                // parsing and for storing.
                val responseStr = response.body?.string()
                if (TextUtils.isEmpty(responseStr)) {
                    LoginActivity.onLoginFailed(this@with)
                } else {
                    val weChatLoginReqUserInfo: WeChatLoginReqUserInfo = Gson().fromJson(responseStr, WeChatLoginReqUserInfo::class.java)
                    MyApplication.context.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
                        .putString("TAG_WX_LOGIN_USER_INFO", responseStr).apply()
                    Net.getApiService().login(weChatLoginReqUserInfo).enqueue(LoginCallback(this@with, action = 0))
                }
            } else {
                // This path never reads the body, so closing the response here releases it.
                response.close()
                LoginActivity.onLoginFailed(this@with)
            }
        }
    }
}
