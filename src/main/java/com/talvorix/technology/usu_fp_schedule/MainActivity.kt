/*
 * Android activity that hosts the Flutter app and connects its plugins to the engine.
 */
package com.talvorix.technology.usu_fp_schedule

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Attaches the generated plugin registrations to the engine being configured.
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }
}
