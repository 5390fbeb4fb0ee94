/*
 * Drives TaskHandler through its three constructors on the main looper: a reply relay to a
 * ReplyCallback, an event relay to an EventDispatcher, and a codec input queue bound to a
 * CodecHolder. Every message is sent with arg1 3 and arg2 4, and the looper is drained at once.
 * Each assertion therefore sees the effect of exactly one message.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.os.Looper;
import android.os.Message;

import app.core.ReplyCallback;
import events.EventDispatcher;
import media.CodecHolder;
import media.QueuedBuffer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TaskHandler's relay kinds and its codec input queue. */
@RunWith(RobolectricTestRunner.class)
public class TaskHandlerTest {
    /**
     * Sends one message with the given what and obj and the fixed arguments 3 and 4. It then runs
     * the main looper, so the handler has processed the message before this returns.
     */
    private static void deliver(TaskHandler handler, int what, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, 3, 4, obj));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void repliesAndEventsAreRelayedWithTheirCodes() {
        List<String> seen = new ArrayList<>();
        ReplyCallback callback = (text, what) -> seen.add(text + what);
        TaskHandler replies = new TaskHandler(Looper.getMainLooper(), callback);
        // The reply relay passes only the text and what, so "ok" with 7 becomes "ok7".
        deliver(replies, 7, "ok");
        // A message without text is not relayed
        deliver(replies, 8, null);
        // The event relay passes payload, what and both arguments, which gives "e:2:3:4".
        EventDispatcher events = (payload, what, a1, a2) -> seen.add(payload + ":" + what + ":" + a1 + ":" + a2);
        deliver(new TaskHandler(Looper.getMainLooper(), events), 2, "e");
        assertEquals(List.of("ok7", "e:2:3:4"), seen);
    }

    @Test
    public void codecQueueKeepsTheFirstErrorAndReusesBuffers() throws Exception {
        MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        CodecHolder holder = new CodecHolder(codec);
        TaskHandler queue = new TaskHandler(holder, Looper.getMainLooper(), 3);
        // The pool is cleared after the handler is built, so its size afterwards counts only
        // buffers returned while handling these messages.
        CodecHolder.POOL.clear();
        QueuedBuffer buffer = new QueuedBuffer();
        // The codec is not started, so queueing fails and the error is kept
        deliver(queue, 1, buffer);
        RuntimeException first = holder.error.get();
        assertTrue(first instanceof IllegalStateException);
        // A second message must not replace the stored error: holder.error still holds the first
        // exception.
        deliver(queue, 9, null);
        assertEquals(first, holder.error.get());
        // The buffer whose queueing failed still goes back to the pool, exactly once.
        assertEquals(1, CodecHolder.POOL.size());
        assertTrue(CodecHolder.POOL.contains(buffer));
        // Message 3 leaves the holder's semaphore with a permit that can be taken.
        deliver(queue, 3, null);
        assertTrue(holder.resource.tryAcquire());
        codec.release();
    }
}
