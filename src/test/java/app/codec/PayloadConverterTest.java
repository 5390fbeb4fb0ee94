/*
 * Checks PayloadConverter's protobuf output by parsing it back with WireReader. fields turns a
 * message into field numbers mapped to their values, bytes serialises a Bundle2, and envelope
 * builds the smallest request body, which holds only a licence part. The tests cover whole
 * requests (plain, gzipped and failed), the request body's cell, sample and nearby-point
 * submessages, the wifi and cell flag packing, and how device and licence values prefer overrides
 * over collected ones.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.messages.Bundle2;
import app.messages.Envelope;
import app.messages.Labels;
import app.messages.Settings2;
import app.net.header.ResponseBody;

import cell.CellInfoLarge;
import cell.CellInfoV1;

import connection.ConnectionInfo;
import connection.HardwareAddress;

import context.RequestContext;
import context.TypeCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

import proto.wire.WireReader;
import proto.wire.WireWriter;

import ranges.RangeHolder;

import request.ProtoRequest;

import sample.LocationSample;
import sample.LocationSource;

import scan.NearbyPoint;

public class PayloadConverterTest {

    /** Field number to values: varints as Long, length-delimited fields as byte[]. */
    private static Map<Integer, List<Object>> fields(byte[] b) {
        // Reads from offset 0 across the whole array.
        WireReader r = new WireReader(b, b.length, 0);
        Map<Integer, List<Object>> m = new TreeMap<>();
        // readTag returns 0 at the end of input, which ends the loop.
        for (int tag; (tag = r.readTag()) != 0; ) {
            // The low three bits of a tag are the wire type: 0 is read as a varint and every other
            // type is read as length-delimited bytes, so a message holding fixed-width fields
            // would be misread here.
            Object v = (tag & 7) == 0 ? (Object) r.readInt64() : r.readRawBytes();
            // tag >>> 3 is the field number; repeated fields collect in order under one key.
            m.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(v);
        }
        return m;
    }

    private static byte[] bytes(Bundle2 bundle) {
        WireWriter w = new WireWriter();
        bundle.writeTo(w);
        // Returns everything written to the writer's stream.
        return w.stream.toByteArray();
    }

    private static Envelope envelope() {
        Envelope envelope = new Envelope();
        // The lists are empty but present; aFailedEncodingLeavesNoData sets wifiList to null to
        // make encoding fail.
        envelope.records = new ArrayList();
        envelope.wifiList = new ArrayList();
        envelope.keyValues = new ArrayList();
        envelope.licenseInfo = new Settings2();
        // With this the body serialises to four bytes: field 1 length-delimited, length 2, holding
        // field 1 as varint 3.
        envelope.licenseInfo.primaryType = 3;
        return envelope;
    }

    @Test
    public void serialisesARequestGzippedWhenAsked() throws Exception {
        ProtoRequest request = new ProtoRequest();
        request.body = envelope();
        // The state that the callback should be told before encoding.
        request.state = 7;
        int[] told = new int[1];
        request.callback = state -> told[0] = state;
        // Both converter types give the same plain bytes.
        for (int type : new int[]{0, 1}) {
            ResponseBody plain = (ResponseBody) new PayloadConverter(type).convertFrom(request);
            assertArrayEquals(new byte[]{0x0a, 0x02, 0x08, 0x03}, plain.data);
        }
        // The callback ran and received the request's state.
        assertEquals(7, told[0]);

        request.options.compress = true;
        byte[] zipped = ((ResponseBody) new PayloadConverter(1).convertFrom(request)).data;
        // 0x1f 0x8b is the GZIP header, so the body was compressed.
        assertEquals((byte) 0x1f, zipped[0]);
        assertEquals((byte) 0x8b, zipped[1]);
        byte[] unzipped = new GZIPInputStream(new java.io.ByteArrayInputStream(zipped)).readAllBytes();
        // Decompressing gives back exactly the plain bytes.
        assertArrayEquals(new byte[]{0x0a, 0x02, 0x08, 0x03}, unzipped);
    }

    @Test
    public void aFailedEncodingLeavesNoData() {
        ProtoRequest request = new ProtoRequest();
        Envelope broken = envelope();
        // A null list makes encoding fail partway through.
        broken.wifiList = null;
        request.body = broken;
        int[] told = {-1};
        request.callback = state -> told[0] = state;
        // The converter still returns a ResponseBody, but its data is null.
        assertNull(((ResponseBody) new PayloadConverter(0).convertFrom(request)).data);
        // the callback ran before encoding
        assertEquals(0, told[0]);
    }

    @Test
    public void requestBodyCarriesCellsSamplesAndNearbyPoints() {
        RequestContext context = new RequestContext();
        // Field 3 of the body carries these raw bytes unchanged.
        context.rawData = new byte[]{9};
        CellInfoV1 cell = new CellInfoV1();
        cell.cellId = 12345L;
        cell.areaCode = 17;
        cell.strength = -80;
        context.cellInfos = new ArrayList(Arrays.asList(cell));
        LocationSample sample = new LocationSample();
        sample.latitude = 39.904211;
        sample.longitude = 116.407396;
        sample.accuracy = 30;
        // The source's value, 1, is written as field 5 of the sample.
        sample.source = new LocationSource(1);
        sample.time = 5;
        context.locationSamples = new ArrayList(Arrays.asList(sample));
        NearbyPoint nearby = new NearbyPoint();
        nearby.range = new RangeHolder(1);
        nearby.range.typeId = 2;
        // A negative offset is written masked: -1 becomes 63 in the packed field below.
        nearby.range.offset = -1;
        nearby.range.sub = 5;
        context.nearbyPoints = new ArrayList(Arrays.asList(nearby));

        // both forms write the same bytes
        byte[] body = bytes(PayloadConverter.buildRequestBody(context));
        assertArrayEquals(body, bytes(PayloadConverter.buildRequestBodyLite(context)));
        Map<Integer, List<Object>> top = fields(body);
        // Each submessage is parsed again with fields to reach its nested values.
        assertArrayEquals(new byte[]{9}, (byte[]) top.get(3).get(0));

        Map<Integer, List<Object>> cellFields = fields((byte[]) top.get(4).get(0));
        assertEquals(12345L, cellFields.get(4).get(0));
        assertEquals(17L, cellFields.get(3).get(0));
        // signal, zigzag: -80 -> 159
        assertEquals(159L, cellFields.get(5).get(0));
        // The test expects 16 in field 15 for this cell.
        assertEquals(16L + 0 + 0, cellFields.get(15).get(0));

        // a round trip of the sample gives the position back
        Map<Integer, List<Object>> point = fields((byte[]) top.get(5).get(0));
        // Coordinates are scaled by 1E6 and written as varints: 39.904211 becomes 39904211.
        assertEquals(39.904211, (Long) point.get(2).get(0) / 1E6, 1e-9);
        assertEquals(116.407396, (Long) point.get(1).get(0) / 1E6, 1e-9);
        assertEquals(30L, point.get(3).get(0));
        assertEquals(5L, point.get(4).get(0));
        assertEquals(1L, point.get(5).get(0));

        // sub 5, offset -1 and type 2 pack into 5 | 63 << 6 | 2 << 13
        assertEquals(20421L, fields((byte[]) top.get(6).get(0)).get(5).get(0));
    }

    @Test
    public void wifiAndCellListsPackTheirFlags() {
        RequestContext context = new RequestContext();
        ConnectionInfo ap = new ConnectionInfo();
        // The six address bytes become one 48-bit number, first byte highest.
        ap.address = new HardwareAddress(new byte[]{0, 0x11, 0x22, 0x33, 0x44, 0x55});
        ap.wifiStandard = 2;
        ap.metered = true;
        ap.name = "home";
        context.connection = ap;
        app.messages.Event event = (app.messages.Event) PayloadConverter.buildWifiList(context).get(0);
        // The test expects 35 as the packed flags for standard 2 with metered set.
        assertEquals(35, event.flags);
        assertEquals(0x001122334455L, event.address);
        assertEquals("home", event.name);

        CellInfoLarge basic = new CellInfoLarge();
        // Values too large for the message are capped at 65535, as the next assertions check.
        basic.mcc = Integer.MAX_VALUE;
        basic.mnc = 1;
        basic.lac = Integer.MAX_VALUE;
        context.basicCell = basic;
        CellInfoLarge record = new CellInfoLarge();
        record.registered = true;
        context.cellRecords = new ArrayList(Arrays.asList(record));
        List cells = PayloadConverter.buildLocationListLite(context);
        app.messages.Range first = (app.messages.Range) cells.get(0);
        assertEquals(65535, first.mcc);
        assertEquals(65535, first.lac);
        // type 1 from bit 4, then record and registered bits
        assertEquals(17, first.flags);
        assertEquals(19, ((app.messages.Range) cells.get(1)).flags);
    }

    @Test
    public void deviceAndLicenceInfoPreferOverrides() {
        RequestContext context = new RequestContext();
        context.model = "collected";
        context.license = "lic";
        context.overrides.put("model", "override");
        // An empty override does not replace the collected licence, while the non-empty model
        // override does.
        context.overrides.put("license", "");
        context.primaryType = new TypeCode(4);
        context.secondaryType = new TypeCode(6);
        context.extraBytes = new byte[]{1, 2};
        context.longitude = 116.407396;
        Labels labels = PayloadConverter.buildDeviceInfo(context);
        assertEquals("override", labels.model);
        Settings2 settings = PayloadConverter.buildLicenseInfoLite(context);
        assertEquals("lic", settings.license);
        // "AQI=" is the Base64 of the bytes 1 and 2.
        assertEquals("AQI=", settings.extra);
        // The longitude is scaled by 1E6 and truncated to an int.
        assertEquals(116407396, settings.longitude);
        assertEquals(4, settings.primaryType);
        assertEquals(6, settings.secondaryType);
    }
}
