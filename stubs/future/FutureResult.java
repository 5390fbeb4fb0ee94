// Stands in for androidx.concurrent's SafeFuture, the future CallbackToFutureAdapter hands out.
package future;

import com.google.common.util.concurrent.AbstractFuture;

public final class FutureResult<T> extends AbstractFuture<T> {
    @Override
    public boolean set(T value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return super.setException(error);
    }
}
