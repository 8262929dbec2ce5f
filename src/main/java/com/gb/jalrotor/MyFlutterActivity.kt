package com.gb.jalrotor

import androidx.camera.camera2.internal.compat.workaround.CallbackForwarder
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/** The Flutter page; its Dart side leaves it by calling "exitFlutter" on [CHANNEL]. */
class MyFlutterActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // CallbackForwarder's method-call handler reads no mode.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler(CallbackForwarder(15, this))
    }

    companion object {
        const val CHANNEL = "com.gb.jalrotor/flutter"
    }
}
