package futures;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import O6.d;
import future.Resolver;
import future.ResultCompleter;

/**
 * Makes a future that a resolver completes through the completer it is handed.
 */
public final class FutureAdapter {
    private FutureAdapter() {
    }

    public static d getFuture(Resolver resolver) {
        ResultFuture future = new ResultFuture();
        ResultCompleter completer = new ResultCompleter(future);
        try {
            future.tag = resolver.attach(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return future;
    }

    public static final class ResultFuture extends CompletableFuture<Object> implements d<Object> {
        public Object tag;

        @Override
        public void addListener(Runnable listener, Executor executor) {
            whenComplete((value, error) -> executor.execute(listener));
        }
    }
}
