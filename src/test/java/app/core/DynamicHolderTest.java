/*
 * Tests DynamicHolder in the roles its constructors give it: a small offline locator that learns
 * cell positions from reported fixes, a reader of EBML-style variable-width integers, a growable
 * list of longs with bounds checks, and a registry of video and audio MIME pairs. Each test builds
 * its own holder; the tag field is read as a byte count after reading and as the element count of
 * the list.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wifi.ApRecord;

@RunWith(RobolectricTestRunner.class)
public class DynamicHolderTest {

    /**
     * Builds a scan with one cell (given mcc, mnc 0, lac 4011, cid 1234, signal -70) and one AP at
     * -50, both stamped now; only mcc and the serving flag vary between calls.
     */
    private static H4.MiniScan scan(int mcc, boolean serving) {
        J4.MiniCell cell = new J4.MiniCell();
        cell.mcc = mcc;
        cell.mnc = 0;
        cell.lac = 4011;
        cell.cid = 1234;
        cell.serving = serving;
        cell.signal = -70;
        cell.scanTime = System.currentTimeMillis();
        ApRecord ap = new ApRecord();
        ap.macLong = 0x001a2b3c4d5eL;
        ap.timeMs = System.currentTimeMillis();
        ap.rssiValue = -50;
        H4.MiniScan scan = new H4.MiniScan();
        scan.cells.add(cell);
        scan.aps.add(ap);
        return scan;
    }

    @Test
    public void reportedCellsGiveAMiniOfflineFix() {
        DynamicHolder holder = new DynamicHolder(new B.ApSignalComparator(), 0, 1);
        L4.MiniLocation fix = new L4.MiniLocation();
        fix.latitude = 39.9042;
        fix.longitude = 116.4074;
        fix.accuracy = 30;
        fix.time = System.currentTimeMillis();
        // Teaches the holder the fix's position for this scan's cell.
        holder.reportCells(scan(461, true), fix);

        L4.MiniLocation result = holder.buildOfflineResult(scan(461, true), 400);

        assertNotNull(result);
        // A learnt cell gives a fix from the "mini" engine at the learnt position.
        assertEquals("mini", result.engine);
        assertEquals(39.9042, result.latitude, 1e-6);
        assertEquals(116.4074, result.longitude, 1e-6);
        // The accuracy is the 400 passed in, not the 30 of the learnt fix.
        assertEquals(400f, result.accuracy, 0f);
    }

    @Test
    public void miniOfflineFixRules() {
        DynamicHolder holder = new DynamicHolder(new B.ApSignalComparator(), 0, 1);
        L4.MiniLocation fix = new L4.MiniLocation();
        fix.latitude = 30.0;
        fix.longitude = 120.0;
        fix.accuracy = 30;
        fix.time = System.currentTimeMillis();
        // An unknown cell gives no fix.
        assertNull(holder.buildOfflineResult(scan(462, true), 400));
        // A fix coarser than 550 m is not learnt.
        fix.accuracy = 600;
        // The 600 m fix is above the 550 m limit, so it is not learnt.
        holder.reportCells(scan(462, false), fix);
        // Even the fallback accuracy of 2500 gives nothing, which shows the cell was never stored.
        assertNull(holder.buildOfflineResult(scan(462, false), 2500));
        // A non-serving cell is only used as the fallback, with an accuracy above 1000.
        fix.accuracy = 30;
        holder.reportCells(scan(462, false), fix);
        // At 900, below 1000, the non-serving cell is not used; at 2500 it gives the learnt
        // latitude.
        assertNull(holder.buildOfflineResult(scan(462, false), 900));
        assertEquals(30.0, holder.buildOfflineResult(scan(462, false), 2500).latitude, 1e-6);
    }

    @Test
    public void readVarIntReadsEbmlWidths() throws Exception {
        // 0x40 opens a 2-byte value (2); 0x81 a 1-byte value (1); 0x01 an 8-byte value whose seven
        // following bytes make 1 << 32; the final 0x00 has no width marker bit.
        ByteArrayInputStream bytes = new ByteArrayInputStream(new byte[]{0x40, 0x02, (byte) 0x81, 0x01, 0, 0, 1, 0, 0, 0, 0, 0x00});
        // Reads exactly length bytes into the target, or accepts a read of nothing; allowEnd is
        // ignored.
        w1.l_2 input = (target, offset, length, allowEnd) -> bytes.read(target, offset, length) == length || length == 0;
        DynamicHolder reader = new DynamicHolder();

        assertEquals(2, reader.readVarInt(input));
        assertEquals(1, reader.readVarInt(input));
        // An eight-byte size keeps its high bits
        assertEquals(1L << 32, reader.readVarInt(input));
        // A first byte with no marker bit gives Long.MIN_VALUE.
        assertEquals(Long.MIN_VALUE, reader.readVarInt(input));
        // The three values took 2 + 1 + 8 = 11 bytes.
        assertEquals(11, reader.tag);
    }

    @Test
    public void longListGrowsAndChecksBounds() {
        // Eight values are added one by one and as an array, so the list has to grow past its
        // starting size.
        DynamicHolder list = new DynamicHolder(2, 5);
        list.add(7);
        list.add(8);
        list.add(9);
        list.addAll(new long[]{10, 11, 12, 13, 14});

        // tag counts the elements; getAt(2) is the third value added (9), and getAt(7) the last
        // (14).
        assertEquals(8, list.tag);
        assertEquals(9, list.getAt(2));
        assertEquals(14, list.getAt(7));
        // Index 8 equals the size, so it is out of bounds.
        assertThrows(IndexOutOfBoundsException.class, () -> list.getAt(8));
    }

    @Test
    public void registerMimesKeysEachTypeAndTheCatchAll() {
        HashMap<String, Object> map = new HashMap<>();
        DynamicHolder holder = new DynamicHolder(map, 2, 0);

        // Each video type gets one entry per audio type plus one with a null audio type; the null
        // key gathers the audio-only entries, and every entry carries the 2 given to the
        // constructor.
        holder.registerMimes(Collections.singletonList("video/mp4"), Arrays.asList("audio/mp4a-latm", "audio/opus"));

        assertEquals(new LinkedHashSet<>(Arrays.asList(new i0.d("video/mp4", 2, "audio/mp4a-latm"),
                new i0.d("video/mp4", 2, "audio/opus"), new i0.d("video/mp4", 2, null))), map.get("video/mp4"));
        assertEquals(new LinkedHashSet<>(Arrays.asList(new i0.d(null, 2, "audio/mp4a-latm"),
                new i0.d(null, 2, "audio/opus"))), map.get(null));
    }
}
