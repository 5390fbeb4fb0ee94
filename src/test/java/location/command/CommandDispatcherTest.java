package location.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.AppContext;
import app.thread.CallContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandDispatcherTest {
    private final List<Integer> events = new ArrayList<>();

    private CommandListener listener(long mask) {
        return new CommandListener() {
            @Override
            public long getEventMask() {
                return mask;
            }

            @Override
            public void onEvent(int eventMask) {
                events.add(eventMask);
            }
        };
    }

    @After
    public void reset() {
        CommandDispatcher.listeners.clear();
        CommandDispatcher.service = null;
        CommandDispatcher.foreground = true;
        CommandDispatcher.scene = -1;
        CommandDispatcher.ioState = -1;
        CommandDispatcher.ioParam = -1;
        AppContext.looperContext = null;
    }

    @Test
    public void commandUpdatesStateAndNotifiesMatchingListenersOnCallerThread() {
        CommandDispatcher.listeners.add(listener(1 | 16));
        CommandDispatcher.listeners.add(listener(2));

        CommandDispatcher.dispatchCommand("cmdappstatus", 0, 0);
        assertFalse(CommandDispatcher.foreground);
        assertEquals(List.of(1), events);

        CommandDispatcher.dispatchCommand("cmdappiod", 2, 100);
        assertEquals(2, CommandDispatcher.ioState);
        assertEquals(100, CommandDispatcher.ioParam);
        assertEquals(List.of(1, 16), events);
    }

    @Test
    public void unknownKeyChangesNothing() {
        CommandDispatcher.listeners.add(listener(-1));
        CommandDispatcher.dispatchCommand("cmdunknown", 5, 5);
        assertTrue(events.isEmpty());
        assertEquals(-1, CommandDispatcher.scene);
        assertTrue(CommandDispatcher.foreground);
    }

    @Test
    public void withLooperContextEventsGoThroughTheHandler() {
        AppContext.looperContext = new CallContext(Looper.getMainLooper());
        CommandDispatcher.listeners.add(listener(2));

        CommandDispatcher.dispatchCommand("loc_scene", 7, 0);
        assertEquals(7, CommandDispatcher.scene);
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), events);
    }

    @Test
    public void sceneExpressions() {
        CommandDispatcher.scene = 7;
        assertTrue(CommandDispatcher.matchesScene("#3#7#"));
        assertFalse(CommandDispatcher.matchesScene("#3#"));
        assertTrue(CommandDispatcher.matchesScene("#"));
        assertFalse(CommandDispatcher.matchesScene(""));
    }
}
