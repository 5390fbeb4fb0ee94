/*
 * Scans for Bluetooth LE advertisements, turns them into beacon records and also manages a classic
 * discovery receiver. startBeaconScan checks permissions and hardware, starts a worker on the
 * shared scan callback and begins a low-latency scan; stopBeaconScan stops the scan and then shuts
 * the worker down. The callback keeps scan results per address. collectRecords later averages
 * their signal strength over a time window and passes them through buildRecord, which picks the
 * iBeacon or basic record type, and fillRecord, which copies device and frame fields into it. The
 * start and stop paths change the callback's scanning flag while holding the callback's lock.
 */
package app.location;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import app.core.AppContext;

import beacon.BasicRecord;
import beacon.BeaconRecord;
import beacon.IBeaconRecord;

import app.thread.CallContext;

import common.ByteUtils;
import app.system.SystemAccess;

import app.core.DispatchHolder;

import common.AddressFormatter;

import provider.BeaconListener;
import provider.ScanProvider;

import request.ScanRequest;

import camerax.utils.CameraUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BeaconScanner implements ScanProvider {
    /**
     * Fetched lazily from the adapter on the first start; it stays null when the adapter offers no
     * LE scanner, and startBeaconScan then returns false.
     */
    public BluetoothLeScanner leScanner;
    /**
     * collectRecords compares this with "mix" to choose between the newest-result path and the
     * whole-window average; any other value takes the average path.
     */
    public String scanMode;
    /**
     * Filled lazily by isBluetoothEnabled, which every readiness check reaches last, so
     * startBeaconScan can use it once isReady has succeeded.
     */
    public BluetoothAdapter adapter;
    /**
     * Shared by start, stop and collectRecords. Its scanning flag and handler are changed under
     * its own monitor, and collectRecords reads its resultsByAddress map.
     */
    public BeaconScanCallback scanCallback;
    public DispatchReceiver receiver;
    /**
     * Keeps startListening from registering the same receiver twice and stopListening from
     * unregistering one that is not registered.
     */
    public boolean receiverRegistered;
    /**
     * Set on each start that passes the readiness checks, and cleared on stop.
     */
    public BeaconListener resultCallback;
    public DispatchHolder resultProcessor;
    /**
     * Holds BeaconRecord entries; fillRecord marks a record as known when its numeric address
     * equals one of theirs. A copy-on-write list can be iterated while other threads change it.
     */
    public CopyOnWriteArrayList knownDevices;
    public ConcurrentHashMap knownResults;


    /**
     * On API 31 and later only BLUETOOTH_SCAN is needed. Earlier releases need both BLUETOOTH and
     * BLUETOOTH_ADMIN, and missing either gives false.
     */
    public static boolean hasScanPermission() {
        if (Build.VERSION.SDK_INT >= 31) {
            return SystemAccess.hasPermission("android.permission.BLUETOOTH_SCAN");
        }
        if (!SystemAccess.hasPermission("android.permission.BLUETOOTH")) {
            return false;
        }
        return SystemAccess.hasPermission("android.permission.BLUETOOTH_ADMIN");
    }

    /**
     * Any exception from the package manager is logged and reported as no LE support.
     */
    public static boolean hasBleFeature() {
        try {
            return SystemAccess.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
        } catch (Exception e) {
            CameraUtils.logThrowable("sysblueprd", e);
            return false;
        }
    }

    @Override
    public final boolean startBeaconScan(BeaconListener listener, CallContext context) {
        try {
            CameraUtils.logVerbose("sysblueprd", "req ibeacon");
            // The permission, location and adapter checks and the LE feature check must all pass;
            // otherwise nothing is changed and false is returned.
            if (isReady() && hasBleFeature()) {
                // The listener is stored before the scanner is known to exist, so a false return
                // for a missing scanner still leaves it set.
                resultCallback = listener;
                if (leScanner == null) {
                    leScanner = adapter.getBluetoothLeScanner();
                }
                if (leScanner != null) {
                    BeaconScanCallback cb = scanCallback;
                    // The worker starts only when the flag was clear, so repeated starts do not
                    // spawn more workers. stopBeaconScan clears the flag under the same lock, so
                    // the next start makes a new one.
                    synchronized (cb) {
                        if (!cb.scanning) {
                            cb.scanning = true;
                            WorkerThread worker = new WorkerThread(cb);
                            worker.start();
                        }
                    }
                    // No filters are passed, so every advertisement reaches the callback.
                    // stopBeaconScan passes this same callback object to stopScan to end this
                    // scan.
                    leScanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
                    return true;
                }
                return false;
            }

            CameraUtils.logVerbose("sysblueprd", "iBeacon not ready");
            return false;
        } catch (Exception e) {
            CameraUtils.logThrowable("sysblueprd", e);
            return false;
        }
    }


    @Override
    public final boolean stopBeaconScan(BeaconListener listener) {
        try {
            CameraUtils.logVerbose("sysblueprd", "remove ibeacon");
            if (isReady() && hasBleFeature()) {
                // The scan is stopped first; then the worker's handler, if set, is emptied and its
                // looper quit, so no queued work runs after the stop.
                if (leScanner != null) {
                    leScanner.stopScan(scanCallback);
                }
                BeaconScanCallback cb = scanCallback;
                synchronized (cb) {
                    if (cb.scanning) {
                        cb.scanning = false;
                        if (cb.handler != null) {
                            cb.handler.removeCallbacksAndMessages(null);
                            cb.handler.getLooper().quit();
                            cb.handler = null;
                        }
                    }
                }
                // Cleared even when no scan was running; the listener argument is not consulted.
                resultCallback = null;
                return true;
            }

            CameraUtils.logVerbose("sysblueprd", "iBeacon not ready");
            return false;
        } catch (Exception e) {
            CameraUtils.logThrowable("sysblueprd", e);
            return false;
        }
    }


    /**
     * Returns an IBeaconRecord when an iBeacon frame is found in the manufacturer data, otherwise
     * a BasicRecord. The rssi argument overrides the record's signal unless it is 0. Any exception
     * gives null, which the instanceof tests in collectRecords drop.
     */
    public final BasicRecord buildRecord(int rssi, ScanResult result) {
        try {
            ScanRecord record = result.getScanRecord();
            BluetoothDevice btDev = result.getDevice();
            // The shared empty array acts as a sentinel: the identity test below sees a different
            // array only when a matching frame was stored in this variable.
            byte[] iBeaconBytes = ByteUtils.EMPTY_BYTES;
            // The search runs only when a scan record exists and its raw bytes are absent or not
            // exactly 30 long; a 30-byte raw record goes straight to a BasicRecord.
            if (record != null && (record.getBytes() == null || record.getBytes().length != 30)) {
                SparseArray manufData = record.getManufacturerSpecificData();
                // Entries are keyed by company id. The loop stops at the first matching entry, so
                // later matches are ignored.
                if (manufData != null && manufData.size() != 0) {
                    for (int i = 0, size = manufData.size(); i < size; ++i) {
                        int id = manufData.keyAt(i);
                        byte[] bytes = (byte[]) manufData.get(id);
                        // Apple manufacturer data (id 76) holding an iBeacon frame (type 0x02, length 0x15)
                        if (id == 76 && bytes != null && bytes.length == 23 && bytes[0] == 2 && bytes[1] == 21) {
                            iBeaconBytes = bytes;
                            break;
                        }
                    }
                }
            }

            BasicRecord beaconRecord = (iBeaconBytes == ByteUtils.EMPTY_BYTES) ? new BasicRecord() : new IBeaconRecord();
            fillRecord(btDev, beaconRecord, rssi, result, iBeaconBytes);
            return beaconRecord;
        } catch (Exception e) {
            CameraUtils.logThrowable("sysblueprd", e);
            return null;
        }
    }


    /**
     * Fills the record in place and returns nothing. A null device leaves the record untouched,
     * and an exception is logged and leaves the fields written so far in place.
     */
    public final void fillRecord(BluetoothDevice btDev, BeaconRecord record, int signal, ScanResult result, byte[] iBeaconBytes) {
        if (btDev != null) {
            try {
                long nanos = 0L;
                if (result != null) {
                    nanos = result.getTimestampNanos();
                }

                // Both cases give milliseconds since boot: the result's nanosecond stamp divided
                // by 1,000,000, or the current elapsed realtime when the stamp is 0 or there is no
                // result. For example, 5,250,000,000 ns becomes 5250 ms.
                if (nanos == 0L) {
                    record.timestamp = SystemClock.elapsedRealtime();
                } else {
                    record.timestamp = nanos / 1000000L;
                }

                // A signal of 0 means no override, so the field keeps whatever it held.
                if (signal != 0) {
                    record.rssi = signal;
                }

                // The address is stored as a number so the known-device check below can compare
                // with ==.
                record.address = AddressFormatter.macToLong(btDev.getAddress());
                // IBeaconRecord is assignable to BasicRecord, since buildRecord stores one in the
                // other. This test must therefore come first, or iBeacon records would take the
                // general branch.
                if (record instanceof IBeaconRecord) {
                    record.type = 10;
                    if (result != null && result.getScanRecord() != null && !TextUtils.isEmpty(result.getScanRecord().getDeviceName())) {
                        record.name = result.getScanRecord().getDeviceName();
                    }

                    // Major and minor are big-endian pairs: bytes 18 and 19 holding 0x01 and 0x02
                    // give 1*256+2 = 258. The last byte is read as a signed value, so txPower lies
                    // in -128..127.
                    if (iBeaconBytes != null) {
                        ((IBeaconRecord)record).uuid = ByteUtils.toUuid(iBeaconBytes);
                        ((IBeaconRecord)record).major = ((iBeaconBytes[18] & 0xFF) << 8) + (iBeaconBytes[19] & 0xFF);
                        ((IBeaconRecord)record).minor = ((iBeaconBytes[20] & 0xFF) << 8) + (iBeaconBytes[21] & 0xFF);
                        ((IBeaconRecord)record).txPower = iBeaconBytes[22];
                    }

                    // Distance is computed only when both txPower and rssi lie in -127..126;
                    // otherwise the distance field keeps its previous value.
                    if (((IBeaconRecord)record).txPower >= -127 && ((IBeaconRecord)record).txPower <= 126 && record.rssi >= -127 && record.rssi <= 126) {
                        // estimated distance from the ratio of RSSI to calibrated tx power
                        int txPower = ((IBeaconRecord)record).txPower;
                        double distance;
                        // Worked example: rssi -70 with txPower -59 gives a ratio of about 1.186,
                        // and the second formula yields about 1.186^7.7095*0.89976+0.111 ≈ 3.47.
                        // With rssi -50 the ratio is 0.847, giving 0.847^10 ≈ 0.19. A zero on
                        // either side gives -1.
                        if (record.rssi != 0 && txPower != 0) {
                            double ratio = record.rssi * 1.0 / txPower;
                            distance = ratio < 1.0 ? Math.pow(ratio, 10.0) : Math.pow(ratio, 7.7095) * 0.89976 + 0.111;
                        } else {
                            distance = -1.0;
                        }
                        ((IBeaconRecord)record).distance = distance;
                    }
                } else if (record instanceof BasicRecord) {
                    // Basic records take the result's own RSSI only when no signal was passed in,
                    // and the result's transmit power on API 26 and later.
                    if (result != null) {
                        if (record.rssi == 0) {
                            record.rssi = result.getRssi();
                        }

                        if (Build.VERSION.SDK_INT >= 26) {
                            ((BasicRecord)record).txPower = result.getTxPower();
                        }

                        if (result.getScanRecord() != null) {
                            byte[] scanRecordBytes = result.getScanRecord().getBytes();
                        }
                    }
                } else if ((Build.VERSION.SDK_INT >= 31 || SystemAccess.hasPermission("android.permission.BLUETOOTH")) && (Build.VERSION.SDK_INT < 31 || SystemAccess.hasPermission("android.permission.BLUETOOTH_CONNECT"))) {
                    int type = btDev.getType();
                    record.name = btDev.getName();
                    record.type = type;
                    BluetoothClass bluetoothDeviceClass = btDev.getBluetoothClass();
                    if (bluetoothDeviceClass != null) {
                        record.majorClass = bluetoothDeviceClass.getMajorDeviceClass();
                        record.deviceClass = bluetoothDeviceClass.getDeviceClass();
                    }

                    // A failed reflective lookup or call is logged, and the device counts as not
                    // connected.
                    boolean isConnected = false;
                    // isConnected is not public API, so it is called by reflection
                    try {
                        Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
                        if (method != null) {
                            method.setAccessible(true);
                            Object value = method.invoke(btDev);
                            if (value instanceof Boolean) {
                                isConnected = (Boolean) value;
                            }
                        }
                    } catch (Exception ex) {
                        CameraUtils.logException(ex, "sysblueprd");
                    }

                    record.connected = isConnected;
                    // Linear search by address; the first match sets known and stops.
                    Iterator devices = knownDevices.iterator();

                    while (devices.hasNext()) {
                        BeaconRecord known = (BeaconRecord) devices.next();
                        if (record.address == known.address) {
                            record.known = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                CameraUtils.logThrowable("sysblueprd", e);
            }
        }
    }


    /**
     * The three checks run in order, and the first failure is logged and returns false. The last
     * check also caches the default adapter.
     */
    public final boolean isReady() {
        if (!hasScanPermission()) {
            CameraUtils.logVerbose("sysblueprd", "no scan permission");
            return false;
        }
        if (!SystemAccess.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            CameraUtils.logVerbose("sysblueprd", "no loc permission");
            return false;
        }
        return isBluetoothEnabled();
    }


    /**
     * Builds a list holding only iBeacon records from the callback's per-address results, each
     * with an RSSI averaged over recent results. validTimeMillis is the window in milliseconds.
     */
    public final List collectRecords(int validTimeMillis) {
        BeaconScanCallback cb = scanCallback;
        ArrayList newRecords = new ArrayList();
        Iterator addresses;
        List resultList;
        long nowNanos;
        // In this mode the last list entry is taken as the newest. An address whose newest result
        // is older than the window is skipped; with validTimeMillis 5000 the limit is
        // 5,000,000,000 ns.
        if (scanMode.equals("mix")) {
            ConcurrentHashMap resultMap = cb.resultsByAddress;
            nowNanos = SystemClock.elapsedRealtimeNanos();

            try {
                addresses = resultMap.keySet().iterator();

                while (addresses.hasNext()) {
                    String address = (String) addresses.next();
                    resultList = (List) resultMap.get(address);
                    if (resultList != null && resultList.size() > 0) {
                        ScanResult lastResult = (ScanResult) resultList.get(resultList.size() - 1);
                        long ageNanos = nowNanos - lastResult.getTimestampNanos();
                        if (ageNanos > (long) validTimeMillis * 1000000L) {
                            continue;
                        }

                        BasicRecord record = null;
                        // newest result within the last second: average the RSSI of that second
                        if (ageNanos <= 1000000000L) {
                            int rssiSum = 0;
                            int count = 0;
                            ScanResult source = null;

                            // Walking from the end, the first result inside the second becomes the
                            // source whose other fields fill the record. RSSIs -60, -64 and -65
                            // sum to -189 over 3, giving -63; Math.round takes -62.5 to -62.
                            for (int j = resultList.size() - 1; j >= 0; --j) {
                                ScanResult result = (ScanResult) resultList.get(j);
                                long age = nowNanos - result.getTimestampNanos();
                                if (age <= 1000000000L) {
                                    if (source == null) {
                                        source = result;
                                    }

                                    rssiSum += result.getRssi();
                                    ++count;
                                }
                            }

                            if (count > 0) {
                                record = cb.scanner.buildRecord(Math.round((float) rssiSum * 1.0F / (float) count), source);
                            }
                        } else {
                            // A newest result between one second and the window old contributes
                            // its single RSSI.
                            record = cb.scanner.buildRecord(lastResult.getRssi(), lastResult);
                        }

                        if (record instanceof IBeaconRecord) {
                            newRecords.add(record);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // An exception while iterating ends the pass silently and returns the records built so
            // far.
            return newRecords;
        } else {
            // Every result strictly younger than the window counts toward the average, unlike the
            // inclusive test above, and the first list entry supplies the remaining fields. The
            // do-while skips missing or empty lists.
            ConcurrentHashMap recordsMap = cb.resultsByAddress;
            nowNanos = SystemClock.elapsedRealtimeNanos();

            try {
                addresses = recordsMap.keySet().iterator();

                while (true) {
                    String address;
                    do {
                        if (!addresses.hasNext()) {
                            return newRecords;
                        }

                        address = (String) addresses.next();
                        resultList = (List) recordsMap.get(address);
                    } while (resultList == null || resultList.size() <= 0);

                    Iterator iter = resultList.iterator();
                    int rssi = 0;
                    int count = 0;

                    while (iter.hasNext()) {
                        ScanResult result = (ScanResult) iter.next();
                        long age = nowNanos - result.getTimestampNanos();
                        if (age < (long) validTimeMillis * 1000000L) {
                            rssi += result.getRssi();
                            ++count;
                        }
                    }

                    if (count > 0) {
                        int averageRssi = Math.round((float) rssi * 1.0F / (float) count);
                        ScanResult firstResult = (ScanResult) resultList.get(0);
                        BasicRecord record = cb.scanner.buildRecord(averageRssi, firstResult);
                        if (record instanceof IBeaconRecord) {
                            newRecords.add(record);
                        }
                    }
                }
            } catch (Exception e) {
                CameraUtils.logThrowable("sysblueprd", e);
                return newRecords;
            }
        }

    }


    /**
     * Registers the discovery receiver once; its found-device broadcasts fill knownResults. A
     * failure is logged and still returns true.
     */
    @Override
    public final boolean startListening(ScanRequest request, CallContext context) {
        try {
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.bluetooth.device.action.FOUND");
                filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
                filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
                AppContext.registerReceiver(AppContext.context, receiver, filter);
                receiverRegistered = true;
            }
        } catch (Exception e) {
            CameraUtils.logThrowable("sysblueprd", e);
        }
        return true;
    }


    @Override
    public final boolean stopListening(ScanRequest request) {
        // Unregistering failures are logged and still return true; false comes back only if the
        // logging itself throws.
        try {
            if (receiverRegistered) {
                AppContext.context.unregisterReceiver(receiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            try {
                CameraUtils.logThrowable("sysblueprd", e);
            } catch (Exception ex) {
                CameraUtils.logThrowable("sysblueprd", ex);
                return false;
            }
        }
        return true;
    }


    @Override
    public final boolean isBluetoothEnabled() {
        // The default adapter is looked up once and cached. No adapter, or any Throwable from the
        // lookup or from isEnabled, gives false.
        try {
            if (adapter == null) {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (adapter != null && adapter.isEnabled()) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }


    @Override
    public final boolean hasPermissions() {
        // Checks scan permission only, while canScan also requires location permission and an
        // enabled adapter.
        return hasScanPermission();
    }


    @Override
    public final boolean canScan() {
        return isReady();
    }
}
