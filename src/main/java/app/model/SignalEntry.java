package app.model;

/**
 * What the device reports about the sensor of one type.
 */
public final class SignalEntry {
    public final int type;
    public final String name;
    public final String vendor;
    public final float maximumRange;
    public final float resolution;

    public SignalEntry(int type, String name, String vendor, float maximumRange, float resolution) {
        this.type = type;
        this.name = name;
        this.vendor = vendor;
        this.maximumRange = maximumRange;
        this.resolution = resolution;
    }
}
