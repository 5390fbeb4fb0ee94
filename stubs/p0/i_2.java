// Stands in for androidx.concurrent's CallbackToFutureAdapter.Completer.
package p0;

import future.FutureResult;

import java.util.concurrent.Executor;

public final class i_2 {
    public final FutureResult future = new FutureResult();
    public Object tag;

    // addCancellationListener: runs only when the future ends cancelled.
    public void a(Runnable listener, Executor executor) {
        future.addListener(() -> {
            if (future.isCancelled()) {
                listener.run();
            }
        }, executor);
    }

    public boolean b(Object value) {
        return future.set(value);
    }

    public boolean c() {
        return future.cancel(false);
    }

    public boolean d(Throwable error) {
        return future.setException(error);
    }
}
