package app.core;

import runtime.BufferHolder;

/**
 * The offline downloader's request path: its settings, the handler that runs the requests and the
 * buffer the requests are written into.
 */
public final class RequestPipeline {
    public Object listener;
    public Runnable handler;
    public BufferHolder bufferHolder;
}
