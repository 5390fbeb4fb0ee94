package app.tracking;

/**
 * A device-condition tracker fed by DispatchReceiver kind 4: state picks the condition (0 charging,
 * 1 battery not low, else storage not low), value holds its last reading.
 */
public final class BatteryAction {
    public final int state;
    public volatile Boolean value;

    public BatteryAction(int state) {
        this.state = state;
    }

    /** Keeps the new reading; a repeat of the same reading changes nothing. */
    public void onStateChanged(Boolean newValue) {
        if (newValue != null && !newValue.equals(value)) {
            value = newValue;
        }
    }
}
