package Q2;

import android.os.Looper;

import app.core.AppContext;
import app.core.Services;

import java.time.Clock;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's shared services as the shrunk code reads them: e the service registry, i the clock,
 * g the GNSS service slot, h the native library's handle.
 */
public final class f_2 {
    public static final Services e = AppContext.services;
    public static final Clock i = AppContext.clock;
    public static final ServiceSlot g = new ServiceSlot();
    public static final AtomicReference<Object> h = AppContext.nativeHolder;

    public static boolean Z() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
