// Stands in for CameraX's future base: a future completed through its completer.
package futures;

import future.ResultCompleter;

public abstract class CompleterFuture {
    public ResultCompleter completer;

    public boolean cancel(boolean mayInterruptIfRunning) {
        return completer != null && completer.future.cancel(mayInterruptIfRunning);
    }
}
