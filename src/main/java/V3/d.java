package V3;

import android.os.HandlerThread;

import app.core.HandlerOwner;

/**
 * The GNSS algorithm's worker: its thread d and the handler c on it.
 */
public final class d {
    public HandlerThread d;
    public HandlerOwner c;
}
