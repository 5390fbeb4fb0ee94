package params;

/**
 * The offline parameters in force; null until the host's configuration sets them.
 */
public final class OfflineParamsHolder {
    public static volatile OfflineParams current;

    private OfflineParamsHolder() {
    }
}
