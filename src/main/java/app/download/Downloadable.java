/*
 * Declares getters for size, duration in microseconds, live, seek, enabled and paused flags,
 * bitrate, volume and channel count.
 */
package app.download;

public interface Downloadable {
    int getWidth();
    boolean isSeekable();
    long getDurationUs();
    boolean isLive();
    int getBitrate();
    boolean isEnabled();
    int getHeight();
    float getVolume();
    boolean isPaused();
    int getChannelCount();
}
