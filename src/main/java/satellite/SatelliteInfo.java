package satellite;

import measure.SvItem;

/**
 * One satellite of a GNSS status report. It is one satellite under the readers' several names,
 * so every reader can take the device's satellites; snr is its signal strength as SatelliteStats
 * reads it.
 */
public class SatelliteInfo extends SvItem {
    public float snr;
}
