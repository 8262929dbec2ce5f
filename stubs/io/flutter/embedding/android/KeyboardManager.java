// Stand-in for Flutter's KeyboardManager (the Flutter engine is not served by any registry): only
// the callback type by which a key responder reports whether a key event was handled.
package io.flutter.embedding.android;

public class KeyboardManager {
    public interface Responder {
        interface OnKeyEventHandledCallback {
            void onKeyEventHandled(boolean handled);
        }
    }
}
