package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.thread.CallContext;
import converter.CoordinateConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Clock;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

/**
 * The process-wide registry: the application context, the looper the shared work runs on, the
 * clock, the services and the factories, the HTTP client and the cipher. The host sets context and
 * looperContext when it starts; the rest is ready from class load.
 */
public final class AppContext {
    public static volatile Context context;
    public static volatile CallContext looperContext;
    public static final Clock clock = Clock.systemUTC();
    public static final Services services = new Services();
    public static final HandlerFactory handlerFactory = new HandlerFactory();
    public static final ServiceFactory serviceFactory = new ServiceFactory();
    public static final HttpClient httpClient = new HttpClient();
    public static final Cipher cipher = new Cipher();
    public static final IdCodec codec = new IdCodec();
    public static final DatabaseFactory databaseFactory = new DatabaseFactory();
    public static final WorkerThreadFactory threadFactory = new WorkerThreadFactory();
    public static final FixRequestManager requestManager = new FixRequestManager();
    public static CoordinateConverter converter = new CoordinateConverter();
    // Handles the host registers: the native library's and the device status source's.
    public static final AtomicReference<Object> nativeHolder = new AtomicReference<>();
    public static final AtomicReference<Object> statusSource = new AtomicReference<>();

    private AppContext() {
    }

    public static HttpClient getHttpClient() {
        return httpClient;
    }

    public static void registerReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
        // System broadcasts only; from API 33 the flag must be given.
        if (Build.VERSION.SDK_INT >= 33) {
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            ctx.registerReceiver(receiver, filter);
        }
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
