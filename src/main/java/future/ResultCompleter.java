/*
 * Wraps a ResultFuture so that a resolver can complete it or fail it.
 */
package future;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import futures.FutureAdapter;

/**
 * Completes the future of FutureAdapter.getFuture once; cancellation listeners run when that
 * future is cancelled.
 */
public final class ResultCompleter {
    public final FutureAdapter.ResultFuture future;
    final ArrayList<Object[]> cancellationListeners = new ArrayList<>();

    public ResultCompleter(FutureAdapter.ResultFuture future) {
        this.future = future;
    }

    public boolean set(Object value) {
        // CompletableFuture.complete returns false when the future is already done or cancelled,
        // so only the first of set and setException takes effect.
        return future.complete(value);
    }

    public boolean setException(Throwable error) {
        return future.completeExceptionally(error);
    }

    public void addCancellationListener(Runnable listener, Executor executor) {
        future.whenComplete((value, error) -> {
            // Any completion fires the callback, but the listener runs only if the future was
            // cancelled.
            if (future.isCancelled()) {
                executor.execute(listener);
            }
        });
    }
}
