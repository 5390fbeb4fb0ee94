// Stands in for androidx.concurrent's CallbackToFutureAdapter.Completer.
package p0;

import future.FutureResult;

import java.util.concurrent.Executor;

public final class Completer {
    public final FutureResult future = new FutureResult();
    public Object tag;

    // Runs only when the future ends cancelled.
    public void addCancellationListener(Runnable listener, Executor executor) {
        future.addListener(() -> {
            if (future.isCancelled()) {
                listener.run();
            }
        }, executor);
    }

    public boolean set(Object value) {
        return future.set(value);
    }

    /**
     * Cancellation listeners run here too; androidx's setCancelled does not notify them.
     */
    public boolean setCancelled() {
        return future.cancel(false);
    }

    public boolean setException(Throwable error) {
        return future.setException(error);
    }
}
