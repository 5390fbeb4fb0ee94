/*
 * Listens to PhoneStateListener events and routes each one by kind to a CellMonitor or a
 * CellTracker. Monitor paths throttle to 500 ms on the wall clock and hand cell work to the shared
 * executor. Tracker paths run only while the tracker is enabled or active, throttle to 500 ms on
 * the boot clock and update the tracker directly. Signal strength is stored on the owner, and the
 * monitor's listener also receives it in dBm.
 */
package app.location;

import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import app.core.AppContext;

import app.system.SystemAccess;

import app.location.event.DispatchTask;

import app.cell.CellListener;

import task.CellLocationTask;

import tracker.CellTracker;

import java.util.List;

/**
 * Kind 0 casts owner to CellMonitor, and any other kind casts it to CellTracker.
 */
public final class PhoneStateAdapter extends PhoneStateListener {

    public final Object owner;
    public final int kind;


    public PhoneStateAdapter(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    private void onCellInfoChangedForMonitor(List cellInfo) {
        long now = System.currentTimeMillis();
        // Throttled to 500 ms on the wall clock, either way. The work then runs on the shared
        // executor, not on the callback thread.
        if (Math.abs(now - ((CellMonitor) owner).lastUpdateTime) >= 500L) {
            AppContext.clock.getClass();
            ((CellMonitor) owner).lastUpdateTime = System.currentTimeMillis();
            SystemAccess.getExecutor().execute(new DispatchTask(this, cellInfo, 3, false));
        }
    }


    private void onCellInfoChangedForTracker(List cellInfo) {
        try {
            if (((CellTracker) owner).enabled || ((CellTracker) owner).active) {
                long now = SystemClock.elapsedRealtime();
                // The stamp is written only after location and cell info were both delivered. A
                // throw is printed and leaves it unchanged, so the next callback retries at once.
                if (now - ((CellTracker) owner).lastUpdateTime >= 500L) {
                    // Here the tracker builds a fresh location instead of taking one from the
                    // event.
                    CellLocation location = ((CellTracker) owner).buildLocation();
                    ((CellTracker) owner).onLocation(location);
                    ((CellTracker) owner).onCellInfo(cellInfo);
                    ((CellTracker) owner).lastUpdateTime = SystemClock.elapsedRealtime();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    public final void onCellInfoChanged(List cellInfo) {
        switch (kind) {
            case 0: onCellInfoChangedForMonitor(cellInfo);
                break;
            default: onCellInfoChangedForTracker(cellInfo);
                break;
        }
    }


    private void onCellLocationChangedForMonitor(CellLocation location) {
        long now = System.currentTimeMillis();
        // Uses the same throttle as the cell-info path, and both share lastUpdateTime, so a
        // cell-info event suppresses a location event within 500 ms, and the reverse.
        if (Math.abs(now - ((CellMonitor) owner).lastUpdateTime) >= 500L) {
            AppContext.clock.getClass();
            ((CellMonitor) owner).lastUpdateTime = System.currentTimeMillis();
            SystemAccess.getExecutor().execute(new CellLocationTask(this, location, 2, false));
        }
    }


    private void onCellLocationChangedForTracker(CellLocation location) {
        if (((CellTracker) owner).enabled || ((CellTracker) owner).active) {
            long now = SystemClock.elapsedRealtime();
            // Here the event's location is used and the cell info is collected from the tracker,
            // the reverse of the cell-info path.
            if (now - ((CellTracker) owner).lastUpdateTime >= 500L) {
                try {
                    ((CellTracker) owner).onLocation(location);
                    List cellInfo = ((CellTracker) owner).collectCellInfo();
                    ((CellTracker) owner).onCellInfo(cellInfo);
                    ((CellTracker) owner).lastUpdateTime = SystemClock.elapsedRealtime();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }


    @Override
    public final void onCellLocationChanged(CellLocation location) {
        switch (kind) {
            case 0: onCellLocationChangedForMonitor(location);
                break;
            default: onCellLocationChangedForTracker(location);
                break;
        }
    }


    @Override
    public final void onSignalStrengthsChanged(SignalStrength strength) {
        switch (kind) {
            case 0:
                ((CellMonitor) owner).signalStrength = strength;
                if (strength != null) {
                    try {
                        // Nothing is computed without a listener; exceptions from the strength
                        // getters or the listener are swallowed.
                        if (((CellMonitor) owner).cellListener == null) {
                            return;
                        }

                        // The GSM value is scaled as value*2-113, so 20 gives -73 dBm. The CDMA
                        // dBm is passed on as reported.
                        int dBm = strength.getGsmSignalStrength() * 2 - 113;
                        int cdmaDbm = strength.getCdmaDbm();
                        // The LTE value stays 99 on API 29 and later. Earlier releases read it
                        // through the getLteDbm method by reflection, and any failure keeps 99.
                        int lteDbm = 99;
                        try {
                            if (Build.VERSION.SDK_INT >= 29) {
                                lteDbm = 99;
                            } else {
                                lteDbm = (Integer) SignalStrength.class.getDeclaredMethod("getLteDbm").invoke(strength);
                            }
                        } catch (Exception ex) {
                        }
                        ((CellMonitor) owner).cellListener.onSignalStrength(dBm, cdmaDbm, lteDbm);
                    } catch (Exception e) {
                    }
                }
                break;
            default:
                if (strength != null) {
                    ((CellTracker) owner).signalStrength = strength;
                }
                break;
        }
    }


    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // Only kind 1 reaches the tracker; kind 0 and every other kind go to the superclass
        // handler.
        switch (kind) {
            default: super.onServiceStateChanged(serviceState);
                break;
            case 1:
                try {
                    if (!((CellTracker) owner).enabled && !((CellTracker) owner).active) {
                        return;
                    }
                    int state = serviceState.getState();
                    // States other than in service and out of service change nothing.
                    if (state == ServiceState.STATE_IN_SERVICE) {
                        ((CellTracker) owner).setOutOfService(false);
                    } else if (state == ServiceState.STATE_OUT_OF_SERVICE) {
                        ((CellTracker) owner).onOutOfService();
                    }
                } catch (Throwable ignored) {
                }
                break;
        }
    }


    @Override
    public void onDataConnectionStateChanged(int networkType) {
        switch (kind) {
            case 0:
                // Only the monitor reacts, by notifying its listener; the argument is not passed
                // to the listener.
                CellListener listener = ((CellMonitor) owner).cellListener;
                if (listener != null) {
                    listener.onDataConnectionChanged();
                }
                break;
            default: super.onDataConnectionStateChanged(networkType);
                break;
        }
    }
}
