package app.core;

/**
 * The service entries of the registry. The host that builds the providers installs them here:
 * the device providers (the app/scan singletons), the GNSS service, and the Wi-Fi and
 * system-state registries.
 */
public final class Services {
    public volatile Object sceneSource;
    public volatile Object motionSource;
    public volatile Object scanRequest;
    public volatile Object telephony;
    public volatile Object gnssProvider;
    public volatile Object factory;
    public volatile Object systemState;

    public Object getSceneSource() {
        return sceneSource;
    }

    public Object getMotionSource() {
        return motionSource;
    }

    public Object getScanRequest() {
        return scanRequest;
    }

    public Object getTelephony() {
        return telephony;
    }

    public Object getGnssProvider() {
        return gnssProvider;
    }

    public Object getFactory() {
        return factory;
    }

    public Object getSystemState() {
        return systemState;
    }
}
