/*
 * Net builds and holds the app's single Retrofit API service from a shared OkHttpClient. Every
 * request goes through intercept, which attaches a bearer token from stored prefs; on a 401 reply
 * outside a test channel, it clears the stored token, uid and VIP info and fires events 0 and 2.
 * The base URL comes from the "DATA" preferences' TAG_DOMAIN. After that value changes,
 * updateDomain must run so that retrofit and apiService point at the new host.
 */
package com.gb.jalrotor.net

import android.content.Context
import android.text.TextUtils
import app.event.EventBus
import app.util.DialogPrefsUtil
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.utils.SessionUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class Net {

    companion object {
        /**
         * One client is shared by the first and every rebuilt Retrofit, so the interceptor and the
         * 30-second limits survive domain changes.
         */
        private val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain -> intercept(chain) }
            .callTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()

        /**
         * Built once from the stored domain; updateDomain rebuilds it after the domain changes.
         */
        var retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        /**
         * updateDomain reassigns this, but a Server reference taken earlier keeps the old base
         * URL.
         */
        var apiService: Server = retrofit.create(Server::class.java)

        /** The form most callers use. */
        @JvmName("apiServiceOf")
        fun getApiService(): Server = apiService

        private fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val newRequestBuilder = original.newBuilder()
            // The header is added only for a non-empty stored token; a stored "abc" becomes
            // "Bearer abc".
            if (!TextUtils.isEmpty(DialogPrefsUtil.getDataPrefs().getString("TAG_JWT_TOKEN", ""))) {
                newRequestBuilder.header("Authorization", "Bearer " + DialogPrefsUtil.getDataPrefs().getString("TAG_JWT_TOKEN", ""))
            }
            val response = chain.proceed(newRequestBuilder.build())
            // The 401 response is still returned to the caller. Clearing the session is only a
            // side effect here.
            if (response.code == 401) {
                val vipInfo = DivinationTables.vipInfo
                val isTest = SessionUtils.isTestChannel()
                // Unauthorized: clear the session unless on a test channel
                if (!isTest) {
                    DialogPrefsUtil.setJwtToken(DialogPrefsUtil.getDataPrefs(), "")
                    DialogPrefsUtil.setUid(DialogPrefsUtil.getDataPrefs(), "")
                    SessionUtils.saveVipInfo(null)
                    EventBus.dispatch(0)
                    EventBus.dispatch(2)
                }
            }
            return response
        }

        private fun getBaseUrl() : String {
            val preferences = MyApplication.instance.getSharedPreferences("DATA", Context.MODE_PRIVATE)
            // A stored domain is used as is whenever the key exists. The fallback applies only
            // when it is absent.
            return preferences.getString("TAG_DOMAIN", null) ?: "https://api.example"
        }

        /**
         * retrofit is rebuilt first because apiService is created from the new instance.
         */
        fun updateDomain() {
            retrofit = Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            apiService = retrofit.create(Server::class.java)
        }
    }
}
