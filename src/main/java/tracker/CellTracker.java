package tracker;

import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import app.cell.CellListener;
import app.location.PhoneStateAdapter;
import app.scan.SystemTelephonyProvider;
import app.thread.CallContext;
import cell.LacCellRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The core's cell state ("Cgi"): the last serving-cell location and cell list that the phone-state
 * callbacks hand in while the tracker is enabled or active.
 */
public final class CellTracker implements CellListener {
    public final TelephonyManager telephonyManager;
    public volatile boolean enabled;
    public volatile boolean active;
    /** set when a cell-info callback has started an update */
    public volatile boolean pending;
    public long lastUpdateTime;
    public String lastError;
    public SignalStrength signalStrength;
    public CellLocation location;
    public List cells = new ArrayList();
    /** elapsed-realtime ms of the last cell list */
    public long cellTime;
    public boolean outOfService;
    /** the kind-1 adapter: only its branch follows the service state */
    public PhoneStateAdapter serviceListener;

    public CellTracker(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    /** The serving cell as the telephony service reports it; needs the location permission. */
    public CellLocation buildLocation() {
        return telephonyManager.getCellLocation();
    }

    public void onLocation(CellLocation location) {
        if (location != null) {
            this.location = location;
        }
    }

    public void onCellInfo(List cellInfo) {
        if (cellInfo != null) {
            cells = cellInfo;
            cellTime = SystemClock.elapsedRealtime();
        }
        pending = false;
    }

    public List collectCellInfo() {
        return telephonyManager.getAllCellInfo();
    }

    public void setOutOfService(boolean outOfService) {
        this.outOfService = outOfService;
    }

    /** Without service the stored cells are stale: they are dropped. */
    public void onOutOfService() {
        setOutOfService(true);
        location = null;
        cells = new ArrayList();
    }

    /**
     * Takes the cells of the telephony provider (its CellMonitor) and the service state of this
     * tracker's own kind-1 listener; on the caller's looper.
     */
    public void start(CallContext context) {
        enabled = true;
        SystemTelephonyProvider.INSTANCE.requestCellUpdate(this, context);
        try {
            serviceListener = new PhoneStateAdapter(this, 1);
            telephonyManager.listen(serviceListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        } catch (SecurityException e) {
            lastError = e.getMessage();
        }
    }

    public void stop() {
        enabled = false;
        SystemTelephonyProvider.INSTANCE.removeCellUpdate(this);
        if (serviceListener != null) {
            telephonyManager.listen(serviceListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onCellsChanged(List cells) {
        onCellInfo(cells);
    }

    // The request reads each cell's own signal, not the phone's summary
    @Override
    public void onSignalStrength(int gsmDbm, int cdmaDbm, int lteDbm) {
    }

    @Override
    public void onDataConnectionChanged() {
    }

    /**
     * The cells as the request builder and the offline lookup read them: the serving cell first
     * (registered), then the neighbours, stamped with the time they came in.
     */
    public ArrayList scanCells() {
        ArrayList list = new ArrayList();
        long seen = cellTime;
        long stamp = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - seen);
        for (Object o : cells) {
            cell.CellInfo entry;
            if (o instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) o).getCellIdentity();
                entry = fill(new cell.CellInfoLte(), id.getMcc(), id.getMnc(), id.getTac(), id.getCi());
                entry.tacVal = id.getTac();
                entry.pciVal = id.getPci();
                entry.earfcnVal = id.getEarfcn();
                entry.signal = ((CellInfoLte) o).getCellSignalStrength().getDbm();
            } else if (o instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) o).getCellIdentity();
                entry = fill(new cell.CellInfoGsm(), id.getMcc(), id.getMnc(), id.getLac(), id.getCid());
                entry.tacVal = id.getLac();
                entry.pciVal = id.getBsic();
                entry.signal = ((CellInfoGsm) o).getCellSignalStrength().getDbm();
            } else if (o instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) o).getCellIdentity();
                entry = fill(new cell.CellInfoWcdma(), id.getMcc(), id.getMnc(), id.getLac(), id.getCid());
                entry.tacVal = id.getLac();
                entry.pciVal = id.getPsc();
                entry.signal = ((CellInfoWcdma) o).getCellSignalStrength().getDbm();
            } else if (o instanceof CellInfoCdma) {
                CellIdentityCdma id = ((CellInfoCdma) o).getCellIdentity();
                LacCellRecord cdma = new LacCellRecord();
                cdma.systemId = id.getSystemId();
                cdma.networkId = id.getNetworkId();
                cdma.stationId = id.getBasestationId();
                cdma.signal = ((CellInfoCdma) o).getCellSignalStrength().getDbm();
                entry = cdma;
            } else {
                continue;
            }
            entry.registered = ((CellInfo) o).isRegistered();
            entry.valid = true;
            entry.timestamp = stamp;
            entry.elapsedRealtimeMs = seen;
            list.add(entry);
        }
        return list;
    }

    private static cell.CellInfo fill(cell.CellInfo entry, int mcc, int mnc, int lac, long cellId) {
        entry.mcc = String.valueOf(mcc);
        entry.mnc = String.valueOf(mnc);
        entry.lac = lac;
        entry.cellId = cellId;
        return entry;
    }
}
