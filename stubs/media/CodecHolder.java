// Stands in for the media library's asynchronous codec input enqueuer (no Maven Central jar
// serves it): the codec, the first error of the queue thread, and the flush signal.
package media;

import android.media.MediaCodec;

import java.util.ArrayDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public final class CodecHolder {
    // Secure queueing is serialised across codecs.
    public static final Object LOCK = new Object();
    // Spent buffers, reused for later inputs.
    public static final ArrayDeque<QueuedBuffer> POOL = new ArrayDeque<>();

    public final MediaCodec codec;
    public final AtomicReference<RuntimeException> error = new AtomicReference<>();
    // Released once the queue thread reaches a flush marker.
    public final Semaphore resource = new Semaphore(0);

    public CodecHolder(MediaCodec codec) {
        this.codec = codec;
    }
}
