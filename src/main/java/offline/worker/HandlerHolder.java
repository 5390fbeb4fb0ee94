package offline.worker;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.core.DispatchHolder;
import app.core.RequestPipeline;
import app.download.DownloadConfig;
import callbacks.HolderCallback;

/**
 * The offline downloader's worker state: its handler (null once shut down) guarded by lock, and
 * ready, which the worker sets on monitor when its handler exists.
 */
public final class HandlerHolder {
    public ReentrantReadWriteLock lock;
    public Object monitor;
    public HolderCallback callback;
    public DownloadConfig config;
    public Object listener;
    /** download windows from the settings, e.g. {{8, 10}, {17, 19}} */
    public int[][] peakTimes;
    public int randomTime;
    public RequestPipeline requester;
    public volatile Boolean ready;
    public DispatchHolder handler;
}
