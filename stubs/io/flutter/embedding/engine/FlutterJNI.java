// Stands in for the UI engine's native bridge, which is not available here: it keeps the
// accessibility feature flags that the engine would receive.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public volatile int accessibilityFeatures;

    public void setAccessibilityFeatures(int flags) {
        accessibilityFeatures = flags;
    }
}
