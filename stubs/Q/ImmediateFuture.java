// Stands in for CameraX's immediate future: already done with a value.
package Q;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import com.google.common.util.concurrent.ListenableFuture;

public final class ImmediateFuture implements ListenableFuture<Object> {
    public static final ImmediateFuture NULL_FUTURE = new ImmediateFuture(null);
    public final Object value;

    public ImmediateFuture(Object value) {
        this.value = value;
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object get() {
        return value;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return value;
    }

    // Already done: the listener runs at once.
    @Override
    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }
}
