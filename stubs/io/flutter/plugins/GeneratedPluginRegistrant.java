// Stands in for the UI engine's generated plugin registrant. This app has no engine plugins,
// so there is nothing to register.
package io.flutter.plugins;

import engine.EngineHost;

public final class GeneratedPluginRegistrant {
    public static void registerWith(EngineHost engine) {
    }
}
