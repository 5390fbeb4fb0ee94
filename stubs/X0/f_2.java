package X0;

// Stand-in for the media player library's decoder input buffer (R8-renamed): data the sample
// bytes, c the sample time.
public final class f_2 {
    public java.nio.ByteBuffer data;
    public long c;
}
