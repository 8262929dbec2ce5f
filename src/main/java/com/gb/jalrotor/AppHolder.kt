package com.gb.jalrotor

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes go through MyApplication.instanceDelegate, one delegate object shared by every
 * AppHolder.
 */
class AppHolder {
    // Backed by the application instance delegate kept in MyApplication
    var instance: MyApplication by MyApplication.instanceDelegate

    fun getContext(): Context = instance

    fun getApp(): Application = instance

    fun getSharedPreferences(name: String, mode: Int): SharedPreferences = instance.getSharedPreferences(name, mode)
}
