// Stands in for CameraX's merged Runnable (R8-renamed). Kind 25 runs a task and then
// releases the latch the poster waits on.
package A;

import java.util.concurrent.CountDownLatch;

public final class j_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final int c;

    public j_2(Object first, Object second, int kind) {
        this.a = first;
        this.b = second;
        this.c = kind;
    }

    @Override
    public void run() {
        if (c == 25) {
            ((Runnable) a).run();
            ((CountDownLatch) b).countDown();
        }
    }
}
