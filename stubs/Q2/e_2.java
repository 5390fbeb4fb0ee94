package Q2;

// Stand-in for the media player library's audio event dispatcher (R8-renamed): b is the handler
// events are posted on, listener the one they reach.
public final class e_2 {
    public final Object b;
    public final java.util.function.Consumer<Exception> listener;

    public e_2(Object handler, java.util.function.Consumer<Exception> listener) {
        this.b = handler;
        this.listener = listener;
    }
}
