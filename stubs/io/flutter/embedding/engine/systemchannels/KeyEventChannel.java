// Stand-in for Flutter's KeyEventChannel (the Flutter engine is not served by any registry): only
// the handler type that receives the framework's answer to a key event.
package io.flutter.embedding.engine.systemchannels;

public class KeyEventChannel {
    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }
}
