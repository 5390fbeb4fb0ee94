package com.amap.location.support.security.gnssrtk;

import java.util.List;

import observation.ObservationEntry;
import observation.ObservationEpoch;

/**
 * One GNSS observation epoch: a the number of entries, b the epoch time, c the entries.
 */
public final class GnssObservation {
    public int a;
    public ObservationEpoch b;
    public List<ObservationEntry> c;
}
