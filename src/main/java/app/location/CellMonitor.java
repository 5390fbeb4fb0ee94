/*
 * Supplies cell-network data from TelephonyManager, both pushed to one registered CellListener and
 * returned by direct queries for cells, operator, network type, signal and SIM state.
 * requestCellUpdate stores the listener and subscribes phoneStateListener to four kinds of change,
 * and on API 29 or later with usePriorityApi also asks for a fresh cell-info update through
 * cellInfoCallback; removeCellUpdate unsubscribes and clears the listener. getCellList takes one
 * snapshot of all cells, finds the serving cell's location with extractLocation and orders the
 * snapshot with buildCells. Platform exceptions are logged under the "systelprd" tag and turned
 * into false or empty results.
 */
package app.location;

import android.os.Build;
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
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import app.cell.CellListener;
import app.cell.CellProvider;
import app.system.SystemAccess;
import app.thread.CallContext;
import camerax.utils.CameraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cell source ("systelprd"): the phone-state listener and the cell-info callback feed the
 * registered CellListener.
 */
public final class CellMonitor implements CellProvider {
    public long lastUpdateTime;
    /**
     * When true, and only on API 29 or later, requestCellUpdate also asks for a fresh cell scan
     * instead of waiting for the next change.
     */
    public boolean usePriorityApi;
    /**
     * Null makes each telephony query return its default: no registration, an empty list, an empty
     * operator, or an unknown network type or SIM state.
     */
    public TelephonyManager telephonyManager;
    public SubscriptionManager subscriptionManager;
    public CellInfoListener cellInfoCallback;
    public PhoneStateAdapter phoneStateListener;
    /**
     * The listener from the latest requestCellUpdate; removeCellUpdate sets it back to null.
     */
    public volatile CellListener cellListener;
    /**
     * No method in this class assigns it; getSignalDbm copies it into a local first, so a
     * concurrent update cannot swap it between the null check and its use.
     */
    public volatile SignalStrength signalStrength;

    @Override
    public boolean requestCellUpdate(CellListener listener, CallContext context) {
        // Either location permission is enough; without one, or without a TelephonyManager, the
        // listener is not stored and false is returned.
        if (!hasLocationPermission() || telephonyManager == null) {
            return false;
        }
        try {
            cellListener = listener;
            if (phoneStateListener != null) {
                // A later listen call with the same listener replaces this set of events, which
                // removeCellUpdate relies on when it passes LISTEN_NONE.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_INFO
                        | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            }
            // The newer API asks the modem for fresh cells instead of waiting for a change.
            if (usePriorityApi && Build.VERSION.SDK_INT >= 29 && cellInfoCallback != null) {
                // The fresh cell list is delivered to cellInfoCallback on the executor
                // SystemAccess returns.
                telephonyManager.requestCellInfoUpdate(SystemAccess.getExecutor(), cellInfoCallback);
            }
            return true;
        } catch (Exception e) {
            // Any exception is logged under the provider tag and reported as failure.
            CameraUtils.logThrowable("systelprd", e);
            return false;
        }
    }

    @Override
    public boolean removeCellUpdate(CellListener listener) {
        try {
            if (telephonyManager != null && phoneStateListener != null) {
                // A failure here is only logged, so the listener is still cleared and true is
                // still returned.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            CameraUtils.logThrowable("systelprd", e);
        }
        cellListener = null;
        return true;
    }

    @Override
    public boolean hasLocationPermission() {
        return SystemAccess.hasPermission("android.permission.ACCESS_FINE_LOCATION")
                || SystemAccess.hasPermission("android.permission.ACCESS_COARSE_LOCATION");
    }

    @Override
    public List getCellList() {
        try {
            if (telephonyManager != null && hasLocationPermission()) {
                // extractLocation and buildCells walk this same snapshot, so the serving cell is
                // matched against the list it came from.
                List list = telephonyManager.getAllCellInfo();
                return buildCells(list, extractLocation(list));
            }
        } catch (Exception e) {
            CameraUtils.logThrowable("systelprd", e);
        }
        // Empty, never null, when there is no manager, no permission, or an exception.
        return new ArrayList();
    }

    @Override
    public String getNetworkOperator() {
        return telephonyManager != null ? telephonyManager.getNetworkOperator() : "";
    }

    @Override
    public int getNetworkType() {
        try {
            return telephonyManager != null ? telephonyManager.getDataNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
        } catch (Exception e) {
            // 0 is the same value as NETWORK_TYPE_UNKNOWN.
            return 0;
        }
    }

    @Override
    public int getSignalDbm() {
        SignalStrength strength = signalStrength;
        // Before API 29, with no report yet, or with an empty list, the result is 0; otherwise
        // only the first entry's dBm is used.
        if (strength != null && Build.VERSION.SDK_INT >= 29) {
            List<CellSignalStrength> list = strength.getCellSignalStrengths();
            if (!list.isEmpty()) {
                return list.get(0).getDbm();
            }
        }
        return 0;
    }

    @Override
    public int getSimState() {
        return telephonyManager != null ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * The location of the first registered cell: GSM, WCDMA and LTE as lac/tac and cid, CDMA as
     * its base station. Null when no cell is registered.
     */
    public CellLocation extractLocation(List list) {
        if (list == null) {
            return null;
        }
        // A registered cell of any other type, NR for instance, is passed over and the search goes
        // on to the next cell.
        for (Object o : list) {
            CellInfo info = (CellInfo) o;
            // Neighbour cells are skipped, because only a registered cell can give the serving
            // location.
            if (info == null || !info.isRegistered()) {
                continue;
            }
            // One GsmCellLocation carries GSM, WCDMA and LTE alike; for LTE the tac and ci fill
            // the lac and cid slots.
            GsmCellLocation gsm = new GsmCellLocation();
            if (info instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
                gsm.setLacAndCid(id.getLac(), id.getCid());
                return gsm;
            } else if (info instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
                gsm.setLacAndCid(id.getLac(), id.getCid());
                return gsm;
            } else if (info instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
                gsm.setLacAndCid(id.getTac(), id.getCi());
                return gsm;
            } else if (info instanceof CellInfoCdma) {
                CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
                CdmaCellLocation cdma = new CdmaCellLocation();
                cdma.setCellLocationData(id.getBasestationId(), id.getLatitude(), id.getLongitude(),
                        id.getSystemId(), id.getNetworkId());
                return cdma;
            }
        }
        return null;
    }

    /**
     * The cells worth reporting: those with a known id, the serving cell of location first, then
     * the other registered cells, then the neighbours.
     */
    public ArrayList buildCells(List list, CellLocation location) {
        ArrayList serving = new ArrayList();
        ArrayList registered = new ArrayList();
        ArrayList neighbours = new ArrayList();
        // A null list gives an empty result.
        if (list == null) {
            return serving;
        }
        for (Object o : list) {
            CellInfo info = (CellInfo) o;
            // Cells without a usable id, meaning UNAVAILABLE or a type hasId does not know, are
            // dropped even when they are registered.
            if (info == null || !hasId(info)) {
                continue;
            }
            // Example: with the location's cid 5, the input [LTE neighbour ci 7, LTE registered ci
            // 5, GSM registered cid 9] yields [ci 5, cid 9, ci 7]; a null location sends every
            // registered cell to registered.
            if (!info.isRegistered()) {
                neighbours.add(info);
            } else if (matches(info, location)) {
                serving.add(info);
            } else {
                registered.add(info);
            }
        }
        // serving doubles as the result list, with the other two groups appended in that order.
        serving.addAll(registered);
        serving.addAll(neighbours);
        return serving;
    }

    /**
     * Only the four known types can pass, and each is checked on the same id that matches and
     * extractLocation use.
     */
    private static boolean hasId(CellInfo info) {
        if (info instanceof CellInfoGsm) {
            return ((CellInfoGsm) info).getCellIdentity().getCid() != CellInfo.UNAVAILABLE;
        } else if (info instanceof CellInfoWcdma) {
            return ((CellInfoWcdma) info).getCellIdentity().getCid() != CellInfo.UNAVAILABLE;
        } else if (info instanceof CellInfoLte) {
            return ((CellInfoLte) info).getCellIdentity().getCi() != CellInfo.UNAVAILABLE;
        } else if (info instanceof CellInfoCdma) {
            return ((CellInfoCdma) info).getCellIdentity().getBasestationId() != CellInfo.UNAVAILABLE;
        }
        return false;
    }

    /**
     * Compares only the cell id, not lac or tac; a null location, or a CDMA cell against a
     * GSM-style location, gives false.
     */
    private static boolean matches(CellInfo info, CellLocation location) {
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) location;
            if (info instanceof CellInfoGsm) {
                return ((CellInfoGsm) info).getCellIdentity().getCid() == gsm.getCid();
            } else if (info instanceof CellInfoWcdma) {
                return ((CellInfoWcdma) info).getCellIdentity().getCid() == gsm.getCid();
            } else if (info instanceof CellInfoLte) {
                return ((CellInfoLte) info).getCellIdentity().getCi() == gsm.getCid();
            }
        } else if (location instanceof CdmaCellLocation && info instanceof CellInfoCdma) {
            return ((CellInfoCdma) info).getCellIdentity().getBasestationId()
                    == ((CdmaCellLocation) location).getBaseStationId();
        }
        return false;
    }
}
