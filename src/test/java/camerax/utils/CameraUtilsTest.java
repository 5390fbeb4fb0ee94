/*
 * Tests CameraUtils helpers under Robolectric: platform logging, request URLs rewritten with
 * configured hosts and an API key, and a gather command delivered to StatsReporter listeners. It
 * also checks YUV frames turned into JPEG with an Exif block, device capability checks, and
 * byte-level encoders for length-delimited fields, SQL placeholders, double mantissas and wrapped
 * timestamps. DynamicHostConfig, StatsReporter and SdkSettings hold static state, which tearDown
 * resets after each test so host entries, listeners and the key do not carry into the next. JPEG
 * encoding goes through a shadow that records the NV21 bytes it receives.
 */
package camerax.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraManager;
import app.core.DynamicHostConfig;
import app.core.SdkSettings;
import cameradevices.CameraManagerCompat;
import cameraimage.ImageInfo;
import cameraimage.ImageProxy;
import cameraimage.PlaneProxy;

import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import protofields.ProtoField;
import stats.StatsReporter;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    @After
    public void tearDown() {
        DynamicHostConfig.hostMap.clear();
        StatsReporter.listeners.clear();
        SdkSettings.apiKey = null;
    }

    @Test
    public void logCallsReachThePlatformLog() {
        CameraUtils.logError("t", "m");
        CameraUtils.logWarningWithCause("w", "failed", new IllegalStateException("x"));
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("t");
        assertEquals("m", errors.get(errors.size() - 1).msg);
        // The warning text is the given message and a space, followed by the cause's stack trace,
        // which begins with its class and message.
        assertTrue(ShadowLog.getLogsForTag("w").get(0).msg.startsWith("failed java.lang.IllegalStateException: x"));
        // An unknown host anywhere in the chain gives only its message.
        assertEquals("no.host", CameraUtils.stackTraceToString(new RuntimeException(new UnknownHostException("no.host"))));
    }

    @Test
    public void vendorUrlsGetTheConfiguredHostAndTheKey() {
        Context context = RuntimeEnvironment.getApplication();
        // getInstance sets up the config for this context before the host entries are added.
        DynamicHostConfig.getInstance(context);
        DynamicHostConfig.hostMap.put(43, "h43");
        DynamicHostConfig.hostMap.put(44, "h44");
        SdkSettings.apiKey = "K";
        // Each kind swaps in its own host and a new path. With no query in the input, ? is added
        // before &key=K, while an existing query such as a=1 is kept in front of the key.
        assertEquals("https://h43/v5/mobile/binary?&key=K", CameraUtils.buildRequestUrl(0, context, "https://aps.amap.com/APS/r"));
        assertEquals("https://h44/v5/model/get?a=1&key=K", CameraUtils.buildRequestUrl(1, context, "https://cgicol.amap.com/model/get?a=1"));
        // Other hosts and paths stay as given.
        assertEquals("http://other/x?&key=K", CameraUtils.buildRequestUrl(1, context, "http://other/x"));
        assertTrue(CameraUtils.isKnownEndpointPath("https://h/aloc/updatable"));
        assertFalse(CameraUtils.isKnownEndpointPath(""));
    }

    @Test
    public void gatherCommandReachesItsListener() {
        int[] heard = new int[1];
        StatsReporter.listeners.add((Runnable) () -> heard[0]++);
        // The listener is a Runnable and runs once for the single command.
        CameraUtils.sendGatherCommand(2);
        assertEquals(1, heard[0]);
    }

    private static PlaneProxy plane(byte[] data, int rowStride, int pixelStride) {
        // Each getBuffer call wraps the array afresh, so every read starts at position 0.
        return new PlaneProxy() {
            public ByteBuffer getBuffer() {
                return ByteBuffer.wrap(data);
            }

            public int getRowStride() {
                return rowStride;
            }

            public int getPixelStride() {
                return pixelStride;
            }
        };
    }

    /** The platform JPEG encoder is native: this one keeps the NV21 data and writes SOI, EOI. */
    @Implements(YuvImage.class)
    public static class ShadowJpegYuvImage {
        /**
         * Static so the test can read the bytes after conversion; it holds the array from the most
         * recent YuvImage constructed.
         */
        static byte[] lastData;

        @Implementation
        protected void __constructor__(byte[] yuv, int format, int width, int height, int[] strides) {
            lastData = yuv;
        }

        @Implementation
        protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) throws IOException {
            // Writes only the start and end markers, so every other output byte comes from
            // CameraUtils itself.
            stream.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowJpegYuvImage.class)
    public void yuvFrameBecomesJpegWithExif() throws Exception {
        byte[] u = new byte[16];
        byte[] v = new byte[16];
        u[0] = 1;
        v[0] = 2;
        // An 8x8 frame has 64 Y bytes at row stride 8, plus 4x4 U and V planes at row stride 4 and
        // pixel stride 1, each marked in its first byte.
        PlaneProxy[] planes = {plane(new byte[64], 8, 1), plane(u, 4, 1), plane(v, 4, 1)};
        ImageProxy image = new ImageProxy() {
            public int getFormat() {
                return 35;
            }

            public int getWidth() {
                return 8;
            }

            public int getHeight() {
                return 8;
            }

            public PlaneProxy[] getPlanes() {
                return planes;
            }

            public ImageInfo getImageInfo() {
                return null;
            }
        };
        byte[] jpeg = CameraUtils.yuvImageToJpegBytes(image, null, 90, 90);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // Bytes 2 and 3 are the APP1 marker inserted right after SOI; bytes 4 and 5 hold its
        // length, and the Exif identifier starts at byte 6.
        assertEquals((byte) 0xE1, jpeg[3]);
        assertEquals("Exif", new String(jpeg, 6, 4, StandardCharsets.US_ASCII));
        assertEquals((byte) 0xD9, jpeg[jpeg.length - 1]);
        // NV21: the chroma plane after the 64 Y bytes starts with V, then U.
        assertEquals(2, ShadowJpegYuvImage.lastData[64]);
        assertEquals(1, ShadowJpegYuvImage.lastData[65]);
        // imageProxyToBitmap rejects a frame whose format code is 17 rather than 35 with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CameraUtils.imageProxyToBitmap(new ImageProxy() {
            public int getFormat() {
                return 17;
            }

            public int getWidth() {
                return 1;
            }

            public int getHeight() {
                return 1;
            }

            public PlaneProxy[] getPlanes() {
                return planes;
            }

            public ImageInfo getImageInfo() {
                return null;
            }
        }));
    }

    @Test
    public void deviceQueriesUnderRobolectric() throws Exception {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Under Robolectric, camera 0 counts as backward compatible and neither device check
        // matches.
        assertTrue(CameraUtils.isBackwardCompatibleCamera(new CameraManagerCompat(manager), "0"));
        assertFalse(CameraUtils.isGoogleSurfaceQuirkDevice());
        assertFalse(app.util.CommonUtils.isSamsungA53());
    }

    @Test
    public void serialisationHelpers() {
        ByteBuffer encoded = CameraUtils.encodeLengthDelimited(new ProtoField(1, ByteBuffer.allocate(300)));
        // Tag 0x0A is field 1 shifted left 3 with wire type 2. The length 300 becomes the varint
        // 0xAC (low seven bits 0x2C plus the continuation bit) then 0x02 (300 >> 7). That makes 1
        // + 2 + 300 = 303 bytes.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xAC, 0x02}, new byte[]{encoded.get(0), encoded.get(1), encoded.get(2)});
        assertEquals(303, encoded.remaining());
        // A field with an empty buffer is rejected.
        assertThrows(IllegalArgumentException.class, () -> CameraUtils.encodeLengthDelimited(new ProtoField(1, ByteBuffer.allocate(0))));
        StringBuilder builder = new StringBuilder();
        CameraUtils.appendPlaceholders(3, builder);
        // Placeholders are joined by commas with none trailing.
        assertEquals("?,?,?", builder.toString());
        // 1.0 stores a zero fraction, so the result is only the implicit leading bit at position
        // 52.
        assertEquals(1L << 52, CameraUtils.doubleToMantissaBits(1.0));
        // NaN is rejected. In the timestamp check that follows, 0xFFFFFFF0 to 0x10 modulo 2^32 is
        // 32 ticks, and 32 × 1 000 000 / 90 000 = 355.5 is added to 1000 as 355, so the fraction
        // is dropped.
        assertThrows(IllegalArgumentException.class, () -> CameraUtils.doubleToMantissaBits(Double.NaN));
        // A 32-bit counter that wrapped still gives a small step: 32 ticks at 90 kHz.
        assertEquals(1000L + 355L, CameraUtils.computeTimestampUs(1000L, 0x10L, 0xFFFFFFF0L, 90000));
    }
}
