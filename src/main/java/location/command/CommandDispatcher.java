/*
 * Maps string commands to event bitmasks and delivers each one, either through a service built
 * lazily from AppContext or, while none exists, straight to the registered CommandListener objects
 * whose mask covers it. dispatchCommand first stores the command's arguments in the shared
 * volatile fields, so matchesScene sees the newest scene.
 */
package location.command;

import app.core.AppContext;

import app.core.DispatchHolder;

import callback.IndexedCallback;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import common.AddressFormatter;

public abstract class CommandDispatcher {

    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public static volatile boolean foreground = true;
    public static volatile int scene = -1;
    public static volatile int ioState = -1;
    public static volatile int ioParam = -1;
    public static volatile boolean naviEnabled = false;

    public static DispatchHolder service;
    public static AmapLocation lastLocation;
    public static AmapLocation lastGpsLocation;
    public static AmapLocation pendingLocation;

    /* ---------------- scene matching ---------------- */

    public static boolean matchesScene(String expr) {
        if (AddressFormatter.isEmpty(expr)) return false;
        if ("#".equals(expr)) return true;
        // A lone "#" matches any scene; otherwise the current scene must appear between two '#',
        // so "#3#7#" matches scene 7 but not scene 37.
        return expr.contains("#" + scene + "#");
    }

    public static void notifyListeners(int mask) {
        for (Iterator it = CommandDispatcher.listeners.iterator(); it.hasNext(); ) {
            CommandListener l = (CommandListener) it.next();
            // Fires only when the listener's mask holds every bit of mask, e.g. listener mask 6
            // gets events 2 and 4 but not 1.
            if (l != null && (l.getEventMask() & mask) == mask) {
                l.onEvent(mask);
            }
        }
    }

    /* ---------------- command dispatch ---------------- */

    public static void dispatchCommand(String key, int arg1, int arg2) {
        // "cmdnavi" keeps this default mask
        int mask = 4;
        switch (key) {
            case "adcode":
                mask = 32;
                break;
            case "loc_scene":
                scene = arg1;
                mask = 2;
                break;
            case "cmdappiod":
                ioState = arg1;
                ioParam = arg2;
                mask = 16;
                break;
            case "cmdappexit":
                mask = 8;
                break;
            case "cmdnavi":
                naviEnabled = (arg1 > 0);
                break;
            case "cmdappstatus":
                foreground = (arg1 == 1);
                mask = 1;
                break;
            default:
                mask = 0;
                break;
        }
        // Unknown keys end here, before any service is created, so they neither send a message nor
        // notify listeners.
        if (mask == 0) {
            return;
        }
        // The class lock keeps concurrent dispatches from creating two services; until
        // AppContext.context is set, none is made and listeners are called directly.
        synchronized (CommandDispatcher.class) {
            if (service == null && AppContext.context != null) {
                service = AppContext.serviceFactory.create(AppContext.context, new IndexedCallback(15));
            }
        }
        if (service != null) {
            service.sendMessageWithArgs(null, mask, arg1, arg2);
        } else {
            notifyListeners(mask);
        }
    }
}
