/*
 * Round-trip tests for a tag/varint wire codec. Request messages are written with WireWriter and
 * split back into fields, and a hand-built reply is parsed into a Document. Exact output is
 * checked as hex, and cut-off input is checked for the reader's error messages. message() wraps a
 * lambda as a MessageParser, and bytes() runs its writeTo into a fresh writer. fields() and one()
 * then turn the bytes into per-field lists, whose nested byte arrays can be fed back into
 * fields().
 */
package proto.wire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.core.CodedOutput;
import app.messages.Bundle2;
import app.messages.Document;
import app.messages.Envelope;
import app.messages.Event;
import app.messages.Interval;
import app.messages.Payload;
import app.messages.Range;
import app.messages.Report;
import app.messages.Settings2;
import app.messages.Variant;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import org.junit.Test;

public class WireFormatTest {

    /** Field number to values: varints as Long, length-delimited fields as byte[]. */
    private static Map<Integer, List<Object>> fields(byte[] b) {
        WireReader r = new WireReader(b, b.length, 0);
        Map<Integer, List<Object>> m = new TreeMap<>();
        for (int tag; (tag = r.readTag()) != 0; ) {
            // The low three tag bits are the wire type: 0 is read as a signed 64-bit varint and
            // anything else as length-prefixed bytes, so only messages made of varint and
            // length-delimited fields decode correctly here.
            Object v = (tag & 7) == 0 ? (Object) r.readInt64() : r.readRawBytes();
            // tag >>> 3 is the field number, e.g. tag 0x5a is field 11, type 2; repeated fields
            // keep their write order in the list.
            m.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(v);
        }
        return m;
    }

    /**
     * A field that was never written throws NullPointerException here rather than giving null.
     */
    private static Object one(Map<Integer, List<Object>> m, int field) {
        return m.get(field).get(0);
    }

    private static MessageParser message(Consumer<WireWriter> body) {
        return new MessageParser() {
            @Override
            public void writeTo(WireWriter output) {
                body.accept(output);
            }
        };
    }

    /**
     * Writes the raw IEEE bits as fixed64 through a CodedOutput over the writer's own stream;
     * CodedOutput takes the value first and the field number second.
     */
    private static void writeDouble(WireWriter w, int field, double value) {
        new CodedOutput(w.stream).writeFixed64(Double.doubleToRawLongBits(value), field);
    }

    private static byte[] bytes(MessageParser m) {
        WireWriter w = new WireWriter();
        m.writeTo(w);
        return w.stream.toByteArray();
    }

    /**
     * length bounds how much of b the reader may consume, so a test can hand it a cut-off prefix
     * of a valid encoding.
     */
    private static Document parse(byte[] b, int length) {
        Document d = new Document();
        d.readFrom(new WireReader(b, length, 0));
        return d;
    }

    @Test
    public void requestMessagesWriteWhatWireReaderReadsBack() {
        Envelope e = new Envelope();
        e.licenseInfo = new Settings2();
        e.licenseInfo.primaryType = 3;
        e.licenseInfo.license = "héllo";
        e.licenseInfo.latitude = 1_700_000_000_000L;
        Range range = new Range();
        range.mcc = Integer.MAX_VALUE;
        range.signal = -2;
        range.entry = new Variant(1);
        range.entry.primary = -1;
        e.records = new ArrayList<>(Arrays.asList(range, new Range()));
        Event event = new Event();
        event.rssi = -1;
        e.wifiList = new ArrayList<>(Arrays.asList(event));
        Payload payload = new Payload();
        payload.value = new byte[] {1, 2};
        e.keyValues = new ArrayList<>(Arrays.asList(payload));
        e.requestBody = new Bundle2();
        e.requestBody.cells = new ArrayList<>();
        e.requestBody.locations = new ArrayList<>();
        e.requestBody.nearbyPoints = new ArrayList<>();
        e.signature = new byte[] {9};

        Map<Integer, List<Object>> m = fields(bytes(e));
        Map<Integer, List<Object>> header = fields((byte[]) one(m, 1));
        assertEquals(3L, one(header, 1));
        assertEquals(1_700_000_000_000L, one(header, 4));
        assertEquals("héllo", new String((byte[]) one(header, 11), StandardCharsets.UTF_8));
        // Both ranges land in repeated field 2; the default-constructed second one is still
        // written, as a zero-length message.
        assertEquals(2, m.get(2).size());
        Map<Integer, List<Object>> r = fields((byte[]) one(m, 2));
        // The test expects mcc Integer.MAX_VALUE to come out as 65535.
        assertEquals(65535L, one(r, 1));
        // 3 is the zigzag form of signal -2: (-2 << 1) ^ (-2 >> 31) = -4 ^ -1 = 3.
        assertEquals(3L, one(r, 5));
        assertEquals(-1L, one(fields((byte[]) one(r, 10)), 1));
        assertEquals(0, ((byte[]) m.get(2).get(1)).length);
        // Event rssi -1 comes out as 1 at field 2, which is the zigzag form of -1.
        assertEquals(1L, one(fields((byte[]) one(m, 3)), 2));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) one(fields((byte[]) one(m, 4)), 2));
        // A Bundle2 with three empty lists still gets a zero-length field 6.
        assertEquals(0, ((byte[]) one(m, 6)).length);
        assertArrayEquals(new byte[] {9}, (byte[]) one(m, 15));
        // An envelope with no lists assigned is written empty
        assertEquals(0, bytes(new Envelope()).length);
    }

    @Test
    public void replyWrittenByWireWriterParsesIntoDocument() {
        MessageParser sample = message(w -> {
            w.writeString("id", 1);
            writeDouble(w, 3, 0.5);
            w.writeInt32(7, -5);
        });
        MessageParser report = message(w -> {
            writeDouble(w, 1, 116.407396);
            writeDouble(w, 2, -39.904211);
            w.writeString("title", 4);
            w.writeMessage(5, sample);
            w.writeInt32(9, -2);
        });
        WireWriter w = new WireWriter();
        // Only field 2 is written, so the expected start 1 and interval 3 come from the parser,
        // not from the input.
        w.writeMessage(3, message(i -> i.writeInt32(2, 10)));
        w.writeMessage(3, message(i -> {
            // A tag plus a raw varint put a value at field 1 that needs more than 32 bits; start
            // must keep all of it.
            i.writeTag(1, 0);
            i.writeRawVarint64(1_700_000_000_000L);
        }));
        w.writeMessage(6, message(o -> {
            o.writeInt32(1, -1);
            o.writeSInt32(6, -3);
        }));
        w.writeMessage(7, message(f -> f.writeInt32(1, -1)));
        w.writeMessage(8, report);
        w.writeMessage(8, message(x -> { }));
        // Field 15 is written by hand: a type-2 tag, a length of 1, then the byte 7 straight onto
        // the stream.
        w.writeTag(15, 2);
        w.writeRawVarint32(1);
        w.stream.write(7);
        byte[] b = w.stream.toByteArray();

        Document d = parse(b, b.length);
        Interval first = (Interval) d.entries.get(0);
        assertEquals(1L, first.start);
        assertEquals(10L, first.end);
        assertEquals(3, first.interval);
        assertEquals(1_700_000_000_000L, ((Interval) d.entries.get(1)).start);
        assertEquals(-1, d.options.mask);
        assertEquals(-3, d.options.offset);
        assertTrue(d.flag.enabled);
        assertEquals(2, d.reports.size());
        Report r = (Report) d.reports.get(0);
        assertEquals(116.407396, r.longitude, 0);
        assertEquals(-39.904211, r.latitude, 0);
        assertEquals("title", r.title);
        assertEquals(-2, r.revision);
        assertEquals("id", r.primary.id);
        assertEquals(0.5, r.primary.lowerBound, 0);
        assertEquals(-5, r.primary.extra);
        assertNull(((Report) d.reports.get(1)).primary);
        assertArrayEquals(new byte[] {7}, d.bytes);
    }

    @Test
    public void negativeInt32TakesTenBytesAndStringTakesValueFirst() {
        WireWriter w = new WireWriter();
        // Tag 0x08 is field 1, type 0; int32 -1 is sign-extended to 64 bits, so its varint is nine
        // ff bytes and a closing 01.
        w.writeInt32(1, -1);
        w.writeSInt32(5, -1);
        // Tag (11 << 3) | 2 = 0x5a, then length 6 because é is two UTF-8 bytes, c3 a9.
        w.writeString("héllo", 11);
        // Field 16 gives tag 128, which takes two varint bytes, 80 01.
        w.writeInt32(16, 1);
        assertEquals("08ffffffffffffffffff01" + "2801" + "5a0668c3a96c6c6f" + "800101", hex(w.stream.toByteArray()));
    }

    @Test
    public void truncatedInputIsReportedAsTheReaderReportsIt() {
        WireWriter w = new WireWriter();
        w.writeMessage(5, message(m -> m.writeString("abcdef", 1)));
        // The bytes are 2a 08 0a 06 followed by six letters, ten in all; a limit of 8 cuts two
        // letters off the string.
        byte[] b = w.stream.toByteArray();
        assertEquals("trunk size", rootCause(b, b.length - 2).getMessage());

        WireWriter v = new WireWriter();
        v.writeInt32(1, -1);
        // Eleven bytes are written; a limit of 5 stops inside the ten-byte varint.
        assertEquals("length error", rootCause(v.stream.toByteArray(), 5).getMessage());
    }

    /**
     * Asserts that the outer exception's message is Document, then walks getCause to the innermost
     * throwable; a parse that does not throw fails the test.
     */
    private static Throwable rootCause(byte[] b, int length) {
        try {
            parse(b, length);
        } catch (RuntimeException e) {
            assertEquals("Document", e.getMessage());
            Throwable t = e;
            while (t.getCause() != null) {
                t = t.getCause();
            }
            return t;
        }
        throw new AssertionError("no error");
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            // %02x on a negative Byte prints its unsigned form, e.g. -1 as ff.
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
