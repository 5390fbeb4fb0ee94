package app.location.event;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * DispatchTask modes 7 and 13 read their awaited value through this type.
 */
public interface ListenableFuture extends Future {

    void addListener(Runnable runnable, Executor executor);
}
