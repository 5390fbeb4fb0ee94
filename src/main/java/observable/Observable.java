package observable;

import java.util.concurrent.Executor;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * An observable value: observers get it on their executors, and createFlow gives it as a future.
 */
public interface Observable {
    void addListener(Executor executor, Observer observer);

    void removeListener(Observer observer);

    ListenableFuture createFlow();
}
