/*
 * Checks the static command bus: dispatchCommand updates the dispatcher's state fields and
 * notifies each listener whose event mask shares a bit with the command's event. Notification runs
 * on the calling thread when AppContext has no context, and through a main-looper handler when it
 * has one. Because all of this state is static, reset restores the defaults after every test.
 */
package location.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.core.AppContext;
import app.core.ApsManager;
import app.core.CoreUtil;

import com.amap.api.location.APSService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CommandDispatcherTest {
    /**
     * Records each event mask delivered to any listener, in delivery order.
     */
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

    /**
     * The listener list and the state fields are static and would otherwise leak into the next
     * test.
     */
    @After
    public void reset() {
        CommandDispatcher.listeners.clear();
        CommandDispatcher.service = null;
        CommandDispatcher.foreground = true;
        CommandDispatcher.scene = -1;
        CommandDispatcher.ioState = -1;
        CommandDispatcher.ioParam = -1;
        AppContext.looperContext = null;
        AppContext.context = null;
    }

    @Test
    public void commandUpdatesStateAndNotifiesMatchingListenersOnCallerThread() {
        // The masks are 1|16 and 2. "cmdappstatus" raises event 1, and 1 & (1|16) ≠ 0, so only the
        // first listener records it. "cmdappiod" raises 16, which again matches only the first
        // listener.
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
        // A mask of −1 has every bit set, so the empty event list shows that an unknown key raises
        // no event at all.
        CommandDispatcher.listeners.add(listener(-1));
        CommandDispatcher.dispatchCommand("cmdunknown", 5, 5);
        assertTrue(events.isEmpty());
        assertEquals(-1, CommandDispatcher.scene);
        assertTrue(CommandDispatcher.foreground);
    }

    @Test
    public void withContextEventsGoThroughTheHandler() {
        // With a context set, the scene is stored at once but the event reaches the listener only
        // after the main looper runs.
        AppContext.context = RuntimeEnvironment.getApplication();
        CommandDispatcher.listeners.add(listener(2));

        CommandDispatcher.dispatchCommand("loc_scene", 7, 0);
        assertEquals(7, CommandDispatcher.scene);
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), events);
    }

    // The bus outlives the service: after a restart its commands still reach the listeners.
    @Test
    public void commandsReachListenersAfterAServiceRestart() throws Exception {
        // The listener is added once, before either service exists. Event 8 from "cmdappexit"
        // arriving on both runs shows that the listener list survives host.destroy().
        CommandDispatcher.listeners.add(listener(8));
        for (int run = 0; run < 2; run++) {
            ServiceController<APSService> host = Robolectric.buildService(APSService.class).create();
            ApsManager core = host.get().binder.state;
            Message register = Message.obtain(null, 13);
            register.getData().putString("c", CoreUtil.hash("k1"));
            register.replyTo = new Messenger(new Handler(Looper.getMainLooper()));
            new Messenger(host.get().onBind(new Intent().putExtra("a", "k1"))).send(register);
            shadowOf(core.workerThread.getLooper()).idle();
            CommandDispatcher.dispatchCommand("cmdappexit", 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            host.destroy();
        }
        assertEquals(List.of(8, 8), events);
    }

    @Test
    public void sceneExpressions() {
        // With scene 7, "#3#7#" matches and "#3#" does not. A lone "#" matches, and an empty
        // expression does not.
        CommandDispatcher.scene = 7;
        assertTrue(CommandDispatcher.matchesScene("#3#7#"));
        assertFalse(CommandDispatcher.matchesScene("#3#"));
        assertTrue(CommandDispatcher.matchesScene("#"));
        assertFalse(CommandDispatcher.matchesScene(""));
    }
}
