package camerax.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import future.ResultCompleter;

/**
 * A callable posted to a handler; when it runs, its result completes the future's completer.
 */
public final class PendingCompleter implements Runnable {
    public final AtomicReference<ResultCompleter> completer = new AtomicReference<>();
    public final Callable callable;

    public PendingCompleter(Callable callable) {
        this.callable = callable;
    }

    @Override
    public void run() {
        ResultCompleter target = completer.getAndSet(null);
        if (target == null) {
            return;
        }
        try {
            target.set(callable.call());
        } catch (Exception e) {
            target.setException(e);
        }
    }
}
