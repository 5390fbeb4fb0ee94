package measure;

import satellite.SatelliteRecord;

/**
 * A satellite as the status listeners receive it.
 */
public class SvItem extends SatelliteRecord {
}
