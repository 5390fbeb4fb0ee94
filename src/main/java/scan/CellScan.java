package scan;

import java.util.ArrayList;

import statusinfo.StatusHolder;

import wifi.ApRecord;

/**
 * The results of one cell, Wi-Fi and beacon scan, as the request builders and the offline lookup
 * read them.
 */
public final class CellScan {
    /** wall clock ms of the scan, 0 before any */
    public long scanStamp;
    /** elapsed realtime ms of the scan */
    public long scanElapsed;
    public ArrayList beaconEntries = new ArrayList();
    public ArrayList locatedEntries = new ArrayList();
    public ArrayList apEntries = new ArrayList();
    public ArrayList cellEntries = new ArrayList();
    /** the connected access point, if any */
    public ApRecord primaryAp;
    public String cellTag;
    public final StatusHolder status = new StatusHolder();
}
