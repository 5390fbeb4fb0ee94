// Stands in for the UI engine's accessibility bridge, which is not available here: the fields
// its animation-scale observer (SettingsObserver kind 2) reads and writes.
package io.flutter.view;

import android.content.ContentResolver;

public class AccessibilityBridge {
    /** the accessibility channel, holding the engine's native bridge */
    public static class Channel {
        public Object flutterJni;
    }

    public Channel accessibilityChannel;
    /** the content resolver the settings are read from */
    public ContentResolver contentResolver;
    /** the accessibility feature flags; 4 disables animations */
    public int accessibilityFeatureFlags;
    /** set once the bridge is released */
    public boolean isReleased;
}
