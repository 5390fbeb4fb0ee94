/*
 * Builds the service's manager state on construction. On each bind it applies settings from the
 * Intent extras and returns a binder that delivers messages to the manager's handler. Extra "a"
 * replaces the API key and saves it in the background, "b" sets bindValue, "d" sets the port, and
 * "as" equal to "true" schedules message 9.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.APSService;

import java.util.HashMap;

public final class ServiceBinder {
    public ApsManager state = null;


    /**
     * Every field is reset explicitly. Only context and option get real values, firstRequest
     * starts true and productKey starts empty.
     */
    public ServiceBinder(APSService service) {
        Context context = service.getApplicationContext();

        ApsManager core = new ApsManager();
        core.isStarted = false;
        core.isBound = false;
        core.locationClient = null;
        core.startTime = 0L;
        core.lastLocation = null;
        core.lastError = null;
        core.handler = null;
        core.context = null;
        core.workerThread = null;
        core.messenger = null;
        core.listeners = new HashMap<>();
        core.gpsProvider = null;
        core.lastRequestTime = 0L;
        core.lastResponseTime = 0L;
        core.lastCheckTime = 0L;
        core.requestStates = new HashMap<>();
        core.cacheManager = null;
        core.firstRequest = true;
        core.productKey = "";
        core.listener = null;
        core.option = new AMapLocationClientOption();
        core.context = context;
        this.state = core;
    }

    public final IBinder onBind(Intent intent) {
        ApsManager state = this.state;
        state.getClass();

        // Nothing is set or saved for a missing or empty "a".
        String key = intent.getStringExtra("a");
        if (!TextUtils.isEmpty(key)) {
            Context context = state.context;
            int status = ServiceState.status;
            String trackingKey = SdkSettings.defaultKey;
            if (!TextUtils.isEmpty(key)) {
                // The new key takes effect in memory at once, while KeyFileWriter writes it on the
                // global pool. The write is skipped when the manager has no context.
                SdkSettings.apiKey = key;
                if (context != null) {
                    // Persist the key in the background
                    ThreadPool.globalPool.execute(new KeyFileWriter(context, key));
                }
            }
        }

        // "b" is copied even when absent, so a bind without it sets bindValue to null.
        SdkSettings.bindValue = intent.getStringExtra("b");
        String port = intent.getStringExtra("d");
        if (!TextUtils.isEmpty(port)) {
            NetworkMonitor2.port = port;
        }

        if ("true".equals(intent.getStringExtra("as"))) {
            Handler handler = state.handler;
            if (handler != null) {
                // Sent after 100 milliseconds, and only when a handler exists.
                handler.sendEmptyMessageDelayed(9, 100L);
            }
        }

        // Needs state.handler to be set by bind time; the constructor leaves it null.
        return new Messenger(state.handler).getBinder();
    }
}
