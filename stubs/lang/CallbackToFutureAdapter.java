// Stands in for androidx.concurrent's CallbackToFutureAdapter.getFuture.
package lang;

import future.FutureResult;

public final class CallbackToFutureAdapter {
    public static FutureResult getFuture(p0.Resolver resolver) {
        p0.Completer completer = new p0.Completer();
        try {
            completer.tag = resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return completer.future;
    }
}
