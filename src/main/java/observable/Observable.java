package observable;

import java.util.concurrent.Executor;

import O6.d;

/**
 * An observable value: observers get it on their executors, and createFlow gives it as a future.
 */
public interface Observable {
    void addListener(Executor executor, Observer observer);

    void removeListener(Observer observer);

    d createFlow();
}
