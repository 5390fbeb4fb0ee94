package O6;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

// Stand-in for Guava's ListenableFuture as the shrunk camera library names it: a future that
// runs listeners on their executors once it completes.
public interface d<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
