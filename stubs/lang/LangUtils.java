// Stands in for androidx.concurrent's CallbackToFutureAdapter.getFuture.
package lang;

import future.FutureResult;

public final class LangUtils {
    public static FutureResult toFuture(p0.j_2 resolver) {
        p0.i_2 completer = new p0.i_2();
        try {
            completer.tag = resolver.l(completer);
        } catch (Exception e) {
            completer.d(e);
        }
        return completer.future;
    }
}
