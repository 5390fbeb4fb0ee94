/*
 * Fills a RequestContext for upload from a cell scan, the last known location, recent location
 * history, drained log text and device details. buildRequest is the entry point: it sets flags and
 * device fields, then calls fillLocation, fillCellList, fillWifiList, fillBeaconList and
 * fillGpsList, attaches the envelope, log bytes and extra bytes, and ends with fillLocatedCellList
 * and fillNearbyList. The list fills each catch and log their own exceptions, so one failure
 * leaves only that list unset, while fillLocation relies on the catch in buildRequest. Lists are
 * capped (127 cells, history entries and nearby points, 50 beacons, 25 or 50 access points), and
 * ages and signals are clamped to the small ranges their fields hold. Two static fields carry
 * state between calls: sessionKey decides whether an envelope is attached, and newApiColumns
 * caches a remote flag after its first read.
 */
package upload.request;

import sort.ScanComparator;

import types.FieldType;

import config.ConfigStore;

import camerax.utils.CameraUtils;

import R0.TypedHolder;

import ranges.RangeHolder;

import protocol.ArrayListWrapper;
import scan.NearbyPoint;
import protocol.LocationSourceType;
import protocol.NetworkType;
import scan.WifiRecord;

import cell.CellInfoV1;
import cell.CellInfoV2;
import cell.CellInfoV4;
import cell.CellInfoV5;
import cell.CellInfoV3;
import cell.CellInfoLarge;
import cell.CellInfoRecord;
import cell.CellInfoMini;
import cell.CellInfoCompact;
import cell.CellInfoExtra;

import env.Environment;

import app.core.CellMessage;
import app.core.CellMessageBuilder;
import app.core.DispatchHolder;
import app.core.LocationMessage;
import messages.LocationMessageBuilder;

import common.AddressFormatter;

import app.core.AppContext;
import app.core.AppInfo;

import app.config.RemoteConfig;

import wifi.ApRecord;

import scan.CellScan;

import beacon.BeaconRecord;
import beacon.IBeaconRecord;

import cell.CellInfo;
import cell.LacCellRecord;
import cell.CellInfoNr;
import cell.CellInfoLte;
import cell.CellInfoWcdma;
import cell.CellInfoGsm;

import location.ExtLocation;

import points.ScanPoint;

import context.RequestContext;

import engine.LocationEngine;

import sample.LocationSource;

import records.BeaconItem;
import connection.HardwareAddress;

import envelope.SecureEnvelope;
import envelope.KeyHolder;
import sample.LocationSample;

import connection.ConnectionInfo;
import accesspoints.ApList;
import connection.NeighborInfo;

import app.tunnel.TaskWrapper;

import logs.LogBuffer;

import app.state.SystemStateSource;
import app.motion.WifiSource;

import app.scan.LazySystemStateProvider;
import app.scan.LazyWifiProvider;

import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;

/**
 * Location request data builder
 * Fills the request payload from scan results and location data
 */
public abstract class RequestDataBuilder {

    /**
     * Stays null until the first LTE or WCDMA cell in fillCellList reads the remote "newapicol"
     * flag; after that every later call reuses the cached value, and nothing in this class resets
     * it.
     */
    public static Boolean newApiColumns = null;
    /**
     * When non-null, buildRequest passes it to a new SecureEnvelope and attaches the envelope to
     * the payload; while it is null no envelope is sent.
     */
    public static byte[] sessionKey = null;

    /**
     * Sorts access points in default mode, and also orders the bucket that age mode samples when
     * the bucket is larger than the slots left.
     */
    public static final ScanComparator defaultComparator = new ScanComparator(8);
    /**
     * Sorts access points when ConfigStore.sortMode is "age"; the age of the first entry after
     * this sort is the reference for trimming.
     */
    public static final ScanComparator ageComparator = new ScanComparator(7);
    /**
     * mixComparator sorts beacons when ConfigStore.mode is "mix", and sourceComparator on the next
     * line sorts them in any other mode.
     */
    public static final ScanComparator mixComparator = new ScanComparator(5);
    public static final ScanComparator sourceComparator = new ScanComparator(6);
    public static final ScanComparator signalComparator = new ScanComparator(9);
    public static final ScanComparator cellComparator = new ScanComparator(10);
    public static final ScanComparator wifiComparator = new ScanComparator(11);

    /**
     * Does not clamp: any value outside the signed byte range -128..127 is replaced by
     * defaultValue. For example clamp127(200, 127) gives 127, clamp127(-60, -113) gives -60 and
     * clamp127(-200, -113) gives -113.
     */
    public static byte clamp127(int value, int defaultValue) {
        return (byte) ((value > 127 || value < -128) ? defaultValue : value);
    }

    /**
     * Copies the engine's last location into the request. version is set to 2 before the usability
     * check, so it is set even when the method returns early with no location fields filled.
     */
    public static void fillLocation(RequestContext target) {
        target.version = 2;
        AmapLocation lastLocation = LocationEngine.getInstance().getLastLocation();
        if (!AmapLocation.isUsable(lastLocation)) {
            return;
        }

        // mockFlag 0 marks a real fix and 1 a mocked one; any other value maps to Undefined with
        // the raw flag stored as its code.
        switch ((byte) lastLocation.mockFlag) {
            case 0:
                target.primaryType = LocationSourceType.Real;
                break;
            case 1:
                target.primaryType = LocationSourceType.Mocking;
                break;
            default:
                target.primaryType = LocationSourceType.Undefined;
                target.primaryType.code = (byte) lastLocation.mockFlag;
                break;
        }

        // Multiplying by 100000, rounding and dividing keeps five decimals, so 39.9087654 becomes
        // 39.90877.
        target.latitude = Math.round(lastLocation.latitude * 100000.0) / 100000.0;
        target.longitude = Math.round(lastLocation.longitude * 100000.0) / 100000.0;
        // The short cast keeps only the low 16 bits of each rounded value.
        target.altitude = (short) Math.round(lastLocation.altitude);
        target.bearing = (short) Math.round(lastLocation.bearing);
        target.speed = (short) Math.round(lastLocation.speed);
        target.accuracy = (short) Math.round(lastLocation.accuracy);
    }

    /**
     * Sends up to 50 beacons taken after sorting the scan's own beacon list in place. Only
     * IBeaconRecord entries among those 50 are converted, so fewer than 50 may be sent even when
     * more beacons were scanned.
     */
    public static void fillBeaconList(RequestContext payload, CellScan scanResult) {
        // A non-positive scan stamp or an empty beacon list leaves beaconRecords unset. This check
        // sits outside the try, so its exceptions reach the caller.
        if (scanResult.scanStamp <= 0 || scanResult.beaconEntries.size() <= 0) {
            return;
        }

        try {
            ArrayList beaconList = scanResult.beaconEntries;
            if (!ConfigStore.mode.equals("mix")) {
                Collections.sort(beaconList, sourceComparator);
            } else {
                Collections.sort(beaconList, mixComparator);
            }

            int count = Math.min(50, beaconList.size());
            if (count <= 0) {
                return;
            }

            long now = SystemClock.elapsedRealtime();
            ArrayListWrapper beaconRecords = new ArrayListWrapper(1);

            for (int i = 0; i < count; i++) {
                BeaconRecord record = (BeaconRecord) beaconList.get(i);
                if (!(record instanceof IBeaconRecord)) {
                    continue;
                }

                IBeaconRecord beacon = (IBeaconRecord) record;
                BeaconItem item = new BeaconItem();
                // cellId starts as a fresh DispatchHolder(12) and keeps it when the MAC encoding
                // below throws.
                item.cellId = new DispatchHolder(12);
                item.cellKey = "00000000000000000000000000000000";
                item.mcc = 0;
                item.mnc = 0;
                item.rssi = 0;
                item.ageSec = 0;

                String uuid = beacon.uuid;
                // The UUID is accepted only when it has 32 UTF-8 bytes once dashes are removed, as
                // a standard 8-4-4-4-12 hex UUID does; it is then stored with its dashes still in
                // place.
                if (uuid.replaceAll("-", "").getBytes(Charset.forName("UTF-8")).length == 32) {
                    item.cellKey = uuid;
                }

                item.mcc = beacon.major;
                item.mnc = beacon.minor;
                // An RSSI outside -128..127 is sent as 127.
                item.rssi = clamp127(beacon.rssi, 127);
                item.ageSec = 0;

                // Age in whole seconds is filled only in mix mode and stays 0 otherwise; for
                // example now 50000 ms and a timestamp of 47500 ms give 2, since integer division
                // drops the remainder.
                if (ConfigStore.mode.equals("mix")) {
                    item.ageSec = (int) ((now - beacon.timestamp) / 1000);
                }

                item.tac = beacon.txPower;
                item.earfcn = beacon.advInterval;
                item.isNr = beacon.connectable ? 1 : 0;
                item.bandA = beacon.dataA;
                item.bandB = beacon.dataB;

                // When the address cannot be encoded, the beacon is still sent with the default
                // cellId.
                try {
                    item.cellId = new DispatchHolder(ApRecord.encodeMac(beacon.address));
                } catch (Exception ignored) {
                }

                beaconRecords.add(item);
            }

            // Assigned only after the loop, so an exception partway through leaves beaconRecords
            // unset; the catch only logs.
            payload.beaconRecords = beaconRecords;
        } catch (Exception e) {
            CameraUtils.logThrowable("RequestDataBuilder", e);
        }
    }

    /**
     * Build upload payload and optionally include raw extraBytes.
     *
     * @param payload request object to fill
     * @param scanResult current scan result
     * @param extraBytes raw bytes included when useRemoteApList is set
     * @param remoteApList scan points added to the payload
     * @param sessionKeyText value stored as the payload's session tag
     * @param wifiEnabled sets bit 0 of the flags
     * @param cellEnabled clears bit 1 of the flags when set, sets it otherwise
     * @param useRemoteApList whether extraBytes is included
     * @param historyLimit count passed to the location history lookup
     */
    public static void buildRequest(RequestContext payload, CellScan scanResult, byte[] extraBytes,
                                    List remoteApList, String sessionKeyText, boolean wifiEnabled,
                                    boolean cellEnabled, boolean useRemoteApList, int historyLimit) {
        // One outer try covers every step: an exception in a step without its own catch,
        // fillLocation included, stops all remaining steps and leaves only the fields set so far.
        try {
            // With wifiEnabled true and cellEnabled false the flags end as 1 | 2 = 3; with
            // wifiEnabled false and cellEnabled true they end as 0. Bits 2 and 3 are always
            // cleared.
            WifiRecord flags = new WifiRecord();
            if (wifiEnabled) {
                flags.value = (short) 1;
            } else {
                flags.value = (short) 0;
            }
            if (!cellEnabled) {
                flags.value |= (1 << 1);
            } else {
                flags.value &= ~(1 << 1);
            }
            flags.value &= ~(1 << 2);
            flags.value &= ~(1 << 3);
            payload.wifiRecord = flags;

            payload.key = AppInfo.getKey(AppContext.context);
            payload.appVersion = ConfigStore.appVersion;
            payload.channelName = ConfigStore.appChannel;
            payload.deviceId = Environment.getDeviceId();
            payload.os = "android".concat(Environment.getOsVersion());

            // Needs at least three SIM entries; {"a", "b", "c"} with carrier name "X" gives
            // "ca,X". With fewer entries the carrier info is an empty string.
            String[] simInfo = Environment.getSimInfo();
            payload.carrierInfo = simInfo.length >= 3
                    ? simInfo[2] + simInfo[0] + "," + Environment.getCarrierName()
                    : "";

            payload.ssid = "";
            payload.bssid = "";

            try {
                String mac = "";
                if (AddressFormatter.isBlank(mac)) {
                    mac = "00:00:00:00:00:00";
                }
                DispatchHolder macValue = new DispatchHolder(12);
                macValue.parseMacAddress(mac);
                payload.macAddress = macValue;
            } catch (Exception ex) {
                CameraUtils.logThrowable("RequestDataBuilder", ex);
            }

            payload.model = Environment.getModel();
            payload.deviceBrand = Environment.getBrand();
            payload.tag = sessionKeyText;
            payload.timezone = Environment.getTimezone();
            payload.networkOperator = AddressFormatter.getNetworkOperator();

            // The code is narrowed to a byte before matching; 0, 1 and 2 map to Unknown, Cellular
            // and Wifi, and any other code maps to Undefined with the raw code stored on it.
            byte networkCode = (byte) AddressFormatter.getNetworkType();
            NetworkType networkType;
            switch (networkCode) {
                case 0:
                    networkType = NetworkType.Unknown;
                    break;
                case 1:
                    networkType = NetworkType.Cellular;
                    break;
                case 2:
                    networkType = NetworkType.Wifi;
                    break;
                default:
                    networkType = NetworkType.Undefined;
                    networkType.code = networkCode;
                    break;
            }
            payload.secondaryType = networkType;

            // fillLocation has no catch of its own, so its exceptions end buildRequest here; the
            // four fills after it log their own failures and let the next one run.
            fillLocation(payload);
            fillCellList(payload, scanResult);
            fillWifiList(payload, scanResult);
            fillBeaconList(payload, scanResult);
            // History is requested with historyLimit and then capped again at 127 entries inside
            // fillGpsList.
            fillGpsList(payload, LocationEngine.getInstance().getLocationList(historyLimit));

            // The envelope is built on every call but attached only when the static sessionKey is
            // non-null.
            SecureEnvelope secureEnvelope = new SecureEnvelope();
            secureEnvelope.mode = 1;
            secureEnvelope.extra = null;
            secureEnvelope.keyBytes = null;
            secureEnvelope.keyHolder = new KeyHolder();
            TaskWrapper cache = new TaskWrapper(11, false);
            cache.queue = new PriorityQueue<>(3);
            secureEnvelope.cache = cache;

            if (sessionKey != null) {
                secureEnvelope.setKey(sessionKey);
                payload.secureEnvelope = secureEnvelope;
            } else {
                payload.secureEnvelope = null;
            }

            // Log text is attached as bytes only when it is not blank, and the holder is left off
            // otherwise; getBytes() with no argument uses the platform default charset.
            TypedHolder rawLogHolder = new TypedHolder(9, false);
            rawLogHolder.target = new byte[0];
            LogBuffer logBuffer = LogBuffer.INSTANCE;
            String logData;
            // read and reset the shared buffer in one step
            synchronized (logBuffer) {
                logData = logBuffer.toString();
                logBuffer.clear();
            }
            if (!AddressFormatter.isBlank(logData)) {
                rawLogHolder.target = logData.getBytes();
                payload.typedHolder = rawLogHolder;
            } else {
                payload.typedHolder = null;
            }

            if (useRemoteApList) {
                payload.extraBytes = extraBytes;
            } else {
                payload.extraBytes = null;
            }

            // Located cells and nearby points are filled last, after the envelope and log data;
            // remark is always an empty string.
            fillLocatedCellList(payload, scanResult);
            payload.remark = "";

            fillNearbyList(payload, remoteApList);
            payload.bootId = Environment.getBootId();
        } catch (Exception e) {
            CameraUtils.logThrowable("RequestDataBuilder", e);
        }
    }

    /**
     * Converts up to 127 history locations, in list order, into samples of coordinates, accuracy,
     * source and age in seconds measured against the wall clock.
     */
    public static void fillGpsList(RequestContext payload, ArrayList history) {
        try {
            // getClass() on the clock throws if it is null; the catch logs that and leaves
            // locationSamples unset.
            AppContext.clock.getClass();
            long nowMs = System.currentTimeMillis();
            // At most 127 history entries are sent. A null history throws and is logged, leaving
            // locationSamples unset.
            int count = Math.min(127, history.size());
            if (count <= 0) {
                return;
            }

            ArrayListWrapper gpsList = new ArrayListWrapper(4);
            for (int i = 0; i < count; i++) {
                AmapLocation location = (AmapLocation) history.get(i);
                LocationSample entry = new LocationSample();
                entry.latitude = 0.0;
                entry.longitude = 0.0;
                entry.accuracy = 0;
                entry.source = LocationSource.GPS;
                entry.time = 0;

                entry.latitude = location.latitude;
                entry.longitude = location.longitude;
                int accuracy = Math.round(location.accuracy);
                // Accuracy is rounded and held within 0..65535 before the short cast, which keeps
                // the 16-bit pattern: 40000 is stored as -25536, and an unsigned reading gives
                // 40000 back.
                entry.accuracy = (short) (accuracy < 0 ? 0 : (accuracy > 65535 ? 65535 : accuracy));

                // Only ExtLocation carries a source code, and other locations use "100". A code
                // that is not a number or lies outside -128..127, such as "300", makes parsing
                // throw, as does any failure in the lookup, and the source becomes UNKNOWN.
                String sourceCode = location instanceof ExtLocation ? ((ExtLocation) location).sourceCode : "100";
                try {
                    entry.source = LocationSource.fromCode(Byte.parseByte(sourceCode));
                } catch (Exception ignored) {
                    entry.source = LocationSource.UNKNOWN;
                }

                // A location time in the future gives age 0, and anything past 65535 seconds is
                // held at 65535 before the short cast.
                int age = (int) ((nowMs - location.time) / 1000);
                entry.time = (short) (age < 0 ? 0 : (age > 65535 ? 65535 : age));
                gpsList.add(entry);
            }
            payload.locationSamples = gpsList;
        } catch (Exception e) {
            CameraUtils.logThrowable("RequestDataBuilder", e);
        }
    }

    /**
     * Build encoded message entries for the located cells
     */
    public static ArrayList buildEncodedList(CellScan cellScan) {
        // Returns a new empty list when located entries are null or empty; otherwise it returns
        // one built message per located entry, in list order, including entries whose class
        // matches none of the branches.
        ArrayList encoded = new ArrayList();
        if (cellScan.locatedEntries == null || cellScan.locatedEntries.isEmpty()) {
            return encoded;
        }

        AppContext.clock.getClass();
        SystemClock.elapsedRealtime();

        ArrayList entries = cellScan.locatedEntries;
        int size = entries.size();
        int index = 0;
        while (index < size) {
            CellInfo cell = (CellInfo) entries.get(index);
            index++;
            LocationMessageBuilder holder = (LocationMessageBuilder) LocationMessage.DEFAULT.newBuilder();
            long age = cell.elapsedRealtimeMs;
            holder.markDirty();

            if (cell instanceof CellInfoNr) {
                CellInfoNr nr = (CellInfoNr) cell;
                int mcc = 0;
                try {
                    // An MCC that does not parse as an integer is passed on as 0.
                    mcc = Integer.parseInt(nr.mcc);
                } catch (Exception ignored) {
                }
                CellInfo.normalizeKey(nr.mnc);
                int sig = nr.signal;
                int rssi = nr.earfcnVal;
                writeLocationEntry(holder, mcc, sig, rssi);
            } else if (cell instanceof LacCellRecord) {
                CellInfo.normalizeKey(((LacCellRecord) cell).mcc);
                holder.ensureMutable();
                ((LocationMessage) holder.message).getClass();
                holder.ensureMutable();
                ((LocationMessage) holder.message).getClass();
                holder.markDirty();

                CellMessageBuilder cellBuilder = (CellMessageBuilder) CellMessage.DEFAULT.newBuilder();
                cellBuilder.ensureMutable();
                ((CellMessage) cellBuilder.message).getClass();
                cellBuilder.ensureMutable();
                ((CellMessage) cellBuilder.message).getClass();
                cellBuilder.ensureMutable();
                ((CellMessage) cellBuilder.message).getClass();
                cellBuilder.ensureMutable();
                ((CellMessage) cellBuilder.message).getClass();
                cellBuilder.ensureMutable();
                ((CellMessage) cellBuilder.message).getClass();
                CellMessage cellMessage = (CellMessage) cellBuilder.build();
                holder.ensureMutable();
                ((LocationMessage) holder.message).getClass();
            } else if (cell instanceof CellInfoGsm) {
                CellInfoGsm gsm = (CellInfoGsm) cell;
                int mcc = 0;
                try {
                    mcc = Integer.parseInt(gsm.mcc);
                } catch (Exception ignored) {
                }
                CellInfo.normalizeKey(gsm.mnc);
                int sig = gsm.signal;
                int rssi = gsm.tacVal;
                writeLocationEntry(holder, mcc, sig, rssi);
            } else if (cell instanceof CellInfoLte) {
                CellInfoLte lte = (CellInfoLte) cell;
                int mcc = 0;
                try {
                    mcc = Integer.parseInt(lte.mcc);
                } catch (Exception ignored) {
                }
                CellInfo.normalizeKey(lte.mnc);
                int sig = lte.signal;
                int rssi = lte.tacVal;
                writeLocationEntry(holder, mcc, sig, rssi);
            } else if (cell instanceof CellInfoWcdma) {
                CellInfoWcdma wcdma = (CellInfoWcdma) cell;
                int mcc = 0;
                try {
                    mcc = Integer.parseInt(wcdma.mcc);
                } catch (Exception ignored) {
                }
                CellInfo.normalizeKey(wcdma.mnc);
                int sig = wcdma.signal;
                int rssi = wcdma.tacVal;
                writeLocationEntry(holder, mcc, sig, rssi);
            }
            encoded.add(holder.build());
        }
        return encoded;
    }

    public static void writeLocationEntry(LocationMessageBuilder holder, int code, int signal, int tac) {
        holder.ensureMutable();
        ((LocationMessage) holder.message).getClass();
        holder.ensureMutable();
        ((LocationMessage) holder.message).getClass();
        holder.ensureMutable();
        ((LocationMessage) holder.message).getClass();
        holder.ensureMutable();
        ((LocationMessage) holder.message).getClass();
        holder.ensureMutable();
        ((LocationMessage) holder.message).getClass();
        holder.markDirty();
        holder.ensureMutable();
        ((LocationMessage) holder.message).getClass();
        Math.min(0xFFFFL, Math.max(0L, tac));
        holder.ensureMutable();
        ((LocationMessage) holder.message).getClass();
        holder.ensureMutable();
        ((LocationMessage) holder.message).getClass();
    }

    /**
     * Fills the connected access point and a sorted, capped list of scanned access points. Age
     * mode sends up to 50 and, when more were scanned, keeps only those within 5 seconds of the
     * first entry's age; default mode sends the first 25 in default order.
     */
    public static void fillWifiList(RequestContext payload, CellScan cellScan) {
        try {
            boolean ageSort = ConfigStore.sortMode.equals("age");
            int limit;
            if (ageSort) {
                limit = 50;
            } else {
                limit = 25;
            }

            AppContext.clock.getClass();
            long nowMs = System.currentTimeMillis();
            ApRecord primaryAp = cellScan.primaryAp;
            long encodedMac = (primaryAp != null) ? primaryAp.macLong : 0L;
            // The connected AP is filled only when there is a primary AP with a nonzero MAC.
            if (encodedMac != 0L) {
                ConnectionInfo connectedAp = new ConnectionInfo();
                // The connection starts with a zero address, an empty name and zero readings, and
                // the lines below replace them from the primary AP.
                connectedAp.address = new HardwareAddress(new DispatchHolder(12).raw);
                connectedAp.name = "";
                connectedAp.rssi = 0;
                connectedAp.ageSec = 0;
                connectedAp.metered = false;

                DispatchHolder macHolder = new DispatchHolder(12);
                macHolder.parseMacAddress(ApRecord.encodeMac(encodedMac));
                connectedAp.address = new HardwareAddress(macHolder.raw);
                // An RSSI outside -128..127 is sent as -113.
                connectedAp.rssi = clamp127(cellScan.primaryAp.rssiValue, -113);
                primaryAp = cellScan.primaryAp;
                connectedAp.name = primaryAp.ssidText;

                // Age is measured in seconds against the wall clock and held within 0..65535.
                int age = (int) ((nowMs - primaryAp.timeMs) / 1000);
                connectedAp.ageSec = (short) (age > 65535 ? 65535 : (age < 0 ? 0 : age));
                ((SystemStateSource) AppContext.services.getSystemStateSource()).getClass();
                // The getClass() call above throws if the service lookup returns null; the metered
                // state itself comes from the lazily created provider.
                connectedAp.metered = LazySystemStateProvider.INSTANCE.isNetworkMetered();

                short wifiStandard = 0;
                ((WifiSource) AppContext.services.getWifiSource()).getClass();
                short currentStandard = (short) LazyWifiProvider.INSTANCE.getWifiStandard();
                // Each element from 1 to 7 maps to one of 0, 1, 4, 5, 6, 7 or 8, and the loop
                // stops at the first mapped value equal to the current standard. An element
                // outside 1..7 throws, and the outer catch then ends the method before
                // payload.connection or the neighbor list is set.
                int[] randomStates = FieldType.permutation(7);
                // keep the Wi-Fi standard only when it is one of the known values
                for (int i : randomStates) {
                    switch (i) {
                        case 1:
                            i = 0;
                            break;
                        case 2:
                            i = 1;
                            break;
                        case 3:
                            i = 4;
                            break;
                        case 4:
                            i = 5;
                            break;
                        case 5:
                            i = 6;
                            break;
                        case 6:
                            i = 7;
                            break;
                        case 7:
                            i = 8;
                            break;
                        default:
                            throw null;
                    }

                    if (currentStandard == i) {
                        wifiStandard = (short) i;
                        break;
                    }
                }
                // Stays 0 when the current standard matches none of the mapped values.
                connectedAp.wifiStandard = wifiStandard;
                payload.connection = connectedAp;
            }

            // An empty scan list returns here, but the connected AP filled above stays in the
            // payload.
            if (cellScan.apEntries.size() <= 0) {
                return;
            }

            // Sorting and trimming act on the scan's own list, so cellScan.apEntries is changed in
            // place.
            ArrayList apList = cellScan.apEntries;
            if (ageSort) {
                Collections.sort(apList, ageComparator);
                int minAge = (int) ((nowMs - ((ApRecord) apList.get(0)).timeMs) / 1000);
                // Trimming runs only when there are more than limit entries; otherwise the sorted
                // list is used as it is.
                if (apList.size() > limit) {
                    // Buckets are keyed by age in seconds and walked in the order
                    // ScanComparator(4) gives; records more than 5 seconds older than the
                    // reference age are dropped and never sent.
                    TreeMap<Integer, List<ApRecord>> buckets = new TreeMap<>(new ScanComparator(4));
                    for (Object element : apList) {
                        ApRecord record = (ApRecord) element;
                        int recAge = (int) ((nowMs - record.timeMs) / 1000);
                        if (recAge - minAge <= 5) {
                            // A lookup that misses creates the bucket, and put stores it back
                            // under the same age key.
                            List<ApRecord> bucket = buckets.get(recAge);
                            if (bucket == null) {
                                bucket = new ArrayList<>();
                            }
                            bucket.add(record);
                            buckets.put(recAge, bucket);
                        }
                    }

                    // Whole buckets are added while they fit. The first bucket that does not fit
                    // is sorted, sampled evenly into the slots left, and then the loop stops, so
                    // later buckets are never used.
                    ArrayList<ApRecord> trimmed = new ArrayList<>();
                    for (Map.Entry<Integer, List<ApRecord>> entry : buckets.entrySet()) {
                        List<ApRecord> bucketList = entry.getValue();
                        if (bucketList.size() <= limit - trimmed.size()) {
                            trimmed.addAll(entry.getValue());
                        } else {
                            Collections.sort(bucketList, defaultComparator);
                            int remain = limit - trimmed.size();
                            ArrayList<ApRecord> sampled = new ArrayList<>();
                            try {
                                int size = bucketList.size();
                                if (size > remain) {
                                    // pick evenly spaced entries to fill the remaining slots
                                    double step = (size * 1.0d) / remain;
                                    for (int i = 0; i < remain; i++) {
                                        int src = (int) (i * step);
                                        if (src >= size) {
                                            break;
                                        }
                                        sampled.add(bucketList.get(src));
                                    }
                                    bucketList = sampled;
                                }
                            } catch (Exception ex) {
                                CameraUtils.logThrowable("RequestDataBuilder", ex);
                                bucketList = sampled;
                            }
                            if (bucketList.size() > 0) {
                                trimmed.addAll(bucketList);
                            }
                            break;
                        }
                    }
                    // The trimmed list may hold fewer than limit entries when the 5-second window
                    // drops records.
                    apList.clear();
                    apList.addAll(trimmed);
                }
            } else {
                Collections.sort(apList, defaultComparator);
            }

            int used = Math.min(limit, apList.size());
            if (used <= 0) {
                return;
            }

            ApList packedAps = new ApList();
            packedAps.ageSec = 0;
            // A null entry is skipped but still counts against used, so fewer than used items may
            // be packed.
            for (int i = 0; i < used; i++) {
                ApRecord source = (ApRecord) apList.get(i);
                if (source == null) {
                    continue;
                }

                NeighborInfo item = new NeighborInfo();
                item.address = new HardwareAddress(new DispatchHolder(12).raw);
                item.name = "";
                item.rssi = 0;
                item.ageSec = 0;
                item.channel = 0;

                item.address = new HardwareAddress(new DispatchHolder(ApRecord.encodeMac(source.macLong)).raw);

                int age = (int) ((nowMs - source.timeMs) / 1000);
                item.ageSec = (short) (age > 65535 ? 65535 : (age < 0 ? 0 : age));
                item.channel = (short) source.channelNo;
                item.rssi = clamp127(source.rssiValue, -113);

                // SSIDs are sent for every entry in default mode but only for the first ten in age
                // mode; the rest keep an empty name.
                if (!ageSort || i < 10) {
                    String ssid = source.ssidText;
                    if (AddressFormatter.isBlank(ssid)) {
                        ssid = "";
                    } else {
                        // Asterisks become dots. A name of 32 or more UTF-8 bytes, or one that
                        // fails to encode, is replaced by its list index, so a 40-byte name at
                        // index 3 is sent as "3".
                        ssid = ssid.replace("*", ".");
                        try {
                            if (ssid.getBytes("UTF-8").length >= 32) {
                                ssid = String.valueOf(i);
                            }
                        } catch (Exception ex) {
                            ssid = String.valueOf(i);
                        }
                    }
                    item.name = ssid;
                }
                packedAps.add(item);
            }

            AppContext.clock.getClass();
            // The list's age uses the scan's elapsed-realtime stamp on the monotonic clock, not
            // the wall clock used for each item, and is held within 0..65535 seconds.
            long offset = (int) ((SystemClock.elapsedRealtime() - cellScan.scanElapsed) / 1000);
            packedAps.ageSec = (short) (offset > 65535 ? 65535 : (offset < 0 ? 0 : offset));
            payload.neighbors = packedAps;
        } catch (Exception ex) {
            CameraUtils.logThrowable("RequestDataBuilder", ex);
        }
    }

    /**
     * Converts up to 127 scan points into NearbyPoint records of age, coordinates, accuracy and a
     * range triple, each value held to the range its field allows.
     */
    public static void fillNearbyList(RequestContext payload, List nearbyList) {
        try {
            // A null or empty list leaves nearbyPoints unset.
            if (nearbyList == null || nearbyList.size() <= 0) {
                return;
            }

            AppContext.clock.getClass();
            long nowMs = System.currentTimeMillis();
            int count = Math.min(127, nearbyList.size());
            ArrayListWrapper items = new ArrayListWrapper(0);
            for (int i = 0; i < count; i++) {
                NearbyPoint record = new NearbyPoint();
                record.time = 0;
                record.secondary = 0;
                record.primary = 0;
                record.tertiary = 0;
                record.range = null;

                ScanPoint item = (ScanPoint) nearbyList.get(i);
                // A negative age, meaning a point time in the future, leaves time at 0; an age
                // above 65535 is held at 65535.
                int offset = (int) ((nowMs - item.timeMs) / 1000);
                if (offset >= 0 && offset <= 65535) {
                    record.time = offset;
                } else if (offset > 65535) {
                    record.time = 65535;
                }

                // Coordinates arrive as degrees times 10^7; they are rounded to five decimals, set
                // to seven decimals with rounding mode 4 (HALF_UP) and scaled back. For example
                // latE7 399087654 gives 39.9087654, then 39.90877, then 399087700.
                double lat = item.latE7 / 1.0E7d;
                record.secondary = (int) java.lang.Math.round(BigDecimal.valueOf(java.lang.Math.round(lat * 100000.0d) / 100000.0d).setScale(7, 4).doubleValue() * 1.0E7d);

                double lon = item.lonE7 / 1.0E7d;
                record.primary = (int) java.lang.Math.round(BigDecimal.valueOf(java.lang.Math.round(lon * 100000.0d) / 100000.0d).setScale(7, 4).doubleValue() * 1.0E7d);

                int accuracy = item.accuracy;
                // A negative accuracy leaves tertiary at 0.
                if (accuracy >= 0 && accuracy <= 65535) {
                    record.tertiary = accuracy;
                } else if (accuracy > 65535) {
                    record.tertiary = 65535;
                }

                int typeId = item.typeId;
                int source = item.offset;
                int status = item.sub;
                // Out-of-range parts fall back to the defaults set here: typeId 0, offset 63 and
                // sub 0. The kept ranges are 0..7, -64..63 and 0..63, which fit 3 bits, 7 signed
                // bits and 6 bits; an offset of 80 is sent as 63.
                RangeHolder range = new RangeHolder(1);
                range.typeId = 0;
                range.offset = 63;
                range.sub = 0;
                if (typeId >= 0 && typeId <= 7) {
                    range.typeId = typeId;
                }
                if (source >= -64 && source <= 63) {
                    range.offset = source;
                }
                if (status >= 0 && status <= 63) {
                    range.sub = status;
                }

                record.range = range;
                items.add(record);
            }
            payload.nearbyPoints = items;
        } catch (Exception ex) {
            CameraUtils.logThrowable("RequestDataBuilder", ex);
        }
    }

    /**
     * Turns up to 127 located cells into short records of area code, cell ID and age, choosing the
     * record type by the cell's class and skipping other classes. A null located list throws, is
     * logged, and leaves cellInfos unset.
     */
    public static void fillLocatedCellList(RequestContext payload, CellScan scan) {
        try {
            int itemCount = Math.min(127, scan.locatedEntries.size());
            if (itemCount <= 0) {
                return;
            }

            ArrayListWrapper entryList = new ArrayListWrapper(2);
            for (int i = 0; i < itemCount; i++) {
                CellInfo cellInfo = (CellInfo) scan.locatedEntries.get(i);
                AppContext.clock.getClass();
                // Ages here use elapsed realtime, so wall-clock changes do not affect them; each
                // record holds the age within 0..65535 seconds in its signal or strength field.
                int offset = (int) ((SystemClock.elapsedRealtime() - cellInfo.elapsedRealtimeMs) / 1000);

                Object record;
                if (cellInfo instanceof CellInfoNr) {
                    CellInfoNr nr = (CellInfoNr) cellInfo;
                    CellInfoV5 shortRecord = new CellInfoV5();
                    shortRecord.areaCode = nr.lac;
                    shortRecord.cellId = nr.cellId;
                    shortRecord.signal = (short) (offset > 65535 ? 65535 : (offset < 0 ? 0 : offset));
                    record = shortRecord;
                } else if (cellInfo instanceof LacCellRecord) {
                    LacCellRecord lac = (LacCellRecord) cellInfo;
                    CellInfoV2 mini = new CellInfoV2();
                    mini.signal = 0;
                    // Uses the same field mapping as the LacCellRecord branches of fillCellList,
                    // so keep the two in step.
                    mini.systemId = lac.systemId;
                    mini.networkId = lac.networkId;
                    mini.baseId = lac.stationId;
                    mini.signal = (short) (offset > 65535 ? 65535 : (offset < 0 ? 0 : offset));
                    record = mini;
                } else if (cellInfo instanceof CellInfoGsm) {
                    CellInfoGsm gsm = (CellInfoGsm) cellInfo;
                    CellInfoV1 shortRecord = new CellInfoV1();
                    shortRecord.areaCode = gsm.lac;
                    shortRecord.cellId = gsm.cellId;
                    shortRecord.strength = (short) (offset > 65535 ? 65535 : (offset < 0 ? 0 : offset));
                    record = shortRecord;
                } else if (cellInfo instanceof CellInfoLte) {
                    CellInfoLte lte = (CellInfoLte) cellInfo;
                    CellInfoV4 shortRecord = new CellInfoV4();
                    shortRecord.areaCode = lte.lac;
                    shortRecord.cellId = lte.cellId;
                    shortRecord.strength = (short) (offset > 65535 ? 65535 : (offset < 0 ? 0 : offset));
                    record = shortRecord;
                } else if (cellInfo instanceof CellInfoWcdma) {
                    CellInfoWcdma wcdma = (CellInfoWcdma) cellInfo;
                    CellInfoV3 shortRecord = new CellInfoV3();
                    shortRecord.strength = 0;
                    shortRecord.areaCode = wcdma.lac;
                    shortRecord.cellId = wcdma.cellId;
                    shortRecord.strength = (short) (offset > 65535 ? 65535 : (offset < 0 ? 0 : offset));
                    record = shortRecord;
                } else {
                    continue;
                }
                entryList.add(record);
            }
            payload.cellInfos = entryList;
        } catch (Exception ex) {
            CameraUtils.logThrowable("RequestDataBuilder", ex);
        }
    }

    /**
     * Copies the scan's cell tag and converts up to 127 scanned cells into records chosen by
     * class. Non-extended NR and LAC cells are not listed; each is written to payload.basicCell or
     * payload.compactCell, so a later one replaces an earlier one. All other converted cells go
     * into cellRecords in scan order.
     */
    public static void fillCellList(RequestContext payload, CellScan cellScan) {
        try {
            AppContext.clock.getClass();
            long nowMs = System.currentTimeMillis();
            if (!AddressFormatter.isBlank(cellScan.cellTag)) {
                payload.cellTag = cellScan.cellTag;
            }

            int count = Math.min(127, cellScan.cellEntries.size());
            if (count <= 0) {
                return;
            }

            ArrayListWrapper cellList = new ArrayListWrapper(3);
            for (int i = 0; i < count; i++) {
                CellInfo cellInfo = (CellInfo) cellScan.cellEntries.get(i);
                // A negative timestamp gives age 0; otherwise the age is seconds since the
                // timestamp on the wall clock, held within 0..65535 when each record stores it.
                long age = cellInfo.timestamp < 0 ? 0 : (int) ((nowMs - cellInfo.timestamp) / 1000);

                Object record;
                if (cellInfo instanceof CellInfoNr) {
                    CellInfoNr nr = (CellInfoNr) cellInfo;
                    if (!nr.isExtended) {
                        CellInfoLarge basic = new CellInfoLarge();
                        int mcc = 0;
                        // In every branch an MCC or MNC that fails to parse as an integer is sent
                        // as 0.
                        try {
                            mcc = Integer.parseInt(nr.mcc);
                        } catch (Exception ignored) {
                        }
                        basic.mcc = mcc;

                        int mnc = 0;
                        try {
                            mnc = Integer.parseInt(nr.mnc);
                        } catch (Exception ignored) {
                        }
                        basic.mnc = mnc;

                        basic.lac = nr.lac;
                        basic.cellId = nr.cellId;
                        // In every branch a signal level outside -128..127 is sent as 99.
                        basic.level = clamp127(nr.signal, 99);
                        int ageSec = (int) (age > 65535 ? 65535 : (age < 0 ? 0 : age));
                        basic.signal = (short) ageSec;
                        payload.basicCell = basic;
                        continue;
                    } else {
                        // The placeholder channel, physical ID and bandwidth set first are all
                        // replaced below by the cell's own values.
                        CellInfoLarge large = new CellInfoLarge();
                        large.channel = 32767;
                        large.physicalId = Integer.MAX_VALUE;
                        large.bandwidth = Integer.MAX_VALUE;
                        large.registered = nr.registered;
                        int ageSec = (int) (age > 65535 ? 65535 : (age < 0 ? 0 : age));
                        large.signal = (short) ageSec;
                        large.cellId = nr.cellId;
                        large.lac = nr.lac;

                        int mcc = 0;
                        try {
                            mcc = Integer.parseInt(nr.mcc);
                        } catch (Exception ignored) {
                        }
                        large.mcc = mcc;

                        int mnc = 0;
                        try {
                            mnc = Integer.parseInt(nr.mnc);
                        } catch (Exception ignored) {
                        }
                        large.mnc = mnc;
                        large.level = clamp127(nr.signal, 99);

                        // The channel is held within 0..65535 before the short cast, so values
                        // above 32767 keep only their 16-bit pattern.
                        int band = nr.earfcnVal;
                        int value = band > 65535 ? 65535 : (band < 0 ? 0 : band);
                        large.channel = (short) value;
                        large.physicalId = nr.pciVal;
                        large.bandwidth = nr.rsrpVal;
                        record = large;
                    }
                } else if (cellInfo instanceof LacCellRecord) {
                    LacCellRecord lac = (LacCellRecord) cellInfo;
                    if (!lac.isExtended) {
                        CellInfoCompact compact = new CellInfoCompact();
                        compact.baseId = lac.stationId;
                        compact.time = lac.pciVal;
                        compact.kind = lac.earfcnVal;
                        compact.systemId = lac.systemId;
                        compact.networkId = lac.networkId;

                        int mcc = 0;
                        try {
                            mcc = Integer.parseInt(lac.mcc);
                        } catch (Exception ignored) {
                        }
                        compact.mcc = mcc;
                        compact.level = clamp127(lac.signal, 99);

                        int ageSec = (int) (age > 65535 ? 65535 : (age < 0 ? 0 : age));
                        compact.signal = (short) ageSec;
                        payload.compactCell = compact;
                        continue;
                    } else {
                        CellInfoCompact info = new CellInfoCompact();
                        info.registered = lac.registered;

                        int mcc = 0;
                        try {
                            mcc = Integer.parseInt(lac.mcc);
                        } catch (Exception ignored) {
                        }
                        info.mcc = mcc;
                        info.systemId = lac.systemId;
                        info.networkId = lac.networkId;
                        info.baseId = lac.stationId;
                        int ageSec = (int) (age > 65535 ? 65535 : (age < 0 ? 0 : age));
                        info.signal = (short) ageSec;
                        info.level = clamp127(lac.signal, 99);
                        info.time = lac.pciVal;
                        info.kind = lac.earfcnVal;
                        record = info;
                    }
                } else if (cellInfo instanceof CellInfoGsm) {
                    CellInfoGsm gsm = (CellInfoGsm) cellInfo;
                    // Every placeholder set here except bandwidth is replaced below from the cell,
                    // so a GSM record always carries Integer.MAX_VALUE as its bandwidth.
                    CellInfoMini mini = new CellInfoMini();
                    mini.mcc = 65535;
                    mini.mnc = 65535;
                    mini.lac = 0;
                    mini.cellId = 0;
                    mini.level = 99;
                    mini.signal = 0;
                    mini.channel = 32767;
                    mini.physicalId = Integer.MAX_VALUE;
                    mini.bandwidth = Integer.MAX_VALUE;
                    mini.registered = gsm.registered;

                    int mcc = 0;
                    try {
                        mcc = Integer.parseInt(gsm.mcc);
                    } catch (Exception ignored) {
                    }
                    mini.mcc = mcc;

                    int mnc = 0;
                    try {
                        mnc = Integer.parseInt(gsm.mnc);
                    } catch (Exception ignored) {
                    }
                    mini.mnc = mnc;
                    mini.lac = gsm.lac;
                    mini.cellId = gsm.cellId;

                    int ageSec = (int) (age > 65535 ? 65535 : (age < 0 ? 0 : age));
                    mini.signal = (short) ageSec;
                    mini.level = clamp127(gsm.signal, 99);

                    int value = gsm.tacVal;
                    value = value > 65535 ? 65535 : (value < 0 ? 0 : value);
                    mini.channel = (short) value;
                    mini.physicalId = gsm.pciVal;
                    record = mini;
                } else if (cellInfo instanceof CellInfoLte) {
                    CellInfoLte lte = (CellInfoLte) cellInfo;
                    CellInfoRecord record2 = new CellInfoRecord();
                    record2.mcc = 65535;
                    record2.mnc = 65535;
                    record2.lac = 0;
                    record2.cellId = 0;
                    record2.level = 99;
                    record2.signal = 0;
                    record2.channel = 32767;
                    record2.physicalId = Integer.MAX_VALUE;
                    record2.bandwidth = Integer.MAX_VALUE;
                    record2.registered = lte.registered;

                    int mcc = 0;
                    try {
                        mcc = Integer.parseInt(lte.mcc);
                    } catch (Exception ignored) {
                    }
                    record2.mcc = mcc;

                    int mnc = 0;
                    try {
                        mnc = Integer.parseInt(lte.mnc);
                    } catch (Exception ignored) {
                    }
                    record2.mnc = mnc;
                    record2.lac = lte.lac;
                    record2.cellId = lte.cellId;

                    int ageSec = (int) (age > 65535 ? 65535 : (age < 0 ? 0 : age));
                    record2.signal = (short) ageSec;
                    record2.level = clamp127(lte.signal, 99);

                    int value = lte.tacVal;
                    value = value > 65535 ? 65535 : (value < 0 ? 0 : value);
                    record2.channel = (short) value;
                    record2.physicalId = lte.pciVal;

                    int rsrp = lte.rsrpVal;
                    int rsrq = lte.rsrqVal;
                    int rssnr = lte.snrVal;
                    int cqi = lte.ecVal;
                    int earfcn = lte.earfcnVal;

                    // Read from remote config only once; the cached value also controls the WCDMA
                    // branch below.
                    if (newApiColumns == null) {
                        newApiColumns = RemoteConfig.instance.getBoolean("newapicol", false);
                    }
                    // pack the clamped and offset signal values into one int
                    if (newApiColumns) {
                        // Each value is clamped one step past its range and shifted to a positive
                        // byte: rsrp becomes 1..100, rsrq 1..50, rssnr 1..73 and cqi 1..102. For
                        // example rsrp -100, rsrq -10, rssnr 5 and cqi 15 give 42, 36, 37 and 17,
                        // packed as 42<<24 | 36<<16 | 37<<8 | 17. Without the flag, the raw
                        // earfcnVal is sent instead.
                        if (rsrp < -140) {
                            rsrp = -141;
                        } else if (rsrp > -43) {
                            rsrp = -42;
                        }
                        rsrp += 142;

                        if (rsrq < -44) {
                            rsrq = -45;
                        } else if (rsrq > 3) {
                            rsrq = 4;
                        }
                        rsrq += 46;

                        if (rssnr < -30) {
                            rssnr = -31;
                        } else if (rssnr > 40) {
                            rssnr = 41;
                        }
                        rssnr += 32;

                        if (cqi < 0) {
                            cqi = -1;
                        } else if (cqi > 99) {
                            cqi = 100;
                        }
                        cqi += 2;

                        // rsrp sits in the top byte, and its largest value, 100, keeps the sign
                        // bit clear.
                        earfcn = (rsrp << 24) | (rsrq << 16) | (rssnr << 8) | cqi;
                    }
                    record2.bandwidth = earfcn;
                    record = record2;
                } else {
                    // Cells of any other class are skipped.
                    if (!(cellInfo instanceof CellInfoWcdma)) continue;

                    CellInfoWcdma wcdma = (CellInfoWcdma) cellInfo;
                    CellInfoExtra record3 = new CellInfoExtra();
                    record3.mcc = 65535;
                    record3.mnc = 65535;
                    record3.lac = 0;
                    record3.cellId = 0;
                    record3.level = 99;
                    record3.signal = 0;
                    record3.channel = 32767;
                    record3.physicalId = Integer.MAX_VALUE;
                    record3.bandwidth = Integer.MAX_VALUE;
                    record3.registered = wcdma.registered;

                    int mcc = 0;
                    try {
                        mcc = Integer.parseInt(wcdma.mcc);
                    } catch (Exception ignored) {
                    }
                    record3.mcc = mcc;

                    int mnc = 0;
                    try {
                        mnc = Integer.parseInt(wcdma.mnc);
                    } catch (Exception ignored) {
                    }
                    record3.mnc = mnc;

                    int ageSec = (int) (age > 65535 ? 65535 : (age < 0 ? 0 : age));
                    record3.signal = (short) ageSec;
                    record3.lac = wcdma.lac;
                    record3.cellId = wcdma.cellId;
                    record3.level = clamp127(wcdma.signal, 99);

                    int value = wcdma.tacVal;
                    value = value > 65535 ? 65535 : (value < 0 ? 0 : value);
                    record3.channel = (short) value;
                    record3.physicalId = wcdma.pciVal;

                    // With the flag off the record gets Integer.MAX_VALUE. With it on, rsrp goes
                    // to bits 16 and up, rsrq (clamped to -24..101, plus 25) to bits 8 to 15, and
                    // cqi (clamped to -1..98, plus 2) to the low byte. For example rsrp -90, rsrq
                    // -12 and cqi 20 give 52, 13 and 22, packed as 52<<16 | 13<<8 | 22.
                    int rsrp = wcdma.earfcnVal;
                    int rsrq = wcdma.rsrpVal;
                    int cqi = wcdma.ecVal;

                    if (newApiColumns == null) {
                        newApiColumns = RemoteConfig.instance.getBoolean("newapicol", false);
                    }
                    if (!newApiColumns) {
                        value = Integer.MAX_VALUE;
                    } else {
                        if (rsrp < -140) {
                            rsrp = -141;
                        } else if (rsrp > 100) {
                            rsrp = -42;
                        }
                        rsrp += 142;

                        if (rsrq < -23) {
                            rsrq = -24;
                        } else if (rsrq > 100) {
                            rsrq = 101;
                        }
                        rsrq += 25;

                        value = cqi < 0 ? -1 : (cqi > 97 ? ((byte) 98) : (byte) cqi);
                        value += 2;
                        value = (rsrp << 16) | (rsrq << 8) | value;
                    }
                    record3.bandwidth = value;
                    record = record3;
                }
                cellList.add(record);
            }
            // Assigned only after the loop, so an exception partway through leaves cellRecords
            // unset, though basicCell or compactCell may already have been set.
            payload.cellRecords = cellList;
        } catch (Exception e) {
            CameraUtils.logThrowable("RequestDataBuilder", e);
        }
    }
}
