// Stand-in for io.flutter.embedding.engine.dart.DartExecutor (Flutter embedding), a host engine not rebuilt here:
// holds the engine's messenger; no Dart code is run.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger mMessenger = new BinaryMessenger();

    /** There is no Dart program here to run. */
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    }

    public BinaryMessenger getBinaryMessenger() {
        return mMessenger;
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
