// Stand-in for io.flutter.embedding.engine.FlutterEngine (Flutter embedding), a host engine not rebuilt here.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor mDartExecutor = new DartExecutor();

    /**
     * Flutter's constructor loads and attaches the native engine; this one does nothing with the
     * Context.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return mDartExecutor;
    }
}
