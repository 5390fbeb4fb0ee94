package future;

/**
 * Hands a completer to the code that will complete it; the result labels the future.
 */
public interface GnssCapabilityTask {
    Object attach(ResultCompleter completer);
}
