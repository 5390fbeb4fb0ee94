package app.history;

import java.util.LinkedList;

/**
 * The recorded route points, oldest first; dirty until they are saved.
 */
public final class RouteState {
    public final LinkedList points = new LinkedList();
    public boolean dirty;
}
