// Stand-in for io.flutter.plugin.common.MethodChannel (Flutter embedding), a host engine not rebuilt here:
// a named channel of an engine's messenger; incoming calls go to its handler, outgoing ones reach nothing.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger mMessenger;
    private final String mName;

    public MethodChannel(BinaryMessenger messenger, String name) {
        mMessenger = messenger;
        mName = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        mMessenger.setMethodCallHandler(mName, handler);
    }

    /** No Dart program is there to receive the call. */
    public void invokeMethod(String method, Object arguments) {
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to an incoming call; the app's handlers send none. */
    public interface Result {
    }
}
