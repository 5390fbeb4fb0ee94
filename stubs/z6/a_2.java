package z6;

import com.google.common.util.concurrent.ListenableFuture;

// Stand-in for the camera library's CallbackToFutureAdapter (R8-renamed): runs the resolver and
// gives a future that is done when it returns.
public final class a_2 {

    public static ListenableFuture x(Object resolver) {
        ((Runnable) resolver).run();
        return Q.ImmediateFuture.NULL_FUTURE;
    }
}
