package scopes;

/**
 * The coroutine a block completes: resume hands it the block's result and gives back the
 * coroutine's state (CoroutineUtils.UNDEFINED while children still run).
 */
public abstract class Continuation {
    public abstract Object resume(Object result);
}
