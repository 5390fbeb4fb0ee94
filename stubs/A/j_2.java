// Stands in for CameraX's merged Runnable (R8-renamed). Kind 25 runs a task and then
// releases the latch the poster waits on. Kind 0 is camera2-pipe's scope shutdown: it cancels
// the two scopes held in the refs.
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
        if (c == 0) {
            kotlinx.coroutines.CoroutineScopeKt.cancel((kotlinx.coroutines.CoroutineScope) ((kotlin.jvm.internal.Ref.ObjectRef) a).element, null);
            kotlinx.coroutines.CoroutineScopeKt.cancel((kotlinx.coroutines.CoroutineScope) ((kotlin.jvm.internal.Ref.ObjectRef) b).element, null);
        } else if (c == 25) {
            ((Runnable) a).run();
            ((CountDownLatch) b).countDown();
        }
    }
}
