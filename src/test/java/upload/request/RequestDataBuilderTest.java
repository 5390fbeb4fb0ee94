/*
 * Robolectric tests of RequestDataBuilder. Each test fills static config, the LocationEngine
 * singleton and a CellScan by hand, runs buildRequest or a single fill step, and checks the fields
 * of the resulting RequestContext. newApiColumns, the newapicol flag and the engine's last fix and
 * history are shared static or singleton state. setUp sets them and tearDown clears them, so
 * results don't depend on test order. The first test also passes the filled request to
 * PayloadConverter, checking that the converter reads what the builder wrote.
 */
package upload.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;

import app.codec.PayloadConverter;
import app.config.RemoteConfig;
import app.core.AppContext;
import app.messages.Range;
import app.messages.Settings2;
import app.scan.LazyWifiProvider;
import app.scan.LazySystemStateProvider;

import beacon.IBeaconRecord;

import cell.CellInfoCompact;
import cell.CellInfoExtra;
import cell.CellInfoLte;
import cell.CellInfoRecord;
import cell.CellInfoV2;
import cell.CellInfoV4;
import cell.CellInfoWcdma;
import cell.LacCellRecord;

import com.amap.location.support.bean.location.AmapLocation;

import config.ConfigStore;

import connection.NeighborInfo;

import context.RequestContext;

import engine.LocationEngine;

import java.util.ArrayList;
import java.util.Arrays;

import location.ExtLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import points.ScanPoint;

import records.BeaconItem;

import sample.LocationSample;

import scan.CellScan;
import scan.NearbyPoint;

import wifi.ApRecord;

@RunWith(RobolectricTestRunner.class)
public class RequestDataBuilderTest {

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        // the host installs the device providers
        AppContext.services.systemStateSource = LazySystemStateProvider.INSTANCE;
        AppContext.services.wifiSource = LazyWifiProvider.INSTANCE;
        // Reset in both setUp and tearDown, so each test starts from null whatever a previous test
        // left here.
        RequestDataBuilder.newApiColumns = null;
        // The flag is on by default; the second test removes it to reach the other branch.
        RemoteConfig.instance.config.put("newapicol", true);
        ConfigStore.mode = "mix";
        ConfigStore.sortMode = "";
    }

    @After
    public void tearDown() {
        RemoteConfig.instance.config.remove("newapicol");
        RequestDataBuilder.newApiColumns = null;
        // The engine is a singleton, so the fix and history one test installs would otherwise
        // reach the next test.
        LocationEngine.getInstance().lastLocation = null;
        LocationEngine.getInstance().history.clear();
    }

    /**
     * Only the TAC varies, so a test can pick one that overflows a signed 16-bit value (40000) or
     * one that fits (100).
     */
    private static CellInfoLte lte(int tac) {
        CellInfoLte c = new CellInfoLte();
        c.mcc = "460";
        c.mnc = "01";
        c.lac = 4321;
        c.cellId = 98765L;
        c.signal = -90;
        c.tacVal = tac;
        c.pciVal = 7;
        c.rsrpVal = -100;
        c.rsrqVal = -10;
        c.snrVal = 10;
        c.ecVal = 5;
        c.earfcnVal = 1650;
        c.timestamp = System.currentTimeMillis();
        c.elapsedRealtimeMs = SystemClock.elapsedRealtime();
        return c;
    }

    /**
     * The AP's time is set ageMs before now, which is what the age mode compares.
     */
    private static ApRecord ap(long mac, int rssi, long ageMs, String ssid) {
        ApRecord a = new ApRecord();
        a.macLong = mac;
        a.rssiValue = rssi;
        a.timeMs = System.currentTimeMillis() - ageMs;
        a.ssidText = ssid;
        a.channelNo = 6;
        return a;
    }

    /** The request carries flags, the fix, cells, APs, beacons, history and nearby points. */
    @Test
    public void buildRequestFillsTheNetworkLocationRequest() {
        AmapLocation fix = new AmapLocation("gps", 0, 0);
        fix.latitude = 39.9087654;
        fix.longitude = 116.3974779;
        fix.altitude = 50.4;
        fix.speed = 3.6f;
        fix.bearing = 270.2f;
        // 40000 doesn't fit a signed 16-bit value; the test expects it as -25536 in the location
        // sample.
        fix.accuracy = 40000f;
        fix.time = System.currentTimeMillis();
        LocationEngine.getInstance().lastLocation = fix;
        LocationEngine.getInstance().history.add(fix);

        CellScan scan = new CellScan();
        scan.scanStamp = System.currentTimeMillis();
        scan.scanElapsed = SystemClock.elapsedRealtime();
        CellInfoLte cell = lte(40000);
        scan.cellEntries.add(cell);
        scan.locatedEntries.add(cell);
        scan.primaryAp = ap(0x112233445566L, -50, 0, "home");
        scan.apEntries.add(ap(0xA1L, -70, 0, "weak"));
        scan.apEntries.add(ap(0xA2L, -40, 0, "strong*net"));
        IBeaconRecord beacon = new IBeaconRecord();
        beacon.uuid = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
        beacon.major = 10;
        beacon.minor = 20;
        beacon.rssi = -60;
        beacon.timestamp = SystemClock.elapsedRealtime();
        scan.beaconEntries.add(beacon);
        ScanPoint point = new ScanPoint();
        point.latE7 = 399087654;
        point.lonE7 = 1163974779;
        point.accuracy = 30;
        point.timeMs = System.currentTimeMillis();

        RequestContext request = new RequestContext();
        // With flags true, false, true the test expects wifiRecord value 3 and the extra bytes
        // kept; with false, true, false the next test expects 0 and null.
        RequestDataBuilder.buildRequest(request, scan, new byte[]{1}, Arrays.asList(point), "tag1", true, false, true, 5);

        assertEquals(3, request.wifiRecord.value);
        assertEquals("tag1", request.tag);
        // Coordinates are expected rounded to five decimals: 39.9087654 to 39.90877. Altitude
        // 50.4, bearing 270.2 and speed 3.6 become 50, 270 and 4, so speed rounds rather than
        // truncates.
        assertEquals(39.90877, request.latitude, 1e-9);
        assertEquals(116.39748, request.longitude, 1e-9);
        assertEquals(50, request.altitude);
        assertEquals(270, request.bearing);
        assertEquals(4, request.speed);
        assertEquals(0, request.primaryType.code);

        CellInfoRecord rec = (CellInfoRecord) request.cellRecords.get(0);
        // TAC 40000 is expected as a signed short: 40000 - 65536 = -25536.
        assertEquals(-25536, rec.channel);
        // With newapicol on, the test expects this value instead of the earfcn 1650 it expects
        // when the flag is absent.
        assertEquals(0x2A242A07, rec.bandwidth);
        assertEquals(98765L, rec.cellId);
        CellInfoV4 located = (CellInfoV4) request.cellInfos.get(0);
        assertEquals(4321, located.areaCode);

        LocationSample sample = (LocationSample) request.locationSamples.get(0);
        assertEquals(39.9087654, sample.latitude, 0);
        assertEquals(116.3974779, sample.longitude, 0);
        assertEquals(-25536, sample.accuracy);

        // E7 points come out rounded to the nearest 100, i.e. five decimals: 399087654 to
        // 399087700 and 1163974779 to 1163974800. secondary holds latitude and primary holds
        // longitude.
        assertEquals(399087700, ((NearbyPoint) request.nearbyPoints.get(0)).secondary);
        assertEquals(1163974800, ((NearbyPoint) request.nearbyPoints.get(0)).primary);
        assertEquals("home", request.connection.name);
        // The AP added second but with the stronger RSSI (-40) comes first, and the '*' in its
        // SSID comes out as '.'.
        NeighborInfo strongest = (NeighborInfo) request.neighbors.get(0);
        assertEquals("strong.net", strongest.name);
        assertEquals(-40, strongest.rssi);
        BeaconItem item = (BeaconItem) request.beaconRecords.get(0);
        assertEquals(beacon.uuid, item.cellKey);
        assertNull(request.secureEnvelope);
        assertEquals(1, request.extraBytes[0]);

        // the converter reads what the builder filled
        Settings2 license = PayloadConverter.buildLicenseInfo(request);
        assertEquals(3, license.wifiValue);
        // The rounded 39.90877 comes out scaled by a million as 39908770.
        assertEquals(39908770, license.latitude);
        Range range = (Range) PayloadConverter.buildLocationList(request).get(0);
        // The -25536 the builder stored comes back as 40000, matching -25536 & 0xFFFF.
        assertEquals(40000, range.channel);
    }

    /** WCDMA, CDMA and the flag branches; a mocked fix and an off newapicol. */
    @Test
    public void cellRecordsFollowTheirTypeAndTheRemoteFlag() {
        // Here the flag is absent rather than set to false.
        RemoteConfig.instance.config.remove("newapicol");
        AmapLocation fix = new ExtLocation();
        fix.latitude = 30.0;
        fix.longitude = 120.0;
        // A mock flag of 1 is expected to give primaryType code 1 instead of the 0 the plain gps
        // fix gets.
        fix.mockFlag = 1;
        LocationEngine.getInstance().lastLocation = fix;

        CellScan scan = new CellScan();
        scan.cellEntries.add(lte(100));
        CellInfoWcdma w = new CellInfoWcdma();
        w.mcc = "460";
        // An mnc that is not a number is expected to come out as 0, and an earfcn of -90 as
        // Integer.MAX_VALUE.
        w.mnc = "x";
        w.earfcnVal = -90;
        w.timestamp = System.currentTimeMillis();
        scan.cellEntries.add(w);
        LacCellRecord cdma = new LacCellRecord();
        cdma.mcc = "460";
        cdma.systemId = 13824;
        cdma.networkId = 1;
        cdma.stationId = 555;
        // The CDMA record is expected as a CellInfoCompact with stationId as baseId. Because it is
        // also in locatedEntries, it appears again as a CellInfoV2 in cellInfos.
        cdma.isExtended = true;
        scan.cellEntries.add(cdma);
        scan.locatedEntries.add(cdma);

        RequestContext request = new RequestContext();
        // A null point list leaves nearbyPoints null rather than empty.
        RequestDataBuilder.buildRequest(request, scan, new byte[]{1}, null, "t", false, true, false, 5);

        assertEquals(0, request.wifiRecord.value);
        assertEquals(1, request.primaryType.code);
        assertNull(request.extraBytes);
        // With newapicol absent, the LTE bandwidth is the raw earfcn 1650.
        assertEquals(1650, ((CellInfoRecord) request.cellRecords.get(0)).bandwidth);
        CellInfoExtra wcdma = (CellInfoExtra) request.cellRecords.get(1);
        assertEquals(Integer.MAX_VALUE, wcdma.bandwidth);
        assertEquals(0, wcdma.mnc);
        CellInfoCompact compact = (CellInfoCompact) request.cellRecords.get(2);
        assertEquals(13824, compact.systemId);
        assertEquals(555, compact.baseId);
        assertNull(request.nearbyPoints);
        assertEquals(555, ((CellInfoV2) request.cellInfos.get(0)).baseId);
        // the located-cell messages build through the CDMA branch's own cell builder
        assertEquals(1, RequestDataBuilder.buildEncodedList(scan).size());
    }

    /** In "age" mode only APs within 5 s of the youngest are kept, up to 50, SSIDs for the first 10. */
    @Test
    public void ageModeTrimsAccessPointsByAge() {
        ConfigStore.sortMode = "age";
        CellScan scan = new CellScan();
        // Sixty APs are all 1 s old, with RSSI from -50 down to -109. The extra AP is 20 s old
        // with the strongest RSSI, so it lies 19 s behind the youngest, outside the 5 s window.
        for (int i = 0; i < 60; i++) {
            scan.apEntries.add(ap(0x100L + i, -50 - i, 1000L, "n" + i));
        }
        scan.apEntries.add(ap(0x1L, -30, 20000L, "old"));
        RequestContext request = new RequestContext();
        // fillWifiList is called on its own, so no other step of buildRequest runs.
        RequestDataBuilder.fillWifiList(request, scan);

        assertEquals(50, request.neighbors.size());
        // The scan's own list is cut to 50 as well, so the builder changes its input in place.
        assertEquals(50, scan.apEntries.size());
        assertFalse(((NeighborInfo) request.neighbors.get(0)).name.isEmpty());
        // Index 10 is the eleventh AP, the first one sent without an SSID.
        assertEquals("", ((NeighborInfo) request.neighbors.get(10)).name);
        for (Object o : request.neighbors) {
            // The old AP has the strongest signal yet must be absent, so age alone drops it.
            assertFalse("old".equals(((NeighborInfo) o).name));
        }
    }

    /** Nearby points: out-of-range values fall back to the defaults; future times give 0. */
    @Test
    public void nearbyPointRangesFallBackToDefaults() {
        ScanPoint p = new ScanPoint();
        // A time a minute ahead of now is expected to give time 0.
        p.timeMs = System.currentTimeMillis() + 60000;
        // 70000 is above 65535 and is expected back as 65535.
        p.accuracy = 70000;
        // typeId 9 and sub 64 are expected to fall back to 0, while offset -10 is kept.
        p.typeId = 9;
        p.offset = -10;
        p.sub = 64;
        RequestContext request = new RequestContext();
        RequestDataBuilder.fillNearbyList(request, new ArrayList(Arrays.asList(p)));

        NearbyPoint s = (NearbyPoint) request.nearbyPoints.get(0);
        assertEquals(0, s.time);
        assertEquals(65535, s.tertiary);
        assertEquals(0, s.range.typeId);
        assertEquals(-10, s.range.offset);
        assertEquals(0, s.range.sub);
    }
}
