package uploading;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Upload jobs queued from any thread and run in order when process() is called.
 */
public final class UploadScheduler {
    public final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public void process() {
        Runnable job;
        while ((job = queue.poll()) != null) {
            job.run();
        }
    }
}
