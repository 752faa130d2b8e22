// Stand-in for io.flutter.embedding.engine.FlutterEngineCache (Flutter embedding), a host engine not rebuilt here:
// engines kept by id.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();
    private final Map<String, FlutterEngine> mEngines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public void put(String engineId, FlutterEngine engine) {
        mEngines.put(engineId, engine);
    }

    public FlutterEngine get(String engineId) {
        return mEngines.get(engineId);
    }
}
