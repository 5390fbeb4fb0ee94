package O6;

import java.util.concurrent.Future;

// Stand-in for Guava's ListenableFuture as the shrunk camera library names it.
public interface d<V> extends Future<V> {
}
