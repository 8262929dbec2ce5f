package com.gb.jalrotor

/**
 * Reads and writes go through MyApplication.instanceDelegate, one delegate object shared by every
 * AppHolder.
 */
class AppHolder {
    // Backed by the application instance delegate kept in MyApplication
    var instance: MyApplication by MyApplication.instanceDelegate
}
