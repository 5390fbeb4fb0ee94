/*
 * A process-wide raw Vector; each call locks, but a check-then-act across calls needs outside
 * locking.
 */
package app.core;

import java.util.Vector;

public final class UploadQueue {
    public static final Vector items = new Vector();
}
