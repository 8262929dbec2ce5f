package com.gb.jalrotor

import androidx.camera.camera2.internal.compat.workaround.a_2
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/** The Flutter page; its Dart side leaves it by calling "exitFlutter" on [CHANNEL]. */
class MyFlutterActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // a_2's method-call handler reads no mode.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler(a_2(15, this))
    }

    companion object {
        const val CHANNEL = "com.gb.jalrotor/flutter"
    }
}
