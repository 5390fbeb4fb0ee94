package app.location.settings;

/**
 * The filter's settings, sent along with its sink events: the GNSS algorithm request of type 2
 * that a rejected fix registers with the sink's manager until the recovery event drops it.
 */
public final class LocationSettings extends U3.AlgoRequest {
    public LocationSettings() {
        super(2);
    }
}
