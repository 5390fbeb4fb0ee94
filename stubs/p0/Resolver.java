// Stands in for androidx.concurrent's CallbackToFutureAdapter.Resolver.
package p0;

public interface Resolver {
    Object attachCompleter(Completer completer) throws Exception;
}
