// Stands in for CameraX's immediate future (R8-renamed): already done with a value.
package Q;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import com.google.common.util.concurrent.ListenableFuture;

public final class i_2 implements ListenableFuture<Object> {
    public static final i_2 c = new i_2(null);
    public final Object value;

    public i_2(Object value) {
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
