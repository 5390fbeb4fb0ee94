package app.audio;

import app.runtime.AudioDeviceConfig;

/**
 * Holds the audio route's capabilities; its receiver (DispatchReceiver kind 6) publishes each
 * change. config is the default AudioDeviceConfig, device the chosen AudioDeviceInfo or null.
 */
public final class AudioRouter {
    public Object config;
    public Object device;
    public volatile AudioDeviceConfig current;

    public AudioRouter(Object config, Object device) {
        this.config = config;
        this.device = device;
    }

    public void publish(AudioDeviceConfig capabilities) {
        if (capabilities != null && !capabilities.equals(current)) {
            current = capabilities;
        }
    }
}
