// Stands in for CameraX's ChainingListenableFuture: completes with the outcome of its input
// future, which it drops once done.
package futures;

import com.google.common.util.concurrent.ListenableFuture;

public final class ChainingFuture extends CompleterFuture {
    public volatile ListenableFuture inputFuture;

    public ChainingFuture(ListenableFuture inputFuture) {
        this.inputFuture = inputFuture;
    }
}
