package support;

/**
 * The location service's switches for its diagnostics.
 */
public final class ApsConfig {
    public static volatile boolean logEnabled;
    public static volatile boolean traceEnabled;
}
