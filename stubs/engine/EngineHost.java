// Stands in for the UI engine (io.flutter FlutterEngine), which cannot run here.
package engine;

public final class EngineHost {
}
