package app.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import app.runtime.AudioDeviceConfig;

public final class AudioDeviceHelper {
    private AudioDeviceHelper() {
    }

    /**
     * The route's capabilities: a plugged HDMI sink states its own in the broadcast, a chosen
     * output device its channel counts; otherwise the default config stands.
     */
    public static AudioDeviceConfig resolve(Context context, Intent intent, AudioDeviceConfig defaults, AudioDeviceInfo device) {
        if (intent != null && AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.getAction())
                && intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1) {
            return new AudioDeviceConfig(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                    intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8));
        }
        if (device != null) {
            int channels = 2;
            for (int c : device.getChannelCounts()) {
                channels = Math.max(channels, c);
            }
            return new AudioDeviceConfig(device.getEncodings(), channels);
        }
        return defaults;
    }
}
