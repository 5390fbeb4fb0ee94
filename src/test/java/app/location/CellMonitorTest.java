/*
 * Checks a CellMonitor made by SystemTelephonyProvider under Robolectric with fine location
 * granted. Cell info reaches the CellListener with the serving cell first and a cell of
 * unavailable identity left out. Updates closer than 500 ms apart are dropped. Signal, cell and
 * data-connection changes reach the listener through the shared executor. Nothing arrives after
 * removal or without permission. A monitor made on a thread with no looper gets its phone listener
 * once the main looper runs.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;

import app.cell.CellListener;
import app.core.AppContext;
import app.scan.SystemTelephonyProvider;
import app.system.SystemAccess;
import app.thread.CallContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class CellMonitorTest {
    /**
     * Callbacks can arrive on the executor thread, so the list is synchronized.
     */
    final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    final CellListener listener = new CellListener() {
        public void onCellsChanged(List cells) {
            events.add(cells);
        }

        public void onSignalStrength(int gsmDbm, int cdmaDbm, int lteDbm) {
            events.add("signal " + gsmDbm + " " + lteDbm);
        }

        public void onDataConnectionChanged() {
            events.add("data");
        }
    };
    CellMonitor monitor;

    static CellInfo lte(boolean registered, int ci) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setTac(4011).setCi(ci).build()).build();
    }

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.looperContext = new CallContext(Looper.getMainLooper());
        // Clearing the cached manager keeps a TelephonyManager from an earlier test from being
        // reused.
        SystemAccess.telephonyManager = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        monitor = (CellMonitor) SystemTelephonyProvider.INSTANCE.createValue();
    }

    // The executor has one thread, so a task queued last runs after the adapter's.
    private static void awaitExecutor() throws Exception {
        SystemAccess.getExecutor().submit(() -> { }).get();
    }

    @Test
    public void cellInfoReachesTheListenerServingCellFirstOncePerHalfSecond() {
        monitor.cellListener = listener;
        CellInfo neighbour = lte(false, 99);
        CellInfo serving = lte(true, 1234);
        // Three cells go in and two come out: serving before neighbour, with the registered cell
        // whose ci is UNAVAILABLE dropped.
        monitor.cellInfoCallback.onCellInfo(List.of(neighbour, serving, lte(true, CellInfo.UNAVAILABLE)));
        assertEquals(List.of(List.of(serving, neighbour)), events);

        // A repeat inside 500 ms is dropped; one after it passes.
        monitor.cellInfoCallback.onCellInfo(List.of(serving));
        assertEquals(1, events.size());
        // Backdating the last update by 600 ms puts the next call past the 500 ms gap.
        monitor.lastUpdateTime -= 600L;
        monitor.cellInfoCallback.onCellInfo(List.of(serving));
        assertEquals(2, events.size());
    }

    @Test
    public void phoneStateChangesReachTheCellListener() throws Exception {
        ShadowTelephonyManager tm = shadowOf(monitor.telephonyManager);
        assertTrue(monitor.requestCellUpdate(listener, null));
        // The registration's own first delivery is awaited and cleared, and the last update time
        // is zeroed so the next change is not throttled.
        awaitExecutor();
        events.clear();
        monitor.lastUpdateTime = 0L;

        CellInfo cell = lte(true, 1234);
        tm.setAllCellInfo(List.of(cell));
        // A second change inside 500 ms is dropped before it reaches the executor.
        tm.setAllCellInfo(List.of(lte(true, 1235)));
        tm.setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(List.<CellSignalStrength>of(new CellSignalStrengthGsm(-73, 0, 0))).build());
        monitor.phoneStateListener.onDataConnectionStateChanged(2);
        awaitExecutor();
        assertEquals(3, events.size());
        // Events come from the executor in no fixed order, so their contents are compared as a set
        // after the size check.
        assertEquals(Set.of("signal -73 99", "data", List.of(cell)), new HashSet<>(events));

        assertTrue(monitor.removeCellUpdate(listener));
        // After removal a signal change adds nothing.
        tm.setSignalStrength(SignalStrengthBuilder.newBuilder().build());
        assertEquals(3, events.size());
    }

    @Test
    public void noUpdatesWithoutALocationPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(monitor.requestCellUpdate(listener, null));
        assertFalse(SystemTelephonyProvider.INSTANCE.hasLocationPermission());
    }

    @Test
    public void withoutALooperThePhoneListenerIsMadeOnTheSharedLooper() throws Exception {
        CellMonitor[] made = new CellMonitor[1];
        // The new thread has no looper, so the phone listener cannot be made there.
        Thread t = new Thread(() -> made[0] = (CellMonitor) SystemTelephonyProvider.INSTANCE.createValue());
        t.start();
        t.join();
        // The listener stays null until the main looper runs its posted creation.
        assertNull(made[0].phoneStateListener);
        shadowOf(Looper.getMainLooper()).idle();
        // The created listener's owner links back to the monitor that asked for it.
        assertEquals(made[0], made[0].phoneStateListener.owner);
    }
}
