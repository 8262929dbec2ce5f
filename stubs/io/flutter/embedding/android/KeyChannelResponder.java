// Stand-in for Flutter's KeyChannelResponder (the Flutter engine is not served by any registry):
// passes the framework's answer to a key event on to the waiting callback.
package io.flutter.embedding.android;

public class KeyChannelResponder {
    public static void a(KeyboardManager.Responder.OnKeyEventHandledCallback callback, boolean handled) {
        callback.onKeyEventHandled(handled);
    }
}
