package R3;

/**
 * One row of an upload store: its time, its size in bytes and the data.
 */
public final class f_2 {
    public final long time;
    public final byte[] data;

    public f_2(long time, byte[] data) {
        this.time = time;
        this.data = data;
    }
}
