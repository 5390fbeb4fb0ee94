// Stands in for androidx.concurrent's CallbackToFutureAdapter.Resolver.
package p0;

public interface j_2 {
    Object l(i_2 completer) throws Exception;
}
