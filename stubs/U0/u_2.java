package U0;

// Stand-in for the media player library's parsable byte array (R8-renamed): a holds the bytes.
public final class u_2 {
    public byte[] a;

    public u_2(int length) {
        this.a = new byte[length];
    }
}
