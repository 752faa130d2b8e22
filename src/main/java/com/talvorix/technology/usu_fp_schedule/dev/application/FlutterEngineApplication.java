/*
 * Owns the single FlutterEngine the app pre-warms, along with the method channel used to talk to
 * its Dart side. initFlutterFlutterEngines must run before sendFlutterRoute or sendConfigs,
 * because it creates the engine, starts the default Dart entrypoint, caches the engine under
 * "flutter" and creates mainMethodChannel; until then those fields are null. Messages go to Dart
 * as "go_to_page" and "configs". The only call handled from Dart is "on_back_pressed", which
 * finishes whichever activity was last passed to setCurrentFlutterActivity.
 */
package com.talvorix.technology.usu_fp_schedule.dev.application;

import android.app.Activity;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlutterEngineApplication extends MultiDexApplication {
    static Logger LOG = LoggerFactory.getLogger(FlutterEngineApplication.class);
    /**
     * Set by the activity currently showing Flutter; closeCurrentFlutterActivity finishes it.
     */
    protected Activity currentFlutterActivity;
    protected FlutterEngine flutterEngine;
    protected MethodChannel mainMethodChannel;
    
    @Override
    public void onCreate() {
        Log.i(this.getClass().getName(), "| onCreate()");
        super.onCreate();
    }
    
    public void setCurrentFlutterActivity(Activity currentFlutterActivity) {
        this.currentFlutterActivity = currentFlutterActivity;
    }
    
    
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
    
    public void initFlutterFlutterEngines() {
        LOG.info("");
        // Instantiate a FlutterEngine.
        flutterEngine = new FlutterEngine(this);
        
        // Start executing Dart code to pre-warm the FlutterEngine.
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );
        
        // Cache the FlutterEngine to be used by FlutterActivity.
        FlutterEngineCache
                .getInstance()
                .put("flutter", flutterEngine);
        
        // The channel name must match the one the Dart side registers, or calls in either
        // direction reach nothing.
        mainMethodChannel = new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.talvorix.technology.channel_main");
        
        mainMethodChannel.setMethodCallHandler(
                (call, result) -> {
                    LOG.info(String.format("method:%s\\n data:%s\\n", call.method, call.arguments));
                    
                    // Method names other than on_back_pressed fall through and are ignored.
                    switch (call.method) {
                        case "on_back_pressed":
                            closeCurrentFlutterActivity();
                            break;
                    }
                });
    }
    
    public void sendFlutterRoute(String route) {
        LOG.info(String.format("method:%s\n data:%s\n", "go_to_page", route));
        mainMethodChannel.invokeMethod("go_to_page", route);
    }
    
    /**
     * Sends the API key, the test-server flag and the teacher's access and refresh tokens as one
     * JSON string. If a put fails, the error is logged and the object built up to that point is
     * still sent.
     */
    public void sendConfigs(TeacherProfile teacher) {
        JSONObject object = new JSONObject();
        try {
            object.put("apiKey", URLSingleDb.getApiKey());
            object.put("isTestServer", URLSingleDb.isTestServerConfigs());
            object.put("token", teacher.getToken());
            object.put("refresh", teacher.getRefreshToken());
        } catch (JSONException e) {
            LOG.error("", e);
        }
         
        String strObject = object.toString();
        LOG.info(String.format("method:%s\\n", "configs"));
        mainMethodChannel.invokeMethod("configs", strObject);
    }
    
    /**
     * Does nothing when no activity has been set.
     */
    public void closeCurrentFlutterActivity() {
        if (currentFlutterActivity != null) {
            currentFlutterActivity.finish();
        }
    }
}
