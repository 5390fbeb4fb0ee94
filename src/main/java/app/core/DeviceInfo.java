package app.core;

/**
 * What the diagnostics and auth reports say about this install.
 */
public final class DeviceInfo {
    public String key;
    public String sdkVersion;
    public String productName;
    public String hostId;
    // 1 when the auth result enabled the SDK.
    public int state;
    public int traceFlag;

    public String getKey() {
        return key;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getProductName() {
        return productName;
    }

    public String getHostId() {
        return hostId;
    }

    @Override
    public String toString() {
        return "key=" + key + ",sdk=" + sdkVersion + ",product=" + productName + ",host=" + hostId
                + ",state=" + state + ",trace=" + traceFlag;
    }
}
