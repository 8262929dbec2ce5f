package com.gb.jalrotor

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.gb.jalrotor.push.WellaViaIntentService
import com.gb.jalrotor.push.WellaViaPushService
import com.gb.jalrotor.service.NetworkChangeReceiver
import com.igexin.sdk.PushManager
import com.gb.jalrotor.dao.record.MyObjectBox
import io.objectbox.BoxStore
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The Application of the manifest; its callers reach it under several static names. */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /** The store, opened on first use under the files dir; the one an earlier instance opened is closed first. */
    val boxStore: BoxStore by lazy {
        openStore?.close()
        MyObjectBox.builder().androidContext(this).build().also { openStore = it }
    }

    /** SDKs start only after consent (AgreePolicyResultHandler). */
    fun sdkHelper() = Companion

    private var sdksStarted = false

    companion object {
        private var openStore: BoxStore? = null

        lateinit var instance: MyApplication
            @JvmName("instanceProperty") get

        @JvmStatic
        fun instance(): MyApplication = instance

        @JvmStatic
        fun getInstance(): MyApplication = instance

        /** Starts the push SDK and the network watch once per process; returns the app. */
        @JvmStatic
        fun initSdks(): Application = instance.apply {
            if (!sdksStarted) {
                sdksStarted = true
                PushManager.getInstance().initialize(this, WellaViaPushService::class.java)
                PushManager.getInstance().registerPushIntentService(this, WellaViaIntentService::class.java)
                registerReceiver(NetworkChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
        }

        val context: Context
            @JvmName("contextProperty") get() = instance

        @JvmStatic
        fun context(): Context = instance

        @JvmStatic
        fun getContext(): Context = instance

        val app: Application
            @JvmName("appProperty") get() = instance

        @JvmStatic
        fun getApp(): Application = instance

        val appContext: Context
            get() = instance

        val appHolder = AppHolder()

        val instanceDelegate = object : ReadWriteProperty<AppHolder, MyApplication> {
            override fun getValue(thisRef: AppHolder, property: KProperty<*>) = instance
            override fun setValue(thisRef: AppHolder, property: KProperty<*>, value: MyApplication) {
                instance = value
            }
        }
    }
}
