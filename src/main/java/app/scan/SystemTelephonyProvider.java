/*
 * Cellular information facade: each CellProvider method forwards to one CellMonitor built on first
 * use through LazyProvider.getOrCreate. createValue resolves the shared TelephonyManager held by
 * SystemAccess, attaches the subscription manager, and creates callback objects depending on the
 * API level and on whether the calling thread has a Looper. The priority-API flag is read from
 * remote config as the last step.
 */
package app.scan;

import app.core.AppContext;
import app.cell.CellListener;
import app.cell.CellProvider;
import app.config.RemoteConfig;
import app.location.CellInfoListener;
import app.location.CellMonitor;
import app.location.PhoneStateAdapter;
import app.system.SystemAccess;
import app.location.token.TaskRunner;
import app.thread.CallContext;
import camerax.utils.CameraUtils;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.List;

public final class SystemTelephonyProvider extends LazyProvider implements CellProvider {

    public static final SystemTelephonyProvider INSTANCE;

    static {
        INSTANCE = new SystemTelephonyProvider();
    }

    @Override
    public final boolean removeCellUpdate(CellListener listener) {
        return ((CellProvider) this.getOrCreate()).removeCellUpdate(listener);
    }

    @Override
    public final Object createValue() {
        CellMonitor monitor = new CellMonitor();
        monitor.lastUpdateTime = 0L;
        // Starts false and is replaced at the end by the sys_priorityNewApi remote flag, which
        // also defaults to false.
        monitor.usePriorityApi = false;
        // Checked again inside the SystemAccess class lock, so the manager is fetched from the
        // application context once and shared with other users of SystemAccess.
        if (SystemAccess.telephonyManager == null) {
            synchronized (SystemAccess.class) {
                if (SystemAccess.telephonyManager == null) {
                    SystemAccess.telephonyManager = (TelephonyManager) AppContext.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                }
            }
        }
        // A null manager is only logged; the monitor is still built and stores null.
        if (SystemAccess.telephonyManager == null) {
            CameraUtils.logWarning("SystemServerHelper", "get null phone manager");
        }
        monitor.telephonyManager = SystemAccess.telephonyManager;
        monitor.subscriptionManager = SystemAccess.getSubscriptionManager();
        // CellInfoListener is created only on API 29 and above; below that cellInfoCallback is not
        // set here.
        if (Build.VERSION.SDK_INT >= 29) {
            monitor.cellInfoCallback = new CellInfoListener(monitor, 0);
        }
        // Without a looper on this thread the work is posted to a worker instead
        if (Looper.myLooper() == null) {
            AppContext.handlerFactory.create(AppContext.looperContext, null).post(new TaskRunner(monitor, 4));
        } else {
            // On a thread with a Looper the phone state listener is created directly; in the other
            // branch phoneStateListener is not set here.
            monitor.phoneStateListener = new PhoneStateAdapter(monitor, 0);
        }
        monitor.usePriorityApi = RemoteConfig.instance.getBoolean("sys_priorityNewApi", false);
        return monitor;
    }

    @Override
    public final String getNetworkOperator() {
        return ((CellProvider) this.getOrCreate()).getNetworkOperator();
    }

    @Override
    public final List getCellList() {
        return ((CellProvider) this.getOrCreate()).getCellList();
    }

    @Override
    public final int getNetworkType() {
        return ((CellProvider) this.getOrCreate()).getNetworkType();
    }

    @Override
    public final int getSignalDbm() {
        return ((CellProvider) this.getOrCreate()).getSignalDbm();
    }

    @Override
    public final int getSimState() {
        return ((CellProvider) this.getOrCreate()).getSimState();
    }

    @Override
    public final boolean hasLocationPermission() {
        return ((CellProvider) this.getOrCreate()).hasLocationPermission();
    }

    @Override
    public final boolean requestCellUpdate(CellListener listener, CallContext context) {
        return ((CellProvider) this.getOrCreate()).requestCellUpdate(listener, context);
    }
}
