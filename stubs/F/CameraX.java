// Stands in for the CameraX instance: its state (1 uninitialised, 2 initialising, 3 failed,
// 4 initialised, 5 shut down), lock, scheduler thread and handler, the shutdown future and the
// camera registry.
package F;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;

public final class CameraX {
    public final L.CameraRegistry cameraRegistry = new L.CameraRegistry();
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int state = 1;
    public HandlerThread schedulerThread;
    public ListenableFuture shutdownFuture;

    public static void quitThread(HandlerThread thread) {
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
