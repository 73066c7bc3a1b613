// Stand-in for Flutter's embedding.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/** Keeps per channel the handler set last; the host side sends through it what Dart would. */
public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    /** Returns the handler's reply, "success" or "notImplemented", or null while there is none. */
    public String invokeMethod(String channel, String method, Map<String, Object> arguments) {
        String[] reply = new String[1];
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
                public void success(Object result) {
                    reply[0] = "success";
                }

                public void notImplemented() {
                    reply[0] = "notImplemented";
                }
            });
        }
        return reply[0];
    }

    public void listen(String channel, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onListen(null, sink);
        }
    }

    public void cancel(String channel) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(null);
        }
    }
}
