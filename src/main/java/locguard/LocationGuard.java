package locguard;

import app.core.DispatchHolder;
import app.location.token.TaskRunner;
import locstatus.LocationStatus;

/**
 * Reports the location status every 5 s while enabled (TaskRunner case 21). type and lastUpdate
 * are the latest location type and when it was seen.
 */
public final class LocationGuard {
    public final DispatchHolder dispatcher;
    public final Runnable task = new TaskRunner(this, 21);
    public final LocationGate gate;
    public volatile boolean enabled;
    public volatile long lastUpdate;
    public volatile int type;
    public volatile LocationStatus status;
    public Object reporter;

    public LocationGuard(DispatchHolder dispatcher, LocationGate gate) {
        this.dispatcher = dispatcher;
        this.gate = gate;
    }
}
