package markers;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The value a block returns when it suspended.
 */
public final class SuspendMarker {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
}
