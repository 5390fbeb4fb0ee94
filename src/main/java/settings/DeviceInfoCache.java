package settings;

import app.core.DeviceInfo;

/**
 * The install's device info, built once and shared; the auth result sets its state.
 */
public final class DeviceInfoCache {
    private static DeviceInfo info;

    public static synchronized DeviceInfo get() {
        if (info == null) {
            info = new DeviceInfo();
        }
        return info;
    }
}
