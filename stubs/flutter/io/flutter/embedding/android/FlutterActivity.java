// Stand-in for io.flutter.embedding.android.FlutterActivity (Flutter embedding), a host engine not rebuilt here:
// an Activity that takes the cached engine named by getCachedEngineId (or a new one), lets the subclass
// configure it and shows an empty screen, since no Flutter UI is drawn here.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterActivity extends Activity {
    private FlutterEngine mFlutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String engineId = getCachedEngineId();
        mFlutterEngine = engineId != null ? FlutterEngineCache.getInstance().get(engineId) : null;
        // Flutter throws IllegalStateException when the given cached engine id is not in
        // FlutterEngineCache; this stub makes a new engine instead.
        if (mFlutterEngine == null) {
            mFlutterEngine = new FlutterEngine(this);
        }
        configureFlutterEngine(mFlutterEngine);
        setContentView(new FrameLayout(this));
    }

    /** The id of the FlutterEngineCache engine to show, from the "cached_engine_id" extra as in Flutter. */
    public String getCachedEngineId() {
        return getIntent().getStringExtra("cached_engine_id");
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
