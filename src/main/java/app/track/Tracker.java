package app.track;

import app.core.DispatchHolder;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps the records of a GNSS sink; active once its looper is prepared.
 */
public final class Tracker {
    public volatile boolean active;
    public volatile boolean ready;
    public ArrayList records;
    public ReentrantReadWriteLock lock;
    public Callback callback;
    public Handler handler;
    public DispatchHolder pending;
}
