package envelope;

/**
 * The session key an envelope was given.
 */
public final class KeyHolder {
    public byte[] key;
}
