// Stand-in for Flutter's BinaryMessenger (the Flutter engine is not served by any registry). With
// no Dart side here, it carries method calls themselves, not encoded messages: MethodChannel
// registers its handler under the channel name and a run sends calls to that name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Hands the call to the channel's handler; false when the channel has none. */
    boolean send(String channel, MethodCall call, MethodChannel.Result result);
}
