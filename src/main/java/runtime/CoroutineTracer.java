package runtime;

import kotlin.jvm.internal.TypeIntrinsics;

/**
 * Checks that a block is a function of the given arity before it is called.
 */
public final class CoroutineTracer {
    public static void trace(int arity, Object block) {
        TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, arity);
    }
}
