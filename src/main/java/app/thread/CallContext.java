package app.thread;

import android.os.Looper;

/**
 * The looper that a caller's work runs on. Handlers, listeners and callbacks registered with a
 * context deliver on its looper.
 */
public final class CallContext {
    public final Looper looper;

    public CallContext(Looper looper) {
        this.looper = looper;
    }

    /**
     * Ends the context: queued work still runs, then its looper stops and the handlers bound to it
     * fall silent.
     */
    public void release() {
        looper.quitSafely();
    }
}
