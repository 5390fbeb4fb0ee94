/*
 * Resolves a future by handing its completer the downloader's first value when attached, and
 * returns a fixed label string.
 */
package camera.preview;

import app.download.OfflineDownloader;
import future.Resolver;
import future.ResultCompleter;

/**
 * Kind 7: completes an observable's future with its current value.
 */
public final class CurrentValueTask implements Resolver {
    public final Object target;
    public final int kind;

    public CurrentValueTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object attach(ResultCompleter completer) {
        // The cast is made for every kind, so target must be an OfflineDownloader, or a
        // ClassCastException is thrown.
        completer.set(((OfflineDownloader) target).first);
        return "observable value";
    }
}
