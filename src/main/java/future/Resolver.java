package future;

/**
 * Hands a completer to the code that will complete it; the result labels the future.
 */
public interface Resolver {
    Object attach(ResultCompleter completer);
}
