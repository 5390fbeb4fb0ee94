// Stands in for Guava's ListenableFuture as the shrunk CameraX names it: a future that
// runs listeners on their executors once it completes.
package O6;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface d<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
