package app.sensor;

import android.os.Handler;

import app.core.DispatchHolder;
import app.tunnel.TaskWrapper;

/**
 * A GNSS listener that runs on its own looper. A thread that waits on lock is woken once
 * wrapped is set.
 */
public final class NmeaListener {
    public final Object lock = new Object();
    public DispatchHolder wrapped;
    public DispatchHolder handler;
    public RtkListenerImpl rtkListener;
    public TaskWrapper callback;
    public Runnable onReady;
    public Handler.Callback gpsListener;
}
