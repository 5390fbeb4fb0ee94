// Stands in for the CameraX instance (R8-renamed): its state p (1 uninitialised,
// 2 initialising, 3 failed, 4 initialised, 5 shut down), lock b, scheduler r and handler e, the
// shutdown future q and the camera registry n.
package F;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;

public final class x_2 {
    public final L.L_2 n = new L.L_2();
    public final Object b = new Object();
    public final Handler e = new Handler(Looper.getMainLooper());
    public int p = 1;
    public HandlerThread r;
    public ListenableFuture q;

    public static void a(HandlerThread thread) {
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
