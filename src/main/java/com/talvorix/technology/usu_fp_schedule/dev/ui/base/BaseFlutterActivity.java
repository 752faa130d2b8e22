/*
 * Hosts Flutter screens on an engine already cached under CACHED_ENGINE_ID instead of starting a
 * new one, and registers itself with Application when it is created.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;

import io.flutter.embedding.android.FlutterActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the Flutter pages on the engine the application keeps warm under "flutter"; the page is
 * chosen beforehand by Application.sendFlutterRoute. It registers itself so that Dart's
 * "on_back_pressed" closes it (Application.closeCurrentFlutterActivity).
 */
public class BaseFlutterActivity extends FlutterActivity {

    static Logger LOG = LoggerFactory.getLogger(BaseFlutterActivity.class);

    /**
     * Must match the id the engine was cached under; getCachedEngineId returns it so that
     * FlutterActivity reuses that engine.
     */
    public static final String CACHED_ENGINE_ID = "flutter";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LOG.info("");
        super.onCreate(savedInstanceState);
        Application.getInstance().setCurrentFlutterActivity(this);
    }

    @Override
    public String getCachedEngineId() {
        return CACHED_ENGINE_ID;
    }

}
