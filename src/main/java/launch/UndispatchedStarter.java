package launch;

import kotlin.jvm.functions.Function2;

/**
 * Starts a block in the caller's thread, without dispatching.
 */
public final class UndispatchedStarter {
    public static Object startUndispatched(Function2 block, Object receiver, Object completion) {
        return block.invoke(receiver, completion);
    }
}
