package com.amap.location.support.security.gnssrtk;

import java.util.List;

import observation.ObservationEntry;
import observation.ObservationEpoch;

/**
 * One GNSS observation epoch: the number of entries, the epoch time and the entries.
 */
public final class GnssObservation {
    public int count;
    public ObservationEpoch epoch;
    public List<ObservationEntry> entries;
}
