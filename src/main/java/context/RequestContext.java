/*
 * Holds everything one network-location request sends, as public mutable fields that callers fill
 * directly. The accessor methods read values outside these fields: the environment's product
 * version and package name, the JVM default locale, and the channel name. Collection fields are
 * raw ArrayLists, so their element types are set by whoever fills them.
 */
package context;

import R0.TypedHolder;

import app.core.DispatchHolder;

import envelope.SecureEnvelope;

import cell.CellInfoCompact;
import cell.CellInfoLarge;

import connection.ConnectionInfo;

import env.Environment;

import sample.ExtraData;

import scan.WifiRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What one network-location request sends. PayloadConverter's builders turn it into the request's
 * messages; a non-empty value in overrides wins over the collected one of the same name.
 */
public final class RequestContext {
    public String model;
    public String os;
    public String appName;
    public String sdkVersion;
    public String collectorVersion;
    public String utdId;
    public String serialNumber;
    public String oaid;
    public String license;
    public String key;
    public String source;
    public String adiu;
    public String tag;
    public String channelName;
    /**
     * Only overrides starts as an empty map, so entries can be put without a null check; every
     * other object field starts null.
     */
    public Map<String, String> overrides = new HashMap<>();

    public ExtraData extraData;
    /** kind 9: its target holds the raw log bytes */
    public TypedHolder typedHolder;
    public byte[] rawData;
    public byte[] extraBytes;

    public ArrayList cellInfos;
    public ArrayList locationSamples;
    public ArrayList nearbyPoints;
    public ArrayList neighbors;
    public ArrayList cellRecords;
    public ArrayList fieldEntries;

    public ConnectionInfo connection;
    public CellInfoCompact compactCell;
    public CellInfoLarge basicCell;
    public WifiRecord wifiRecord;

    /** what the request builder fills beyond the converter's fields */
    public int version;
    public short altitude;
    public short bearing;
    public short speed;
    public short accuracy;
    public ArrayList beaconRecords;
    public String appVersion;
    public String deviceId;
    public String carrierInfo;
    public String ssid;
    public String bssid;
    public DispatchHolder macAddress;
    public String deviceBrand;
    public String timezone;
    public String networkOperator;
    public SecureEnvelope secureEnvelope;
    public String remark;
    public String bootId;
    public String cellTag;

    public TypeCode primaryType;
    public TypeCode secondaryType;
    public double longitude;
    public double latitude;
    public int timeout;
    public int retries;
    public int state;
    public int scene;

    /**
     * This reads the environment's product version, not the appVersion field, so the two can hold
     * different values.
     */
    public String appVersion() {
        return Environment.getProductVersion();
    }

    public String packageName() {
        return Environment.getPackageName();
    }

    /**
     * This returns the channelName field as it stands, so it is null until a caller sets it.
     */
    public String channel() {
        return channelName;
    }

    /**
     * The locale is read on each call, so a change to the JVM default shows in later requests.
     */
    public Locale locale() {
        return Locale.getDefault();
    }
}
