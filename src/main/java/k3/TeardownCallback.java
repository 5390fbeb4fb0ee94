package k3;

/**
 * Told when the GNSS algorithm is torn down.
 */
public interface TeardownCallback {
    void onTeardown();
}
