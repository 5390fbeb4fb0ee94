/*
 * Runnable that sends one payload through a TunnelAdapter and reports the result to an
 * UploadController. Both are held weakly, so if either has been collected, or the task was
 * cancelled before it ran, it returns without reporting. The volatile cancelled flag lets another
 * thread suppress the final report even after the upload has started.
 */
package app.upload;

import camerax.utils.CameraUtils;

import app.core.AppContext;

import app.status.StatusMonitor;

import app.tunnel.TunnelAdapter;

import java.lang.ref.WeakReference;

public final class UploadTask implements Runnable {
    public final WeakReference<UploadController> controllerRef;
    public final Object payload;
    public final WeakReference<TunnelAdapter> adapterRef;
    public final int threshold;

    public volatile boolean cancelled;

    public UploadTask(UploadController controller, TunnelAdapter adapter, Object payload, int threshold) {
        this.controllerRef = new WeakReference<>(controller);
        this.adapterRef = new WeakReference<>(adapter);
        this.payload = payload;
        this.threshold = threshold;
    }

    @Override
    public final void run() {
        UploadResult status = UploadResult.DEFAULT;
        if (!this.cancelled) {
            UploadController controller = this.controllerRef.get();
            TunnelAdapter adapter = this.adapterRef.get();
            if (controller != null) {
                if (adapter != null) {
                    AppContext.statusSource.get();
                    // Below the threshold the task finishes without uploading
                    if (StatusMonitor.current.level() < this.threshold) {
                        // Reported with the DEFAULT status; for example, a level of 1 with a
                        // threshold of 2 ends here.
                        UploadController.finish(controller, this, status);
                    } else {
                        try {
                            status = adapter.upload(this.payload);
                        } catch (Throwable throwable) {
                            CameraUtils.logThrowable("UploadController", throwable);
                        }
                        // Checked again because cancellation can arrive while the upload runs; a
                        // cancelled task never calls finish.
                        if (!this.cancelled) {
                            UploadController.finish(controller, this, status);
                        }
                    }
                }
            }
        }
    }

}
