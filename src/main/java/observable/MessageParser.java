package observable;

import java.util.concurrent.Executor;

import O6.d;

/**
 * An observable value: observers get it on their executors, and createFlow gives it as a future.
 */
public interface MessageParser {
    void addListener(Executor executor, ProtoBuilderBase observer);

    void removeListener(ProtoBuilderBase observer);

    d createFlow();
}
