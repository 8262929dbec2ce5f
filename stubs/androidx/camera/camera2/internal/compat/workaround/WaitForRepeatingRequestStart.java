// Stand-in for CameraX camera2's WaitForRepeatingRequestStart workaround, gone from camera-camera2
// 1.5.3: only the step CallbackForwarder calls, which keeps the completer of the repeating request's start.
package androidx.camera.camera2.internal.compat.workaround;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class WaitForRepeatingRequestStart {
    CallbackToFutureAdapter.Completer<Object> startStreamingCompleter;

    public static Object b(WaitForRepeatingRequestStart target, CallbackToFutureAdapter.Completer<Object> completer) {
        target.startStreamingCompleter = completer;
        return "WaitForRepeatingRequestStart[" + target + "]";
    }
}
