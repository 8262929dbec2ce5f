/*
 * Retrofit callback for the two network steps of LoginActivity's login, chosen by action. Any
 * value other than 0 handles the token exchange: it stores the token data, builds the user-info
 * URL and enqueues an OkHttp request answered by WeChatUserInfoCallback. That callback then calls
 * the login API with action 0 back into this class. Action 0 stores uid and token, raises event 1
 * and closes the activity. Every failure path logs a numbered message and calls
 * LoginActivity.onLoginFailed.
 */
package com.jalrotor.user

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.net.TokenResponse
import com.gb.jalrotor.net.WeChatLoginResponse
import com.google.gson.Gson
import app.event.EventBus
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.util.DialogPrefsUtil

class LoginCallback<T>(private val loginActivity: LoginActivity,private val action:Int): Callback<T> {
    /**
     * Both actions end in onLoginFailed on a transport error; only the number in the log text
     * tells which step failed.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        when(action){
            0-> with(loginActivity){
                Log.e(LoginActivity.config.tagName, "登录失败1 " + t.message)
                LoginActivity.onLoginFailed(this@with)
            }
            else->with(loginActivity){
                Log.e(LoginActivity.config.tagName, "登录失败5 " + t.message)
                LoginActivity.onLoginFailed(this@with)
            }
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        when(action){
            0->with(loginActivity){
                if (response.isSuccessful) {
                    // Only code 0 counts as success; a null body yields a null code and is
                    // reported as failure 3.
                    if ((response.body() as WeChatLoginResponse?)?.code == 0) {
                        val userInfo = (response.body() as WeChatLoginResponse?)?.data!!
                        // uid and token are saved before EventBus.dispatch(1) and finish(), so
                        // they are stored by the time the activity closes.
                        DialogPrefsUtil.saveUid(DialogPrefsUtil.defaultPrefs(), userInfo.uid)
                        DialogPrefsUtil.saveToken(DialogPrefsUtil.defaultPrefs(), userInfo.t)
                        runOnUiThread { Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show() }
                        EventBus.dispatch(1)
                        finish()
                    } else {
                        Log.e(LoginActivity.config.tagName, "登陆失败3 " + (response.body() as WeChatLoginResponse?)?.code)
                        LoginActivity.onLoginFailed(this@with)
                    }
                } else {
                    Log.e(LoginActivity.config.tagName, "登陆失败2 ${response.code()}")
                    LoginActivity.onLoginFailed(this@with)
                }
            }
            else ->with(loginActivity){
                if (response.isSuccessful) {
                    if ((response.body() as TokenResponse?)?.code == 0) {
                        // The whole data object is kept as JSON under TAG_WX_ACCESS_TOKEN before
                        // the user-info request, so it stays stored even if that request fails.
                        MyApplication.context.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putString("TAG_WX_ACCESS_TOKEN", Gson().toJson(
                            (response.body() as TokenResponse?)?.data)).apply()
                        val tokenResponseData = (response.body() as TokenResponse?)?.data!!
                        // The host comes from TAG_WX_API_HOST in the DATA prefs, with the default
                        // host as fallback, and access token and openid are concatenated in as
                        // query parameters.
                        val requestUrl = MyApplication.context.getSharedPreferences("DATA", Context.MODE_PRIVATE).getString("TAG_WX_API_HOST", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + tokenResponseData.access_token + "&openid=" + tokenResponseData.openid + "&lang=zh_CN"
                        // A new client is built for each call, with 30 second call, read and
                        // connect timeouts.
                        val okHttpClient = OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).build()
                        val request = Request.Builder().url(requestUrl).build()
                        okHttpClient.newCall(request).enqueue(WeChatUserInfoCallback(this@with))
                    } else {
                        Log.e(LoginActivity.config.tagName, "登录失败7 " + (response.body() as TokenResponse?)?.code)
                        LoginActivity.onLoginFailed(this@with)
                    }
                } else {
                    Log.e(LoginActivity.config.tagName, "登录失败6 " + response.code() + " " + response.errorBody()?.string())
                    LoginActivity.onLoginFailed(this@with)
                }
            }
        }
    }
}
