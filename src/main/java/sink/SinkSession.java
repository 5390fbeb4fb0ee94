package sink;

import app.core.DispatchHolder;
import download.ModelDownloader;
import fence.FenceTask;
import gnssalgo.FenceChecker;

/**
 * The 3DMA detector of a location sink: each fix feeds the fence loader and, while enabled, turns
 * 3DMA on inside a level-2/3 fence (loading the fence's model) and off elsewhere
 * (DispatchTask mode 8).
 */
public final class SinkSession {
    public final FenceTask fenceLoader;
    public final FenceChecker fenceChecker;
    public final ModelDownloader modelDownloader = new ModelDownloader();
    public volatile boolean enabled;
    public volatile boolean active;
    public volatile boolean nativeLoaded;
    public int retryCount;
    public DispatchHolder dispatcher;

    public SinkSession(FenceTask fenceLoader) {
        this.fenceLoader = fenceLoader;
        // The fences are those its loader reads
        this.fenceChecker = fenceLoader == null ? new FenceChecker() : fenceLoader.checker;
    }

    public boolean isActive() {
        return active;
    }
}
