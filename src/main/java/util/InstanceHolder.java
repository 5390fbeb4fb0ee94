package util;

/**
 * Holds one lazily built instance.
 */
public final class InstanceHolder {
    public Object value;
}
