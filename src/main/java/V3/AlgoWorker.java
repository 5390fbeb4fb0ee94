package V3;

import android.os.HandlerThread;

import app.core.HandlerOwner;

/**
 * The GNSS algorithm's worker: its thread and the handler on it.
 */
public final class AlgoWorker {
    public HandlerThread thread;
    public HandlerOwner handler;
}
