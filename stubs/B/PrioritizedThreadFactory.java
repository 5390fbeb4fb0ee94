package B;

import java.util.concurrent.ThreadFactory;

// Stand-in for camera2-pipe's prioritized thread factory (an AAR not on Maven Central;
// R8-renamed): threads of the wrapped factory run at the given Android priority.
public final class PrioritizedThreadFactory implements ThreadFactory {
    public final int priority;
    public final ThreadFactory factory;

    public PrioritizedThreadFactory(int priority, ThreadFactory factory) {
        this.priority = priority;
        this.factory = factory;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return factory.newThread(() -> {
            android.os.Process.setThreadPriority(priority);
            runnable.run();
        });
    }
}
