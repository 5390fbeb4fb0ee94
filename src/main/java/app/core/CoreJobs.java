package app.core;

import android.content.Context;
import android.os.Handler;

import java.io.File;

import app.cache.Estimator;
import app.config.RemoteConfig;
import app.location.token.TaskRunner;
import app.thread.CallContext;
import cloud.CloudUpdateRequest;
import common.AddressFormatter;
import config.ConfigStore;
import core.ApsRequest;
import env.Environment;
import locguard.LocationGuard;
import logging.LogWriter;
import settings.DeviceInfoCache;

/**
 * The core's own work from its start to its release, on the core's looper: the cloud config
 * refresh (TaskRunner case 12), the indoor/outdoor choice and the GNSS sink's settings again for
 * each new config, one licence request, the location status every 5 s (case 21), and the
 * estimator and log flushes every 60 s (cases 17 and 22).
 */
public final class CoreJobs {
    public CloudUpdateRequest cloud;
    public Handler.Callback configListener;
    public LocationGuard guard;
    public Estimator estimator;
    public LogWriter writer;

    public void start(ApsManager core, CallContext callContext) {
        Context context = core.context;
        // The config's default period, until a reply stores the server's own
        cloud = new CloudUpdateRequest(AppContext.handlerFactory.create(callContext, null), 10800000L);
        cloud.enabled = true;
        configListener = msg -> {
            new TaskRunner(callContext, 1).run();
            if (core.actionEngine != null) {
                core.actionEngine.configure(callContext);
            }
            return true;
        };
        RemoteConfig.instance.register(configListener, callContext);
        cloud.task.run();

        // The licence request of this session, with the bound app's key
        DeviceInfo device = DeviceInfoCache.get();
        device.key = SdkSettings.getApiKey(context);
        CacheEntry session = new CacheEntry();
        session.config = new ApsRequest();
        session.config.context = context;
        session.device = device;
        session.sid = Environment.getSessionId();
        AuthHelper.appContext = context;
        AuthHelper.sessions.put(session.sid, session);
        ThreadPool.globalPool.execute(new AuthTask(session.sid, session.sid, null, null));

        ConfigStore.store = new ConfigStore(context, "location_prefs");
        // Nothing in the code blocks locating (error -500); the core takes the status
        guard = new LocationGuard(AppContext.handlerFactory.create(callContext, null), () -> false);
        guard.reporter = core;
        guard.enabled = true;
        guard.dispatcher.postIfAlive(guard.task);
        // Nothing gives a sample limit or age window, so the estimator keeps every sample
        estimator = new Estimator("estimator", new File(AddressFormatter.rootDir, "estimator"), 0, 0L);
        estimator.handler = guard.dispatcher;
        estimator.started = true;
        estimator.handler.postDelayedIfAlive(estimator.refreshTask, 60000L);
        writer = new LogWriter(new File(AddressFormatter.rootDir, "log"));
        writer.handler = guard.dispatcher;
        writer.handler.postDelayedIfAlive(writer.flushTask, 60000L);
    }

    // A core released without a client was never started
    public void stop() {
        if (cloud == null) {
            return;
        }
        cloud.enabled = false;
        RemoteConfig.instance.unregister(configListener);
        guard.enabled = false;
        estimator.started = false;
        writer.closed = true;
        cloud.scheduler.removeAllCallbacks();
        guard.dispatcher.removeAllCallbacks();
    }
}
