package app.settings;

import org.json.JSONObject;

/**
 * The GNSS algorithm settings from the remote config: RTK, soft, drift and 3DMA. Each one is
 * switched on by its "enable" key. The drift block also switches the GNSS fix filter and carries
 * its limits (speeds in km/h), under the names of these fields; a missing limit is 0.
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
        useFilter = driftEnable;
        maxGapSeconds = json.optInt("maxGapSeconds", 0);
        speedLimit = json.optDouble("speedLimit", 0);
        speedDiffLimit = json.optDouble("speedDiffLimit", 0);
        accelLimit = json.optDouble("accelLimit", 0);
        avgDiffLimit = json.optDouble("avgDiffLimit", 0);
        satelliteMin = json.optInt("satelliteMin", 0);
    }

    public static void set3dma(JSONObject json) {
        s3dmaEnable = json.optBoolean("enable", false);
    }
}
