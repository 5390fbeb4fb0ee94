package app.packet;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

/**
 * A gps fix with the signals collected around it.
 */
public final class LocationPacket {
    public AmapLocation location;
    public ArrayList items;
    public String source;
    public boolean wifiScanAvailable;
    public int count;
    public byte signal;
    public String networkOperator;
    public long timestamp;
    public long sequence;
}
