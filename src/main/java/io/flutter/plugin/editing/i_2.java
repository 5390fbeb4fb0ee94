package io.flutter.plugin.editing;

import android.os.Looper;

import app.core.DispatchHolder;
import app.thread.CallContext;
import offline.OfflineLocationProvider;
import offline.worker.HandlerHolder;

/**
 * The offline positioning settings the host hands the downloader, and the downloader's two
 * worker roles: the request handler of its pipeline (holder) and the task of the mode-8 thread
 * that counts sightings off the caller's thread (provider).
 */
public final class i_2 implements Runnable {
    /** the app's offline config holder; the lookups only test that it is there */
    public Object a;
    public boolean enabled;
    /** what a sighting of a stale row adds to its count */
    public int staleIncrement = 1;
    /** fixes less accurate than this, in metres, do not correct the stored rows */
    public float maxAccuracy;
    public boolean reportEnabled;
    public HandlerHolder holder;
    public OfflineLocationProvider provider;
    public String lastBody;
    public int lastStatus;

    public i_2() {
    }

    public i_2(HandlerHolder holder) {
        this.holder = holder;
    }

    public i_2(OfflineLocationProvider provider) {
        this.provider = provider;
    }

    public boolean a() {
        return enabled;
    }

    /**
     * The answer of a download request (DispatchTask mode 9): 1 body read, 4 no response, 5 no
     * body, 6 HTTP error, 7 failed.
     */
    public void P(String body, int status) {
        this.lastBody = body;
        this.lastStatus = status;
    }

    public int O() {
        return staleIncrement;
    }

    public float getVolume() {
        return maxAccuracy;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * On the provider's own thread: gives the provider its work queue on this thread's looper.
     */
    @Override
    public void run() {
        if (provider != null) {
            provider.workQueue = new DispatchHolder(new CallContext(Looper.myLooper()), null);
        }
    }
}
