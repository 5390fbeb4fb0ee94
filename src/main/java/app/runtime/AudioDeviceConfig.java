/*
 * Compared by content: two configs are equal when their channel counts match and their encoding
 * arrays hold the same values in the same order.
 */
package app.runtime;

import java.util.Arrays;

/**
 * What the current audio route can play: its encodings and its channel count.
 */
public final class AudioDeviceConfig {
    public final int[] encodings;
    public final int maxChannels;

    public AudioDeviceConfig(int[] encodings, int maxChannels) {
        this.encodings = encodings;
        this.maxChannels = maxChannels;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioDeviceConfig && maxChannels == ((AudioDeviceConfig) o).maxChannels
                && Arrays.equals(encodings, ((AudioDeviceConfig) o).encodings);
    }

    @Override
    public int hashCode() {
        // Mixes the array's content hash with the channel count, in line with equals, so equal
        // configs hash alike.
        return 31 * Arrays.hashCode(encodings) + maxChannels;
    }
}
