package app.record;

import app.upload.Sizer;

/**
 * One metric record waiting to be stored: its bytes and its type (0 is the default type).
 */
public final class MetricRecord implements Sizer {
    public byte[] data;
    public int type;

    // The size addRecord counts for it.
    @Override
    public long size() {
        return 17L + (data == null ? 0 : data.length);
    }
}
