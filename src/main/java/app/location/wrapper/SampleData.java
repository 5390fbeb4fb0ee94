package app.location.wrapper;

/**
 * Sample bytes with a read position and a limit.
 */
public final class SampleData {
    public byte[] data;
    public int position;
    public int limit;

    public SampleData(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public int bytesLeft() {
        return limit - position;
    }
}
