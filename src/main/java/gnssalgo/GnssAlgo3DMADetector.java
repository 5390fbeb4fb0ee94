package gnssalgo;

import app.core.DispatchHolder;

/**
 * The 3D map-aided GNSS detector's session; fixes reach it through its dispatcher.
 */
public final class GnssAlgo3DMADetector {
    public DispatchHolder dispatcher;
}
