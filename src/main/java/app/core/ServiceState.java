package app.core;

/**
 * The location service's state as the bind reads it.
 */
public final class ServiceState {
    public static volatile int status;
}
