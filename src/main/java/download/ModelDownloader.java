package download;

import app.core.DispatchHolder;

/**
 * Downloads 3DMA models on its dispatcher's thread; without a dispatcher nothing is posted.
 */
public final class ModelDownloader {
    public DispatchHolder dispatcher;
}
