// Stand-in for Flutter's FlutterEngine (the Flutter engine is not served by any registry): renders
// nothing and runs no Dart; it holds the messenger its activity's channels register on.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
