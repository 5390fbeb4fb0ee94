package app.location.wrapper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * A network-type listener, held weakly, with the executor it is called on.
 */
public final class ListenerRecord {
    public final WeakReference reference;
    public final Executor executor;
    public final LocationNetworkManager owner;

    public ListenerRecord(Listener listener, Executor executor, LocationNetworkManager owner) {
        this.reference = new WeakReference(listener);
        this.executor = executor;
        this.owner = owner;
    }

    public interface Listener {
        void onNetworkTypeChanged(int networkType);
    }
}
