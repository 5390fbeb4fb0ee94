// Stands in for androidx.work's executeAsync cancel listener: raises the shared flag.
package H2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class p_2 implements Runnable {
    public final AtomicBoolean cancelled;
    public final int kind;

    public p_2(AtomicBoolean cancelled, int kind) {
        this.cancelled = cancelled;
        this.kind = kind;
    }

    @Override
    public void run() {
        cancelled.set(true);
    }
}
