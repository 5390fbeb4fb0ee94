package tasks;

import android.os.Looper;

import app.core.DispatchHolder;
import app.thread.CallContext;
import offline.worker.HandlerHolder;

/**
 * A worker thread's start. Kind 25, the offline downloader's worker: builds its handler on this
 * thread's looper, then sets ready and wakes the waiting caller.
 */
public final class WorkerRunnable implements Runnable {
    public final HandlerHolder holder;
    public final int kind;

    public WorkerRunnable(HandlerHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 25) {
            return;
        }
        holder.lock.writeLock().lock();
        try {
            holder.handler = new DispatchHolder(new CallContext(Looper.myLooper()), holder.callback);
        } finally {
            holder.lock.writeLock().unlock();
        }
        synchronized (holder.monitor) {
            holder.ready = Boolean.TRUE;
            holder.monitor.notifyAll();
        }
    }
}
