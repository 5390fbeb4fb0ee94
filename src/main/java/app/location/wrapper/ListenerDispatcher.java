/*
 * Queues listener events and runs them in order on one owning thread. post() copies the current
 * listener set into a ListenerEventTask on pendingQueue, and flush() moves pending tasks to
 * runQueue and runs them first to last, so events posted from inside a running task run after it.
 * addListener() can be called from any thread, and lock guards it against release(); post(),
 * flush() and release() are checked against the owning thread when checkThread is set. release()
 * marks each holder released, reports its pending flags to the notifier, and empties the set.
 */
package app.location.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.core.DispatchHolder;
import app.core.HandlerFactory;
import app.util.CommonUtils;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerDispatcher {
    public final Object lock;
    public final CopyOnWriteArraySet listeners;
    public final IterationFinishedListener notifier;
    public final ArrayDeque pendingQueue;
    public final ArrayDeque runQueue;
    public boolean released;
    public boolean checkThread;
    public final Thread thread;
    public final DispatchHolder handler;

    public ListenerDispatcher(Thread thread) {
        // Without looper, factory and notifier no handler is made, and thread checks are on.
        this(new CopyOnWriteArraySet(), null, thread, null, null, true);
    }

    public ListenerDispatcher(CopyOnWriteArraySet listeners, Looper looper, Thread thread, HandlerFactory handlerFactory, IterationFinishedListener notifier, boolean checkThread) {
        this.thread = thread;
        this.listeners = listeners;
        this.notifier = notifier;
        this.lock = new Object();
        this.runQueue = new ArrayDeque();
        this.pendingQueue = new ArrayDeque();
        // A notifier also needs looper and handlerFactory, because flush() uses handler whenever
        // notifier is set.
        if (looper != null && handlerFactory != null && notifier != null) {
            this.handler = handlerFactory.createHandler(looper, new FinishedNoticeCallback(this, 0));
        } else {
            this.handler = null;
        }

        this.checkThread = checkThread;
    }

    public final void addListener(Object listener) {
        // Fails with NullPointerException on a null listener before taking the lock.
        listener.getClass();
        synchronized (this.lock) {
            // Once released, further listeners are dropped silently.
            if (!this.released) {
                this.listeners.add(new ListenerHolder(listener));
            }
        }
    }

    public final void flush() {
        this.assertThread();
        ArrayDeque pending = this.pendingQueue;
        if (!pending.isEmpty()) {
            if (this.notifier != null) {
                DispatchHolder holder = this.handler;
                holder.getClass();
                Handler handler = holder.handler;
                // At most one message 1 is queued at a time, and it goes to the front of the
                // handler's queue.
                if (!handler.hasMessages(1)) {
                    MessageHolder messageHolder = DispatchHolder.obtainHolder();
                    Message message = handler.obtainMessage(1);
                    messageHolder.message = message;
                    message.getClass();
                    handler.sendMessageAtFrontOfQueue(message);
                    messageHolder.recycle();
                }
            }

            ArrayDeque running = this.runQueue;
            boolean wasEmpty = running.isEmpty();
            running.addAll(pending);
            pending.clear();
            // Only the outermost flush drains the queue; nested flushes just enqueue.
            if (wasEmpty) {
                while (!running.isEmpty()) {
                    ((Runnable) running.peekFirst()).run();
                    running.removeFirst();
                }
            }

        }
    }

    public final void post(int eventType, ListenerEvent event) {
        this.assertThread();
        // Copying the set means listeners added after post() do not receive this event.
        CopyOnWriteArraySet snapshot = new CopyOnWriteArraySet<>(this.listeners);
        ListenerEventTask task = new ListenerEventTask(eventType, 0, snapshot, event);
        this.pendingQueue.add(task);
    }

    public final void release() {
        this.assertThread();
        synchronized (this.lock) {
            this.released = true;
        }

        for (ListenerHolder entry : (CopyOnWriteArraySet<ListenerHolder>) this.listeners) {
            IterationFinishedListener notifier = this.notifier;
            entry.released = true;
            if (notifier != null && entry.hasPendingFlags) {
                entry.hasPendingFlags = false;
                notifier.dispatchFinished(entry.listener, entry.flags.build());
            }
        }

        this.listeners.clear();
    }

    public final void postAndFlush(int eventType, ListenerEvent event) {
        this.post(eventType, event);
        this.flush();
    }

    public final void assertThread() {
        if (!this.checkThread) {
            return;
        }
        CommonUtils.checkState(Thread.currentThread() == this.thread);
    }

}
