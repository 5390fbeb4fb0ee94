// Stands in for androidx.work's launchFuture body: runs the block and completes the future with
// its result, its failure or its cancellation.
package H2;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

public final class r_2 implements Function2<Object, Object, Object> {
    public final Function2 block;
    public final p0.Completer completer;

    public r_2(Function2 block, p0.Completer completer, Continuation continuation) {
        this.block = block;
        this.completer = completer;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        Continuation outer = (Continuation) continuation;
        Continuation inner = new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return outer.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                deliver(result);
                outer.resumeWith(Unit.INSTANCE);
            }
        };
        Object result;
        try {
            result = block.invoke(scope, inner);
        } catch (Throwable t) {
            fail(t);
            return Unit.INSTANCE;
        }
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        completer.set(result);
        return Unit.INSTANCE;
    }

    private void deliver(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            completer.set(result);
        } catch (Throwable t) {
            fail(t);
        }
    }

    private void fail(Throwable t) {
        if (t instanceof CancellationException) {
            completer.setCancelled();
        } else {
            completer.setException(t);
        }
    }
}
