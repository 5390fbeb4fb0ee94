// Stands in for the location-settings plugin: the resolution request code, and
// checkLocationSettings, which retries the settings check with the kept request.
package k6;

public class LocationSettingsPlugin {
    public int requestCode;
    public Object settingsRequest;
    public int retries;

    public void checkLocationSettings(Object request) {
        retries++;
    }
}
