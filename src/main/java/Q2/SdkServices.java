package Q2;

import android.os.Looper;

import app.core.AppContext;
import app.core.Services;

import java.time.Clock;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's shared services: the service registry, the clock, the GNSS service slot and the
 * native library's handle.
 */
public final class SdkServices {
    public static final Services services = AppContext.services;
    public static final Clock clock = AppContext.clock;
    public static final ServiceSlot gnssService = new ServiceSlot();
    public static final AtomicReference<Object> nativeHolder = AppContext.nativeHolder;

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
