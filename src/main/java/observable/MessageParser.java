package observable;

import java.util.concurrent.Executor;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * An observable value: observers get it on their executors, and createFlow gives it as a future.
 */
public interface MessageParser {
    void addListener(Executor executor, ProtoBuilderBase observer);

    void removeListener(ProtoBuilderBase observer);

    ListenableFuture createFlow();
}
