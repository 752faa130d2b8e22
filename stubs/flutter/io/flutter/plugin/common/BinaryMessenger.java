// Stand-in for io.flutter.plugin.common.BinaryMessenger (Flutter embedding), a host engine not rebuilt here:
// the channel switchboard of an engine. Without a Dart program nothing answers an outgoing message;
// handleMessageFromDart plays the Dart side's part and hands an incoming call to the channel's handler.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a class here, whereas in Flutter BinaryMessenger is an interface that DartExecutor
 * implements.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> mHandlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            mHandlers.remove(channel);
        } else {
            mHandlers.put(channel, handler);
        }
    }

    /** An incoming call from Dart on the channel; returns false when the channel has no handler. */
    public boolean handleMessageFromDart(String channel, MethodCall call) {
        MethodChannel.MethodCallHandler handler = mHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, new MethodChannel.Result() {
        });
        return true;
    }
}
