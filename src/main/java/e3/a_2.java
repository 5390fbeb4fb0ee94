package e3;

/**
 * A record handed to the upload controller.
 */
public final class a_2 {
    public final byte[] data;

    public a_2(byte[] data) {
        this.data = data;
    }
}
