/*
 * Checks that RecordCodec decompresses and decodes a reply into a DocumentResult. reply writes a
 * small protobuf document by hand, writeBytes adds length-delimited fields, and compressed
 * deflates the bytes and records their raw length. Both codec modes must decode the good reply
 * with result 1, and each corrupted form must give result 25.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.core.CodedOutput;
import app.messages.Document;
import app.messages.Interval;
import app.messages.Report;

import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.Test;

import payload.EncodedPayload;
import proto.wire.WireWriter;
import replies.DocumentResult;

public class RecordCodecTest {

    /** A reply: one report at (116.407396, 39.904211), an interval with only end=10, extra bytes. */
    private static byte[] reply() {
        // The report holds two fixed64 doubles: longitude as field 1 and latitude as field 2, each
        // a tag byte followed by eight bytes.
        WireWriter report = new WireWriter();
        new CodedOutput(report.stream).writeFixed64(Double.doubleToRawLongBits(116.407396), 1);
        new CodedOutput(report.stream).writeFixed64(Double.doubleToRawLongBits(39.904211), 2);
        WireWriter interval = new WireWriter();
        // Only end, field 2, is written, so start and interval have to come from the presets.
        interval.writeInt32(2, 10);
        WireWriter doc = new WireWriter();
        writeBytes(doc, 3, interval.stream.toByteArray());
        writeBytes(doc, 8, report.stream.toByteArray());
        // Field 15 comes last and takes four bytes: tag, length 2, then 7 and 8.
        writeBytes(doc, 15, new byte[]{7, 8});
        return doc.stream.toByteArray();
    }

    private static void writeBytes(WireWriter w, int field, byte[] bytes) {
        // Wire type 2 marks a length-delimited field, followed by a varint length and then the
        // bytes.
        w.writeTag(field, 2);
        w.writeRawVarint32(bytes.length);
        w.stream.write(bytes, 0, bytes.length);
    }

    private static EncodedPayload compressed(byte[] raw) {
        // Deflater's default output is the zlib format that the codec is given to inflate.
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        // 64 spare bytes are enough for this small input to deflate in a single call.
        byte[] out = new byte[raw.length + 64];
        int n = deflater.deflate(out);
        deflater.end();
        EncodedPayload payload = new EncodedPayload();
        payload.data = Arrays.copyOf(out, n);
        // The codec is told the uncompressed size, which wrongLength in the next test sets wrong
        // on purpose.
        payload.rawLength = raw.length;
        return payload;
    }

    @Test
    public void decodesACompressedReply() {
        for (int mode : new int[]{0, 1}) {
            DocumentResult result = (DocumentResult) new RecordCodec(mode).convertTo(compressed(reply()));
            // 1 means the decode succeeded.
            assertEquals(1, result.result);
            Document document = result.values;
            Report report = (Report) document.reports.get(0);
            assertEquals(116.407396, report.longitude, 0.0);
            assertEquals(39.904211, report.latitude, 0.0);
            Interval interval = (Interval) document.entries.get(0);
            // absent fields keep the presets
            assertEquals(1L, interval.start);
            assertEquals(10L, interval.end);
            assertEquals(3, interval.interval);
            assertArrayEquals(new byte[]{7, 8}, document.bytes);
        }
    }

    @Test
    public void badRepliesGiveResult25() {
        byte[] raw = reply();
        EncodedPayload truncated = compressed(raw);
        // Half of the compressed stream cannot inflate to the full reply.
        truncated.data = Arrays.copyOf(truncated.data, truncated.data.length / 2);
        EncodedPayload wrongLength = compressed(raw);
        // The inflated size then disagrees with the size the payload declares.
        wrongLength.rawLength = raw.length + 5;
        EncodedPayload notCompressed = new EncodedPayload();
        // Raw bytes with no deflate wrapping must fail to inflate.
        notCompressed.data = raw;
        notCompressed.rawLength = raw.length;
        // a nested message longer than what is left
        byte[] cut = Arrays.copyOf(raw, raw.length - 6);
        for (EncodedPayload bad : Arrays.asList(truncated, wrongLength, notCompressed, compressed(cut))) {
            // Each of the four bad payloads must give 25 rather than throw.
            assertEquals(25, ((DocumentResult) new RecordCodec(1).convertTo(bad)).result);
        }
    }
}
