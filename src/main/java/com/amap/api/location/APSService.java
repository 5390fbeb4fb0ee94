package com.amap.api.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.ApsManager;
import app.core.AppContext;
import app.core.ServiceBinder;
import app.location.TaskHandler;
import app.location.WorkerThread;
import app.thread.CallContext;

import support.ServiceEnv;

/**
 * The location service that client apps bind. Its core runs on its own looper thread; the
 * binder is a Messenger over the core's handler.
 */
public class APSService extends Service {
    public ServiceBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceEnv.init(this);
        binder = new ServiceBinder(this);
        ApsManager core = binder.state;
        WorkerThread thread = new WorkerThread(core);
        core.workerThread = thread;
        thread.start();
        // The handler's messages run after onLooperPrepared has set up the core's engine and locator
        core.handler = new TaskHandler(core, thread.getLooper(), 2);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder.onBind(intent);
    }

    @Override
    public void onDestroy() {
        ApsManager core = binder.state;
        // release runs on the core's looper, before the thread quits
        core.handler.post(core::release);
        core.workerThread.quitSafely();
        CallContext shared = AppContext.looperContext;
        if (shared != null && shared.looper == core.workerThread.getLooper()) {
            // The core's looper ends with the service
            AppContext.looperContext = null;
        }
        super.onDestroy();
    }
}
