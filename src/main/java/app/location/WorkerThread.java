/*
 * Runs a looper thread whose startup work depends on which constructor built it. Mode 0 serves a
 * BeaconScanCallback, mode 1 (built from a name alone) expects target to hold a ClientManager, and
 * mode 2 serves an ApsManager. onLooperPrepared does the setup on the new thread before the loop
 * starts, and run wraps the loop so that modes 1 and 2 swallow or log a failure.
 */
package app.location;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Messenger;

import app.core.ActionEngine;
import app.core.ApsManager;
import app.core.ClientManager;

import support.ApsLog;
import support.ServiceEnv;

import wifi.WifiHolder;

public final class WorkerThread extends HandlerThread {
    public final int mode;
    public Object target;

    public WorkerThread(BeaconScanCallback target) {
        super("IBeaconScanCallback");
        this.mode = 0;
        this.target = target;
    }

    public WorkerThread(ApsManager target) {
        super("amapLocCoreThread");
        this.mode = 2;
        this.target = target;
    }

    public WorkerThread(String name) {
        super(name);
        this.mode = 1;
    }

    @Override
    public final void onLooperPrepared() {
        switch (this.mode) {
            case 0:
                // If scanning has already stopped when the looper comes up, the thread quits.
                // Otherwise, the handler gets this thread as its target because kind 0 reaches the
                // callback through WorkerThread.target, and timeoutTask is posted to run 10
                // seconds later.
                if (!((BeaconScanCallback) this.target).scanning) {
                    quit();
                } else {
                    ((BeaconScanCallback) this.target).handler = new TaskHandler(this, getLooper(), 0);
                    BeaconScanCallback beaconScanCallback = (BeaconScanCallback) this.target;
                    beaconScanCallback.handler.postDelayed(beaconScanCallback.timeoutTask, 10000L);
                }
                break;
            case 1:
                ClientManager manager = (ClientManager) this.target;
                try {
                    manager.config.prepare();
                    ServiceEnv.init(manager.context);
                    try {
                        // The Messenger is created once and reused on later starts, and binding
                        // with BIND_AUTO_CREATE starts the service if it is not running.
                        if (manager.serviceMessenger == null) {
                            manager.serviceMessenger = new Messenger(manager.messageHandler);
                        }
                        Intent intent = manager.buildIntent();
                        try {
                            manager.context.bindService(intent, manager.connection, Context.BIND_AUTO_CREATE);
                        } catch (Throwable t) {
                            ApsLog.error("ALManager", "startServiceImpl", t);
                        }
                    } catch (Throwable ignored) {
                    }
                    super.onLooperPrepared();
                    break;
                } catch (Throwable ignored) {
                }
                break;
            default:
                ApsManager apsManager = (ApsManager) this.target;
                try {
                    // A failure while building the ActionEngine is logged but does not stop the
                    // locator from being created.
                    try {
                        apsManager.actionEngine = new ActionEngine(apsManager.context);
                    } catch (Throwable t) {
                        ApsLog.error("APSManager$ActionThread", "init 2", t);
                    }
                    apsManager.locator = new WifiHolder();
                    super.onLooperPrepared();
                } catch (Throwable t) {
                    ApsLog.error("APSManager$ActionThread", "onLooperPrepared", t);
                }
                break;
        }
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 1:
                try {
                    super.run();
                } catch (Throwable ignored) {
                }
                break;
            case 2:
                try {
                    super.run();
                } catch (Throwable t) {
                    ApsLog.error("APSManager$ActionThread", "run", t);
                }
                break;
            // In mode 0, a failure in the loop is not caught here.
            default:
                super.run();
                break;
        }
    }
}
