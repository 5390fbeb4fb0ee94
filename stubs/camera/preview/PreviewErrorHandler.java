// Stands in for the camera plugin's (UI engine) preview API: camera errors are posted to the
// main thread and kept for the engine side.
package camera.preview;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class PreviewErrorHandler {
    public final Registrar registrar = new Registrar();
    public final List<String> errors = new ArrayList<>();

    public void onCameraError(String message) {
        errors.add(message);
    }

    public static final class Registrar {
        public final MainThread mainThread = new MainThread();
    }

    public static final class MainThread {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void post(Runnable task) {
            handler.post(task);
        }
    }
}
