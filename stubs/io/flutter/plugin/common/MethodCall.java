// Stand-in for Flutter's MethodCall (the Flutter engine is not served by any registry): the name of
// a method the Dart side calls on a channel.
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
