/*
 * Checks that a dispatcher holding two string listeners finishes delivering an event to both
 * before it delivers an event posted from inside that delivery. Each listener's finished notice,
 * carrying the flags it collected, comes only after the main looper idles. After release, a new
 * listener and a new post both leave the log unchanged.
 */
package app.location.wrapper;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import app.core.HandlerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ListenerDispatcherTest {
    @Test
    public void nestedEventsRunAfterTheCurrentOneInOrderAndFinishedNoticesFollow() {
        List<String> log = new ArrayList<>();
        // Records one notice per listener with the flags it saw, so "done a 1 2" means listener a
        // got a single notice covering both events.
        IterationFinishedListener notifier = (listener, flags) ->
                log.add("done " + listener + (flags.contains(1) ? " 1" : "") + (flags.contains(2) ? " 2" : ""));
        ListenerDispatcher dispatcher = new ListenerDispatcher(new CopyOnWriteArraySet(), Looper.getMainLooper(),
                Thread.currentThread(), new HandlerFactory(), notifier, true);
        dispatcher.addListener("a");
        dispatcher.addListener("b");
        dispatcher.postAndFlush(1, listener -> {
            log.add("1" + listener);
            if (listener.equals("a")) {
                dispatcher.postAndFlush(2, inner -> log.add("2" + inner));
            }
        });
        // Event 2 was posted while listener a handled event 1, yet it starts only after b has also
        // seen event 1.
        assertEquals(List.of("1a", "1b", "2a", "2b"), log);
        // The finished notices are queued on the main looper, so they appear only after this idle.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("1a", "1b", "2a", "2b", "done a 1 2", "done b 1 2"), log);

        dispatcher.release();
        dispatcher.addListener("c");
        dispatcher.postAndFlush(3, listener -> log.add("3" + listener));
        // Still six entries: after release, neither the added listener c nor event 3 reached the
        // log.
        assertEquals(6, log.size());
    }
}
