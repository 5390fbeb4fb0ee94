package app.core;

/**
 * The service entries of the registry. The host that builds the providers installs them here:
 * the device providers (the app/scan singletons), the GNSS service, and the Wi-Fi and
 * system-state registries.
 */
public final class Services {
    public volatile Object systemStateSource;
    public volatile Object wifiSource;
    public volatile Object bluetoothSource;
    public volatile Object telephony;
    public volatile Object gnssService;
    public volatile Object wifiRegistry;
    public volatile Object systemStateRegistry;

    public Object getSystemStateSource() {
        return systemStateSource;
    }

    public Object getWifiSource() {
        return wifiSource;
    }

    public Object getBluetoothSource() {
        return bluetoothSource;
    }

    public Object getTelephony() {
        return telephony;
    }

    public Object getGnssService() {
        return gnssService;
    }

    public Object getWifiRegistry() {
        return wifiRegistry;
    }

    public Object getSystemStateRegistry() {
        return systemStateRegistry;
    }
}
