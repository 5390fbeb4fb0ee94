package app.settings;

import org.json.JSONObject;

/**
 * The GNSS algorithm settings from the remote config: RTK, soft, drift and 3DMA. Each one is
 * switched on by its "enable" key. The fix filter's switch and limits (speeds in km/h) are
 * separate: the config does not show where they come from, so they stay off until set.
 */
public final class SettingsFlags {
    public static volatile boolean rtkEnable;
    public static volatile boolean softEnable;
    public static volatile boolean driftEnable;
    public static volatile boolean s3dmaEnable;
    public static volatile boolean useFilter;
    public static volatile int maxGapSeconds;
    public static volatile double speedLimit;
    public static volatile double speedDiffLimit;
    public static volatile double accelLimit;
    public static volatile double avgDiffLimit;
    public static volatile int satelliteMin;

    private SettingsFlags() {
    }

    public static void setRtk(JSONObject json) {
        rtkEnable = json.optBoolean("enable", false);
    }

    public static void setSoft(JSONObject json) {
        softEnable = json.optBoolean("enable", false);
    }

    public static void setDrift(JSONObject json) {
        driftEnable = json.optBoolean("enable", false);
    }

    public static void set3dma(JSONObject json) {
        s3dmaEnable = json.optBoolean("enable", false);
    }
}
