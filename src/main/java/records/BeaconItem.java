package records;

import app.core.DispatchHolder;

/**
 * One iBeacon of a request: its address, UUID, major and minor, signal, age and advertised values.
 */
public final class BeaconItem {
    public DispatchHolder cellId;
    public String cellKey;
    public int mcc;
    public int mnc;
    public byte rssi;
    public int ageSec;
    public int tac;
    public int earfcn;
    public int isNr;
    public int bandA;
    public int bandB;
}
