/*
 * Bridges a Resolver to a ListenableFuture backed by CompletableFuture.
 */
package futures;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import com.google.common.util.concurrent.ListenableFuture;
import future.Resolver;
import future.ResultCompleter;

/**
 * Makes a future that a resolver completes through the completer it is handed.
 */
public final class FutureAdapter {
    private FutureAdapter() {
    }

    public static ListenableFuture getFuture(Resolver resolver) {
        ResultFuture future = new ResultFuture();
        ResultCompleter completer = new ResultCompleter(future);
        try {
            // The label is what attach returns; if attach throws, the future fails with that
            // exception and tag stays null.
            future.tag = resolver.attach(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return future;
    }

    public static final class ResultFuture extends CompletableFuture<Object> implements ListenableFuture<Object> {
        public Object tag;

        @Override
        public void addListener(Runnable listener, Executor executor) {
            // Runs the listener on executor after any outcome, including failure and cancellation;
            // on a future already done, whenComplete fires at once on the caller's thread, which
            // then hands off to executor.
            whenComplete((value, error) -> executor.execute(listener));
        }
    }
}
