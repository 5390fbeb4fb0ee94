// Stands in for CameraX's ExifOutputStream: passes a JPEG through and writes an APP1 EXIF
// segment right after its start-of-image marker. Every value is written as ASCII in IFD0.
package exif;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ExifOutputStream extends FilterOutputStream {
    public static final Object SHARED = new Object();

    private final ExifContent data;
    private int seen;

    public ExifOutputStream(OutputStream out, ExifContent data) {
        super(out);
        this.data = data;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        seen++;
        // FF D8 is the start of image: the EXIF segment goes right after it.
        if (seen == 2) {
            out.write(app1());
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            write(b[off + i]);
        }
    }

    private byte[] app1() {
        List<int[]> tags = new ArrayList<>();
        List<byte[]> values = new ArrayList<>();
        for (Map<String, String> dir : data.directories) {
            for (Map.Entry<String, String> e : dir.entrySet()) {
                tags.add(new int[]{ExifContent.tag(e.getKey()).number});
                values.add((e.getValue() + "\0").getBytes(StandardCharsets.US_ASCII));
            }
        }
        int n = tags.size();
        int dataStart = 8 + 2 + n * 12 + 4;
        int extra = 0;
        for (byte[] v : values) {
            extra += v.length > 4 ? v.length : 0;
        }
        ByteBuffer tiff = ByteBuffer.allocate(dataStart + extra).order(data.byteOrder);
        tiff.put(data.byteOrder == java.nio.ByteOrder.BIG_ENDIAN ? new byte[]{'M', 'M'} : new byte[]{'I', 'I'});
        tiff.putShort((short) 42).putInt(8).putShort((short) n);
        int offset = dataStart;
        for (int i = 0; i < n; i++) {
            byte[] v = values.get(i);
            tiff.putShort((short) tags.get(i)[0]).putShort((short) 2).putInt(v.length);
            if (v.length > 4) {
                tiff.putInt(offset);
                offset += v.length;
            } else {
                tiff.put(java.util.Arrays.copyOf(v, 4));
            }
        }
        tiff.putInt(0);
        for (byte[] v : values) {
            if (v.length > 4) {
                tiff.put(v);
            }
        }
        ByteArrayOutputStream seg = new ByteArrayOutputStream();
        int length = 2 + 6 + tiff.capacity();
        seg.write(0xFF);
        seg.write(0xE1);
        seg.write(length >> 8);
        seg.write(length & 0xFF);
        seg.write("Exif\0\0".getBytes(StandardCharsets.US_ASCII), 0, 6);
        seg.write(tiff.array(), 0, tiff.capacity());
        return seg.toByteArray();
    }
}
