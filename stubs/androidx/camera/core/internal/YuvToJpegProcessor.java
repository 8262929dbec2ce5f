// Stand-in for CameraX core's YuvToJpegProcessor, gone from camera-core 1.5.3: only the step CallbackForwarder
// calls, which keeps the completer of the processor's close.
package androidx.camera.core.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class YuvToJpegProcessor {
    CallbackToFutureAdapter.Completer<Object> closeCompleter;

    public static Object a(YuvToJpegProcessor target, CallbackToFutureAdapter.Completer<Object> completer) {
        target.closeCompleter = completer;
        return "YuvToJpegProcessor-close";
    }
}
