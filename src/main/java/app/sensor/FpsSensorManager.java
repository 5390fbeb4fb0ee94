package app.sensor;

import app.core.DispatchHolder;

/**
 * The fps sensor feature; ready once its looper is prepared.
 */
public final class FpsSensorManager {
    public DispatchHolder sensor;
    public volatile boolean ready;
}
