package B;

// Stand-in for CameraPipe's Threads: the scopes, executors and dispatchers of the pipe (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class Threads {
    public final Object globalScope;
    public final Object dispatchScope;
    public final java.util.concurrent.ScheduledExecutorService ioExecutor;
    public final Object ioDispatcher;
    public final java.util.concurrent.ScheduledExecutorService backgroundExecutor;
    public final Object backgroundDispatcher;
    public final java.util.concurrent.ScheduledExecutorService cameraExecutor;
    public final Object cameraDispatcher;
    public final Object firstCallback;
    public final Object secondCallback;

    public Threads(Object globalScope, Object dispatchScope, java.util.concurrent.ScheduledExecutorService ioExecutor, Object ioDispatcher, java.util.concurrent.ScheduledExecutorService backgroundExecutor, Object backgroundDispatcher, java.util.concurrent.ScheduledExecutorService cameraExecutor, Object cameraDispatcher, Object firstCallback, Object secondCallback) {
        this.globalScope = globalScope;
        this.dispatchScope = dispatchScope;
        this.ioExecutor = ioExecutor;
        this.ioDispatcher = ioDispatcher;
        this.backgroundExecutor = backgroundExecutor;
        this.backgroundDispatcher = backgroundDispatcher;
        this.cameraExecutor = cameraExecutor;
        this.cameraDispatcher = cameraDispatcher;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
    }
}
