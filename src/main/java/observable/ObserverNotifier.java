package observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import app.download.OfflineDownloader;
import runnables.ObserverTask;

/**
 * Posted when an observable gains its first observer (1) or loses its last (0). On 1 every
 * observer gets the current value.
 */
public final class ObserverNotifier implements Runnable {
    public final OfflineDownloader observable;
    public final int active;

    public ObserverNotifier(OfflineDownloader observable, int active) {
        this.observable = observable;
        this.active = active;
    }

    @Override
    public void run() {
        if (active != 1) {
            return;
        }
        HashMap observers = (HashMap) observable.second;
        synchronized (observers) {
            for (Object entry : observers.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                ((Executor) e.getValue()).execute(new ObserverTask(observable, (Observer) e.getKey(), 22));
            }
        }
    }
}
