package runnables;

import app.download.OfflineDownloader;
import observable.Observer;

/**
 * Kind 22: hands an observer the observable's current value.
 */
public final class ObserverTask implements Runnable {
    public final OfflineDownloader observable;
    public final Observer observer;
    public final int kind;

    public ObserverTask(OfflineDownloader observable, Observer observer, int kind) {
        this.observable = observable;
        this.observer = observer;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 22) {
            observer.onUpdate(observable.first);
        }
    }
}
