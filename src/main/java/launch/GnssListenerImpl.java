package launch;

import functions.SuspendFunction2;

/**
 * Starts a block in the caller's thread, without dispatching.
 */
public final class GnssListenerImpl {
    public static Object startUndispatched(SuspendFunction2 block, Object receiver, Object completion) {
        return block.invoke(receiver, completion);
    }
}
