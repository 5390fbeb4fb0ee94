/*
 * Static helpers for a camera and networking layer, plus a small abstract contract for subclasses.
 * The image helpers turn an ImageProxy into either JPEG bytes or a Bitmap. The JPEG path repacks
 * YUV_420_888 planes into an NV21 array and writes EXIF tags through ExifOutputStream while the
 * frame is compressed. Other helpers register numbered handlers on named message channels, check
 * device and camera capabilities, rewrite request URLs, encode length-delimited fields and escape
 * bytes. All log helpers share the static volatile logger and do nothing while it is null.
 * Subclass decoding goes through decodeBuffer, which checks the buffer before calling
 * decodeBufferImpl.
 */
package camerax.utils;

import camera.preview.CameraApi;
import camera.preview.CameraControlHandler;
import camera.preview.DefaultCodec;
import camera.preview.RecorderHandler;

import cameraimage.CameraInfoUnavailableException;
import cameraimage.ImageProxy;
import cameraimage.PlaneProxy;

import config.ConfigStore;
import exif.ExifBuilder;
import exif.ExifContent;
import exif.ExifDirectoryEnumeration;
import exif.ExifOutputStream;

import shared.MessageChannel;
import channels.RecordKey;
import channels.SourceRecord;

import buffers.BufferSource;

import app.core.AppInfo;
import app.core.DynamicHostConfig;
import app.core.Strings;

import app.location.wrapper.MediaUtil;

import app.runtime.DecodeResult;

import app.util.CommonUtils;

import config.ConfigEntry;

import stats.StatsReporter;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;


import cameradevices.CameraManagerCompat;

import threading.NamedThreadFactory;


import app.logging.Logger2;



import dynamicrange.DefaultDynamicRangeProfiles;
import dynamicrange.DynamicRangeProfilesCompatImpl;
import dynamicrange.DynamicRangesCompat;

import common.AddressFormatter;

import protofields.ProtoField;
import protofields.ProtoMessage;

import metadata.CameraCharacteristicsCompat;
import metadata.CameraIdValidator;

import messenger.BinaryMessenger;
import messenger.MessageCodec;

import metadataimpl.CameraMetadataGetter;

import androidx.datastore.preferences.protobuf.ByteString;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.opengl.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.camera.camera2.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.core.ImageProcessingUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import encoding.ImageEncodeException;

/**
 * Subclasses supply the abstract conversion and decoding methods. Everything else is static and
 * needs no instance.
 */
public abstract class CameraUtils {
    /**
     * Volatile so that a delegate assigned on one thread is seen by readers on other threads
     * without locking.
     */
    public static volatile CameraDelegate delegate;
    /**
     * Shared by every log helper below. Setting it to null turns those helpers into no-ops instead
     * of causing a NullPointerException.
     */
    public static volatile Logger2 logger = Logger2.get();
    public static int lastIndex = -1;

    public abstract Object newInstance();

    public abstract CommonUtils convertFrom(ProtoMessage boxedMessage);

    public abstract ProtoMessage convertTo(CommonUtils message);

    /**
     * Called only through decodeBuffer, which passes the BufferSource together with its body
     * buffer after checking the buffer's layout.
     */
    public abstract DecodeResult decodeBufferImpl(
            BufferSource bufferSource, ByteBuffer buffer
    );

    public abstract CameraUtils derive(String name, ConfigEntry entry);


    /**
     * The result comes straight from decodeBufferImpl. This method only enforces the buffer's
     * layout first.
     */
    public DecodeResult decodeBuffer(BufferSource buffer) {
        ByteBuffer body = buffer.buffer;
        // The body must be unread (position 0) and backed by an accessible array that starts at
        // offset 0. Direct buffers, read-only wrappers and slices with a non-zero array offset
        // fail this check before any decoding starts.
        CommonUtils.checkArgument(
                body.position() == 0 && body.hasArray() && body.arrayOffset() == 0
        );
        return decodeBufferImpl(buffer, body);
    }

    /**
     * Structural equality that recurses into Object arrays, Lists and Maps. byte[], int[], long[]
     * and double[] are compared element by element. Pairs of differing kinds, such as int[]
     * against long[] or a List against an Object[], fall through to the last branch. Other
     * primitive arrays, such as float[], also fall through, and there equals compares them by
     * identity.
     */
    public static boolean deepEquals(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        if (a instanceof int[] && b instanceof int[]) {
            return Arrays.equals((int[]) a, (int[]) b);
        }
        if (a instanceof long[] && b instanceof long[]) {
            return Arrays.equals((long[]) a, (long[]) b);
        }
        if (a instanceof double[] && b instanceof double[]) {
            return Arrays.equals((double[]) a, (double[]) b);
        }
        // Lengths are compared first. The loop then walks the indices and returns false at the
        // first index whose elements differ under a recursive deepEquals. For example, {1, {2}}
        // against {1, {3}} fails at index 1 only after recursing into the nested arrays.
        if (a instanceof Object[] && b instanceof Object[]) {
            Object[] firstArray = (Object[]) a;
            Object[] secondArray = (Object[]) b;
            if (firstArray.length != secondArray.length) {
                return false;
            }
            // The do-while returns true once the index iterator is exhausted. Two empty arrays
            // therefore compare equal without any element check.
            IntRange indices = ArraysKt.getIndices(firstArray);
            Iterator iterator = indices.iterator();
            int index;
            do {
                if (!((IntIterator) iterator).hasNext()) {
                    return true;
                }
                index = ((IntIterator) iterator).nextInt();
            } while (deepEquals(firstArray[index], secondArray[index]));
            return false;
        }
        // Lists are compared by position, so [a, b] and [b, a] are not equal even though they hold
        // the same elements.
        if (a instanceof List && b instanceof List) {
            List firstList = (List) a;
            List secondList = (List) b;
            if (firstList.size() != secondList.size()) {
                return false;
            }
            IntRange indices = CollectionsKt.getIndices(
                    (Collection<?>) a
            );
            Iterator iterator = indices.iterator();
            int index;
            do {
                if (!((IntIterator) iterator).hasNext()) {
                    return true;
                }
                index = ((IntIterator) iterator).nextInt();
            } while (deepEquals(firstList.get(index), secondList.get(index)));
            return false;
        }
        // Maps of equal size are equal when every key of the first map is present in the second
        // with a deepEquals value. Because the sizes match, this one-way check covers both maps.
        if (a instanceof Map && b instanceof Map) {
            Map firstMap = (Map) a;
            Map secondMap = (Map) b;
            if (firstMap.size() != secondMap.size()) {
                return false;
            }
            if (!firstMap.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) firstMap.entrySet()) {
                    // containsKey is checked before get so that a key mapped to null is not
                    // confused with a missing key, both of which make get return null.
                    if (!secondMap.containsKey(entry.getKey())
                            || !deepEquals(
                            entry.getValue(), secondMap.get(entry.getKey())
                    )) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            // areEqual is null-safe: two nulls are equal, and a single null is never equal to a
            // non-null value.
            return Intrinsics.areEqual(a, b);
        }
    }

    /**
     * Binds five camera-control message names to CameraControlHandler instances numbered 0 to 4,
     * one number per channel. Passing a null api clears each channel's handler, which unregisters
     * all five names.
     */
    public static void setUpCameraControlChannels(
            BinaryMessenger binaryMessenger,
            CameraApi api
    ) {
        // With no api there is no codecProvider, so a DefaultCodec is built just so the channels
        // can be constructed for unregistering.
        MessageCodec codec;
        MessageChannel channel;
        if (api != null) {
            codec = api.codecProvider.get();
        } else {
            codec = new DefaultCodec(0);
        }

        // Each channel gets its own handler with a distinct integer. Reordering these blocks or
        // changing the integers changes which operation answers which message name.
        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.enableTorch", codec, null, 27, false);
        if (api != null) {
            channel.setMessageHandler(new CameraControlHandler(api, 0));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.setZoomRatio", codec, null, 27, false);
        if (api != null) {
            channel.setMessageHandler(new CameraControlHandler(api, 1));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.startFocusAndMetering", codec, null, 27, false);
        if (api != null) {
            channel.setMessageHandler(new CameraControlHandler(api, 2));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.cancelFocusAndMetering", codec, null, 27, false);
        if (api != null) {
            channel.setMessageHandler(new CameraControlHandler(api, 3));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraControl.setExposureCompensationIndex", codec, null, 27, false);
        if (api != null) {
            channel.setMessageHandler(new CameraControlHandler(api, 4));
        } else {
            channel.setMessageHandler(null);
        }
    }

    /**
     * Same pattern as setUpCameraControlChannels for the recorder's five message names, using
     * RecorderHandler instances numbered 0 to 4. A null api clears every handler.
     */
    public static void setUpRecorderChannels(
            BinaryMessenger binaryMessenger,
            CameraApi api
    ) {
        MessageCodec codec;
        MessageChannel channel;
        if (api != null) {
            codec = api.codecProvider.get();
        } else {
            codec = new DefaultCodec(0);
        }

        // The integer given to RecorderHandler pairs with this channel name, so each name and
        // number must stay matched.
        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.pigeon_defaultConstructor", codec, null, 27, false);
        if (api != null) {
            channel.setMessageHandler(new RecorderHandler(api, 0));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.getAspectRatio", codec, null, 27, false);
        if (api != null) {
            channel.setMessageHandler(new RecorderHandler(api, 1));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.getTargetVideoEncodingBitRate", codec, null, 27, false);
        if (api != null) {
            channel.setMessageHandler(new RecorderHandler(api, 2));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.getQualitySelector", codec, null, 27, false);
        if (api != null) {
            channel.setMessageHandler(new RecorderHandler(api, 3));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.prepareRecording", codec, null, 27, false);
        if (api != null) {
            channel.setMessageHandler(new RecorderHandler(api, 4));
        } else {
            channel.setMessageHandler(null);
        }
    }

    /**
     * Returns true only when the manufacturer or, failing that, the brand equals the literal
     * ignoring case, and the upper-cased model is in GOOGLE_MODELS.
     */
    public static boolean isGoogleSurfaceQuirkDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (!manufacturer.equalsIgnoreCase("Google")) {
            String brand = Build.BRAND;
            if (!brand.equalsIgnoreCase("Google")) {
                return false;
            }
        }

        // Uppercasing with Locale.ROOT keeps the comparison independent of the device language.
        // Because the membership test is exact, the set must hold upper-case model names.
        String model = Build.MODEL;
        String upperModel = model.toUpperCase(Locale.ROOT);
        return ExtraSupportedSurfaceCombinationsQuirk.GOOGLE_MODELS.contains(upperModel);
    }

    /**
     * Same manufacturer-or-brand check as the method above, but the model matches when it contains
     * any listed prefix anywhere, not only at its start.
     */
    public static boolean isSamsungSurfaceQuirkDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (!manufacturer.equalsIgnoreCase("Samsung")) {
            String brand = Build.BRAND;
            if (!brand.equalsIgnoreCase("Samsung")) {
                return false;
            }
        }

        String model = Build.MODEL;
        String upperModel = model.toUpperCase(Locale.ROOT);
        // The model is already upper-cased and contains is case-sensitive (the false argument), so
        // the prefixes must be upper-case to match.
        for (String supportedModel : ExtraSupportedSurfaceCombinationsQuirk.SAMSUNG_MODEL_PREFIXES) {
            if (StringsKt.contains(upperModel, supportedModel, false)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The 32-bit mask makes wrap-around come out right. For example, previous = 0xFFFFFFFE and
     * current = 5 give a tick difference of 7 rather than a negative number. That tick difference
     * is scaled through divideRounded with 1,000,000 and clockRate, rounded down, and added to
     * base.
     */
    public static long computeTimestampUs(long base, long current, long previous, int clockRate) {
        return base + MediaUtil.divideRounded(
                current - previous & 0xffffffffL, 1000000L, clockRate, RoundingMode.DOWN
        );
    }


    /**
     * Returns the significand as a 53-bit integer. Non-finite input (NaN or infinity) fails the
     * argument check first.
     */
    public static long doubleToMantissaBits(double value) {
        CommonUtils.checkArgumentMessage(
                "not a normal value", isFiniteDouble(value)
        );
        // Math.getExponent returns -1023 for zero and subnormal values, which have no implicit
        // leading bit.
        int exponent = Math.getExponent(value);
        long mantissa = Double.doubleToRawLongBits(value)
                & 4503599627370495L;
        // Subnormals are shifted left once so that they line up with normal values. Zero stays 0.
        if (exponent == -1023) {
            return mantissa << 1;
        }
        // For normal values the implicit leading one (bit 52) is ORed in. For example, 1.0 has a
        // zero fraction and yields 4503599627370496.
        return mantissa | 4503599627370496L;
    }

    /**
     * NaN and both infinities report exponent 1024. Every finite value, including zero and
     * subnormals, reports 1023 or less.
     */
    public static boolean isFiniteDouble(double value) {
        return Math.getExponent(value) <= 1023;
    }


    public static boolean isJpegFormat(int format) {
        return format == ImageFormat.JPEG || format == ImageFormat.JPEG_R;
    }

    /**
     * Substring matching means the paths also match when they appear in a query string or as part
     * of a longer path. Empty or null input returns false.
     */
    public static boolean isKnownEndpointPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // These are the same six paths that buildRequestUrl rewrites to their /v5 forms.
        return url.contains("/APS/r")
                || url.contains("/LoadOfflineData/repeatData")
                || url.contains("/dataPipeline/uploadData")
                || url.contains("/model/get")
                || url.contains("/collection/collectData")
                || url.contains("/aloc/updatable");
    }

    /**
     * Rebuilds the address from its scheme, host, path and query, then appends the application
     * key. Any port or fragment in the input is not copied into the result. A malformed address is
     * rethrown unchecked.
     */
    public static String buildRequestUrl(int mode, Context context, String address) {
        StringBuilder builder = new StringBuilder();

        try {
            URL url = new URL(address);
            String host = url.getHost();
            String path = url.getPath();
            String query = url.getQuery();
            // The scheme is copied as is. Only the host and the path below may be replaced.
            StringBuilder withScheme = builder.append(url.getProtocol()).append("://");
            // For the five listed hosts, the host comes from DynamicHostConfig. Entry 43 is the
            // default, test mode overrides it with entry 40, and otherwise mode 1 selects entry
            // 44. Other hosts pass through unchanged.
            if (TextUtils.equals("aps.amap.com", host)
                    || TextUtils.equals("aloc-offline.amap.com", host)
                    || TextUtils.equals("cgicol.amap.com", host)
                    || TextUtils.equals("aloc-modeldata.amap.com", host)
                    || TextUtils.equals("aloc-control-plus.amap.com", host)) {
                DynamicHostConfig.getInstance(context);
                host = DynamicHostConfig.getHost(43);
                if (AddressFormatter.isTestMode()) {
                    host = DynamicHostConfig.getHost(40);
                } else if (mode == 1) {
                    host = DynamicHostConfig.getHost(44);
                }
            }

            StringBuilder withHost = withScheme.append(host);
            // Known legacy paths are mapped to /v5 paths, and any other path is kept. For example,
            // "/APS/r" becomes "/v5/mobile/binary".
            if (TextUtils.equals("/APS/r", path)) {
                path = "/v5/mobile/binary";
            } else if (TextUtils.equals(
                    "/LoadOfflineData/repeatData", path
            )) {
                path = "/v5/LoadOfflineData/repeatData";
            } else if (TextUtils.equals("/dataPipeline/uploadData", path)) {
                path = "/v5/dataPipeline/uploadData";
            } else if (TextUtils.equals("/model/get", path)) {
                path = "/v5/model/get";
            } else if (TextUtils.equals("/collection/collectData", path)) {
                path = "/v5/collection/collectData";
            } else if (TextUtils.equals("/aloc/updatable", path)) {
                path = "/v5/aloc/updatable";
            }

            StringBuilder withPath = withHost.append(path);
            StringBuilder keyPart;
            // With query "a=1" the tail is "?a=1&key=K". With no query it is "?&key=K", so a key
            // parameter is always appended.
            if (!TextUtils.isEmpty(query)) {
                keyPart = Strings.concat("?", query, "&key=");
                keyPart.append(AppInfo.getKey(context));
            } else {
                keyPart = new StringBuilder("?&key=");
                keyPart.append(AppInfo.getKey(context));
            }

            return withPath.append(keyPart.toString()).toString();
        } catch (MalformedURLException e) {
            // MalformedURLException is checked, so it is wrapped and callers see a
            // RuntimeException instead.
            throw new RuntimeException(e);
        }
    }

    /**
     * Emits one tag byte, a base-128 varint of the payload length, then the payload bytes. The
     * payload must not be empty. The result buffer is flipped and ready to read.
     */
    public static ByteBuffer encodeLengthDelimited(ProtoField field) {
        ByteBuffer payload = field.payload;
        // Nine spare bytes cover the tag byte plus up to seven length bytes, the maximum that the
        // check below permits.
        ByteBuffer result = ByteBuffer.allocate(payload.remaining() + 9);
        // Tag byte: field number and wire type 2 (length-delimited)
        result.put((byte) (field.tag << 3 | 2));
        int length = payload.remaining();
        // An empty payload is rejected here, before any length bytes are computed.
        CommonUtils.checkArgument(length > 0);

        // Number of bytes needed for the varint-encoded length
        int remainingBits = length;
        // Counts 7-bit groups. For length 300: 300>>7 = 2 gives count 1, then 2>>7 = 0 gives count
        // 2, so two length bytes are needed.
        int byteCount = 0;
        do {
            byteCount++;
            remainingBits >>= 7;
        } while (remainingBits != 0);

        ByteBuffer lengthBytes = ByteBuffer.allocate(byteCount);
        // Seven groups hold 49 bits, which exceeds any int length. This guard also ensures the
        // result's nine spare bytes are never overrun.
        CommonUtils.checkState(byteCount < 8);

        // Low groups come first, and every byte except the last sets the 0x80 continuation bit.
        // For 300 this writes 0xAC (44 | 0x80) followed by 0x02.
        for (int i = 0; i < byteCount; i++) {
            int encoded = (byte) (length & 0x7f);
            length >>= 7;
            if (length != 0) {
                encoded |= 0x80;
            }
            lengthBytes.put((byte) encoded);
        }

        lengthBytes.flip();
        result.put(lengthBytes);
        // duplicate() copies the bytes without moving the payload's own position, so the caller's
        // buffer can still be read afterwards.
        result.put(payload.duplicate());
        result.flip();
        return result;
    }

    public static void logInfo(String tag, String message) {
        if (logger != null) {
            logger.getClass();
        }
    }

    /**
     * This helper and the verbose, warning and error helpers below forward to the matching method
     * on the shared logger only while that logger is non-null.
     */
    public static void logDebug(String tag, String message) {
        if (logger != null) {
            logger.debug(tag, message);
        }
    }

    public static void logVerbose(String tag, String message) {
        if (logger != null) {
            logger.verbose(tag, message);
        }
    }

    public static void logWarning(String tag, String message) {
        if (logger != null) {
            logger.warning(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (logger != null) {
            logger.error(tag, message);
        }
    }

    /**
     * The cause is rendered by stackTraceToString and joined to the message with a single space
     * before it goes to the warning log.
     */
    public static void logWarningWithCause(String tag, String message, Throwable cause) {
        logWarning(tag, new StringBuilder().append(message).append(" ").append(stackTraceToString(cause)).toString());
    }

    public static void logErrorWithCause(String tag, String message, Throwable cause) {
        logError(tag, new StringBuilder().append(message).append(" ").append(stackTraceToString(cause)).toString());
    }

    /**
     * Only the rendered exception is logged at error level, and no message text is added.
     */
    public static void logException(Exception exception, String tag) {
        if (logger != null) {
            logger.error(tag, stackTraceToString(exception));
        }
    }

    public static void logThrowable(String tag, Throwable throwable) {
        logWarning(tag, stackTraceToString(throwable));
    }

    /**
     * Turns a throwable into log text. Null gives the fixed text "exception in null". If any
     * exception in the cause chain is an UnknownHostException, only that exception's message is
     * returned, which may itself be null. Otherwise the full printed stack trace is returned.
     */
    public static String stackTraceToString(Throwable cause) {
        if (cause == null) {
            return "exception in null";
        }
        // The walk follows getCause until null, so an UnknownHostException nested several levels
        // deep still shortens the output.
        for (Throwable current = cause; current != null; current = current.getCause()) {
            if (current instanceof UnknownHostException) {
                return current.getMessage();
            }
        }
        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(writer);
        cause.printStackTrace(out);
        out.flush();
        return writer.toString();
    }


    /**
     * Accepts only YUV_420_888 and throws IllegalArgumentException for any other format. The luma
     * rows and interleaved V/U samples are copied into an NV21 array, and EXIF tags are gathered.
     * YuvImage then compresses the array through an ExifOutputStream, so the tags end up in the
     * returned JPEG bytes. cropRect may be null to encode the full frame.
     */
    public static byte[] yuvImageToJpegBytes(ImageProxy image, Rect cropRect, int jpegQuality, int rotationDegrees) throws ImageEncodeException {
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Incorrect image format of the input image proxy: " + image.getFormat());
        } else {
            PlaneProxy yPlane = image.getPlanes()[0];
            PlaneProxy uPlane = image.getPlanes()[1];
            PlaneProxy vPlane = image.getPlanes()[2];
            ByteBuffer yBuffer = yPlane.getBuffer();
            ByteBuffer uBuffer = uPlane.getBuffer();
            ByteBuffer vBuffer = vPlane.getBuffer();
            // Rewinding lets each plane be read from its start even if it was read before.
            yBuffer.rewind();
            uBuffer.rewind();
            vBuffer.rewind();
            int ySize = yBuffer.remaining();
            // The array is sized from the Y plane's remaining bytes, which include row padding,
            // plus half of width × height for the chroma samples. That is at least as large as the
            // NV21 layout written below.
            byte[] data = new byte[ySize + image.getWidth() * image.getHeight() / 2];
            int channelOffset = 0;

            // Copies exactly width bytes per row and skips any stride padding. With width 4 and
            // row stride 8, the position after row 0 is 4, rowStart is 0, and the next row starts
            // at 8.
            for (int row = 0; row < image.getHeight(); ++row) {
                yBuffer.get(data, channelOffset, image.getWidth());
                channelOffset += image.getWidth();
                int rowStart = yBuffer.position() - image.getWidth();
                // Capping at ySize keeps the position valid on the last row, where the padding
                // after the pixels may not exist in the buffer.
                yBuffer.position(Math.min(ySize, yPlane.getRowStride() + rowStart));
            }

            int chromaRowCount = image.getHeight() / 2;
            int chromaColCount = image.getWidth() / 2;
            int vRowStride = vPlane.getRowStride();
            int uRowStride = uPlane.getRowStride();
            int vPixelStride = vPlane.getPixelStride();
            int uPixelStride = uPlane.getPixelStride();
            // Each row buffer holds one full row stride, which is enough for chromaColCount
            // samples at the plane's pixel stride.
            byte[] vRow = new byte[vRowStride];
            byte[] uRow = new byte[uRowStride];

            // Interleave V and U samples into the NV21 chroma plane
            for (int chromaRow = 0; chromaRow < chromaRowCount; ++chromaRow) {
                // The last chroma row can be shorter than a full stride, so only the bytes that
                // remain are read, and no underflow exception is thrown.
                vBuffer.get(vRow, 0, Math.min(vRowStride, vBuffer.remaining()));
                uBuffer.get(uRow, 0, Math.min(uRowStride, uBuffer.remaining()));
                int vOffset = 0;
                int uOffset = 0;

                for (int chromaCol = 0; chromaCol < chromaColCount; ++chromaCol) {
                    // NV21 stores V before U for each pair. The stride steps pick every sample:
                    // with pixel stride 2, offsets 0, 2, 4 are used; with pixel stride 1, offsets
                    // 0, 1, 2 are used.
                    int nextOffset = channelOffset + 1;
                    data[channelOffset] = vRow[vOffset];
                    channelOffset += 2;
                    data[nextOffset] = uRow[uOffset];
                    vOffset += vPixelStride;
                    uOffset += uPixelStride;
                }
            }

            // A null strides argument lets YuvImage assume tightly packed NV21 rows, which matches
            // the array built above.
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ExifBuilder exifBuilder = new ExifBuilder();
            ArrayList directories = exifBuilder.directories;
            // Fixed baseline tags (orientation, 72 dpi resolution, device make and model) are set
            // before the camera's own metadata and rotation are applied.
            exifBuilder.setAttribute("Orientation", directories, String.valueOf(1));
            exifBuilder.setAttribute("XResolution", directories, "72/1");
            exifBuilder.setAttribute("YResolution", directories, "72/1");
            exifBuilder.setAttribute("ResolutionUnit", directories, String.valueOf(2));
            exifBuilder.setAttribute("YCbCrPositioning", directories, String.valueOf(1));
            exifBuilder.setAttribute("Make", directories, Build.MANUFACTURER);
            exifBuilder.setAttribute("Model", directories, Build.MODEL);
            // Frames without image info skip this step and keep only the baseline tags.
            if (image.getImageInfo() != null) {
                image.getImageInfo().populateExifData(exifBuilder);
            }
            // Rotation and the width and length tags are applied after the camera metadata.
            exifBuilder.setRotationDegrees(rotationDegrees);
            exifBuilder.setAttribute("ImageWidth", directories, String.valueOf(image.getWidth()));
            exifBuilder.setAttribute("ImageLength", directories, String.valueOf(image.getHeight()));
            // The per-directory tag maps are collected into a list, and indices 1 and 2 are read
            // below.
            ArrayList tagDirectories = Collections.list(new ExifDirectoryEnumeration(exifBuilder));
            // Default tags are added only when directory 1 already holds entries, and setIfAbsent
            // leaves any existing value alone.
            if (!((Map) tagDirectories.get(1)).isEmpty()) {
                exifBuilder.setIfAbsent("ExposureProgram", String.valueOf(0), tagDirectories);
                exifBuilder.setIfAbsent("ExifVersion", "0230", tagDirectories);
                exifBuilder.setIfAbsent("ComponentsConfiguration", ExifContent.DEFAULT_COMPONENTS_CONFIGURATION, tagDirectories);
                exifBuilder.setIfAbsent("MeteringMode", String.valueOf(0), tagDirectories);
                exifBuilder.setIfAbsent("LightSource", String.valueOf(0), tagDirectories);
                exifBuilder.setIfAbsent("FlashpixVersion", "0100", tagDirectories);
                exifBuilder.setIfAbsent("FocalPlaneResolutionUnit", String.valueOf(2), tagDirectories);
                exifBuilder.setIfAbsent("FileSource", String.valueOf(3), tagDirectories);
                exifBuilder.setIfAbsent("SceneType", String.valueOf(1), tagDirectories);
                exifBuilder.setIfAbsent("CustomRendered", String.valueOf(0), tagDirectories);
                exifBuilder.setIfAbsent("SceneCaptureType", String.valueOf(0), tagDirectories);
                exifBuilder.setIfAbsent("Contrast", String.valueOf(0), tagDirectories);
                exifBuilder.setIfAbsent("Saturation", String.valueOf(0), tagDirectories);
                exifBuilder.setIfAbsent("Sharpness", String.valueOf(0), tagDirectories);
            }
            // GPS reference defaults are added only when directory 2 already has entries. A frame
            // without location data gets none of these.
            if (!((Map) tagDirectories.get(2)).isEmpty()) {
                exifBuilder.setIfAbsent("GPSVersionID", "2300", tagDirectories);
                exifBuilder.setIfAbsent("GPSSpeedRef", "K", tagDirectories);
                exifBuilder.setIfAbsent("GPSTrackRef", "T", tagDirectories);
                exifBuilder.setIfAbsent("GPSImgDirectionRef", "T", tagDirectories);
                exifBuilder.setIfAbsent("GPSDestBearingRef", "T", tagDirectories);
                exifBuilder.setIfAbsent("GPSDestDistanceRef", "K", tagDirectories);
            }
            ByteOrder byteOrder = exifBuilder.byteOrder;
            ExifContent exifData = new ExifContent(byteOrder, tagDirectories);
            // The EXIF content is written to the stream as the JPEG passes through it. The encoded
            // bytes collect in out.
            ExifOutputStream outputStream = new ExifOutputStream(out, exifData);
            // A null crop rectangle means the full width × height frame is encoded.
            Rect rect = null != cropRect ? cropRect : new Rect(0, 0, image.getWidth(), image.getHeight());
            // A false return from compressToJpeg becomes an ImageEncodeException, so callers never
            // receive partial bytes.
            if (!yuvImage.compressToJpeg(rect, jpegQuality, outputStream)) {
                throw new ImageEncodeException("YuvImage failed to encode jpeg.");
            } else {
                return out.toByteArray();
            }
        }
    }


    /**
     * Dispatches on format. RGBA_8888 is copied into an ARGB_8888 bitmap, YUV_420_888 goes through
     * ImageProcessingUtil, and JPEG or JPEG_R is decoded from plane 0. Any other format throws
     * IllegalArgumentException.
     */
    public static Bitmap imageProxyToBitmap(ImageProxy image) {
        int imageFormat = image.getFormat();
        if (imageFormat != PixelFormat.RGBA_8888) {
            if (imageFormat == ImageFormat.YUV_420_888) {
                return ImageProcessingUtil.convertYuvToBitmap(image);
            } else if (imageFormat != ImageFormat.JPEG && imageFormat != ImageFormat.JPEG_R) {
                throw new IllegalArgumentException("Incorrect image format of the input image proxy: "
                        + image.getFormat() + ", only ImageFormat.YUV_420_888 and PixelFormat.RGBA_8888 are supported");
            } else {
                if (!isJpegFormat(image.getFormat())) {
                    throw new IllegalArgumentException("Incorrect image format of the input image proxy: " + image.getFormat());
                } else {
                    // The whole capacity is copied after rewind, not just the remaining bytes, so
                    // the decode sees every byte the plane's buffer holds.
                    ByteBuffer jpegBuffer = image.getPlanes()[0].getBuffer();
                    int capacity = jpegBuffer.capacity();
                    byte[] jpegBytes = new byte[capacity];
                    jpegBuffer.rewind();
                    jpegBuffer.get(jpegBytes);
                    Bitmap bmp = BitmapFactory.decodeByteArray(
                            jpegBytes, 0, capacity, null
                    );
                    // BitmapFactory returns null on undecodable data, and that case is turned into
                    // an exception here.
                    if (bmp == null) {
                        throw new UnsupportedOperationException("Decode jpeg byte array failed");
                    }
                    return bmp;
                }
            }
        } else {
            Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            image.getPlanes()[0].getBuffer().rewind();
            // The plane's row stride is passed so that the copy can skip padding at the end of
            // each row.
            ImageProcessingUtil.copyByteBufferToBitmap(bitmap, image.getPlanes()[0].getBuffer(), image.getPlanes()[0].getRowStride());
            return bitmap;
        }
    }

    /**
     * Sends {"poscol_cmd": command} as a JSON string. A JSONException is only logged, and the
     * object is still sent.
     */
    public static void sendGatherCommand(int command) {
        JSONObject payload = new JSONObject();

        try {
            payload.put("poscol_cmd", command);
        } catch (JSONException e) {
            logThrowable("GatherWrapper", e);
        }

        // When handleCommand reports failure, every non-null listener in StatsReporter.listeners
        // is run.
        if (AddressFormatter.handleCommand(payload.toString())) {
            Boolean enabled = StatsReporter.enabled;
        } else {
            // Listeners run on the calling thread while the set's lock is held. A listener that
            // adds to or removes from the set during run would break the iteration with
            // ConcurrentModificationException.
            HashSet listeners = StatsReporter.listeners;
            synchronized (listeners) {
                for (Object listener : listeners) {
                    if (listener != null) {
                        ((Runnable) listener).run();
                    }
                }
            }
        }
    }

    /**
     * Mirrors texture coordinates about y = 0.5 in place. Because Matrix post-multiplies, a point
     * first moves down 0.5, is negated, then moves up 0.5, so y becomes 1 − y (0.2 becomes 0.8).
     */
    public static void flipVertically(final float[] matrix) {
        Matrix.translateM(matrix, 0, 0.0F, 0.5F, 0.0F);
        Matrix.scaleM(matrix, 0, 1.0F, -1.0F, 1.0F);
        Matrix.translateM(matrix, 0, -0.0F, -0.5F, 0.0F);
    }

    /**
     * Rotates by angle degrees about the z axis through (0.5, 0.5). For example, at 90 degrees the
     * point (1, 0.5) goes to (0.5, 1).
     */
    public static void rotateAroundCenter(final float[] matrix, final float angle) {
        Matrix.translateM(matrix, 0, 0.5F, 0.5F, 0.0F);
        Matrix.rotateM(matrix, 0, angle, 0.0F, 0.0F, 1.0F);
        Matrix.translateM(matrix, 0, -0.5F, -0.5F, 0.0F);
    }

    /**
     * Returns the camera's dynamic range profiles on API 33 and above when the characteristic is
     * present. Otherwise it returns the shared DefaultDynamicRangeProfiles instance, so the result
     * is never null.
     */
    public static DynamicRangesCompat getDynamicRangeProfilesCompat(final CameraCharacteristicsCompat cameraMetadata) {
        int sdkInt = Build.VERSION.SDK_INT;
        DynamicRangesCompat dynamicRanges = null;
        if (sdkInt >= 33) {
            CameraCharacteristics.Key<DynamicRangeProfiles> profilesKey = CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES;
            // The metadata is cast to CameraMetadataGetter, so any other
            // CameraCharacteristicsCompat type fails here with ClassCastException.
            DynamicRangeProfiles profiles = (DynamicRangeProfiles) ((CameraMetadataGetter) cameraMetadata).get(profilesKey);
            if (profiles != null) {
                if (sdkInt < 33) {
                    throw new IllegalStateException(Strings.concat(
                            "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher. is not supported on API ",
                            sdkInt, " (requires API 33)").toString());
                }
                dynamicRanges = new DynamicRangesCompat(new DynamicRangeProfilesCompatImpl(profiles));
            }
        }

        if (dynamicRanges == null) {
            return DefaultDynamicRangeProfiles.INSTANCE;
        }
        return dynamicRanges;
    }


    /**
     * Returns true unconditionally under Robolectric. Otherwise it returns whether the camera's
     * capability list includes BACKWARD_COMPATIBLE, and a missing list counts as false. Access
     * failures become CameraInfoUnavailableException.
     */
    public static final boolean isBackwardCompatibleCamera(CameraManagerCompat cameraDevices, String cameraId) throws CameraInfoUnavailableException {
        // A build fingerprint of "robolectric" short-circuits before any camera lookup, so tests
        // need no camera metadata.
        if (Intrinsics.areEqual(Build.FINGERPRINT, "robolectric")) {
            if (ConfigStore.isLoggable("CXCP")) {
                Log.d("CXCP", "isBackwardCompatible method returns true because robolectric build detected.");
            }

            return true;
        }
        try {
            // The callees do not declare CameraAccessException; this keeps the catch legal
            if (false) {
                throw (CameraAccessException) null;
            }
            // The id is validated before the characteristics lookup.
            CameraIdValidator.validate(cameraId);
            CameraCharacteristicsCompat cameraMetadata = CameraManagerCompat.getCameraCharacteristics(cameraDevices, cameraId);
            CameraCharacteristics.Key capabilitiesKey = CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES;
            // The same CameraMetadataGetter cast as in getDynamicRangeProfilesCompat applies here.
            int[] capabilities = (int[]) ((CameraMetadataGetter) cameraMetadata).get(capabilitiesKey);
            if (capabilities != null) {
                return ArraysKt.contains(capabilities, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE);
            }
            return false;
        } catch (CameraAccessException e) {
            // Logging depends on the error log level, but the exception is rethrown either way,
            // wrapped so the caller sees a camera-info failure.
            if (ConfigStore.isErrorLoggable()) {
                Log.e("CXCP", "Error while accessing metadata for cameraID: " + cameraId, e);
            }
            throw new CameraInfoUnavailableException(e);
        }
    }

    /**
     * Value and name produce "name value: value". A null value prints as "null".
     */
    public static String formatValueMessage(Object value, String varName) {
        return varName + " value: " + value;
    }

    /**
     * Pool size is max(2, min(cores − 1, 4)). One core gives 2, four cores give 3, and eight cores
     * give 4, so the pool is always between 2 and 4 threads.
     */
    public static final ExecutorService createExecutor(boolean daemon) {
        NamedThreadFactory factory = new NamedThreadFactory(daemon);
        return Executors.newFixedThreadPool(Math.max(2,
                Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), factory);
    }

    /**
     * Appends count "?" markers separated by commas. A count of 3 gives "?,?,?", and zero or a
     * negative count appends nothing.
     */
    public static final void appendPlaceholders(int count, StringBuilder builder) {
        for (int i = 0; i < count; i++) {
            builder.append("?");
            // The separator is skipped after the last marker, so there is no trailing comma.
            if (i < count - 1) {
                builder.append(",");
            }
        }
    }

    /**
     * Escapes each byte as readable text. Double quote, single quote and backslash get a backslash
     * prefix. Bytes 7 to 13 become their letter escapes, printable ASCII 32 to 126 is copied, and
     * every other byte becomes a three-digit octal escape.
     */
    public static String escapeBytes(ByteString bytes) {
        StringBuilder builder = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); i++) {
            byte current = bytes.byteAt(i);
            if (current != 34) {
                if (current != 39) {
                    if (current != 92) {
                        switch (current) {
                            case 7:
                                builder.append("\\a");
                                break;
                            case 8:
                                builder.append("\\b");
                                break;
                            case 9:
                                builder.append("\\t");
                                break;
                            case 10:
                                builder.append("\\n");
                                break;
                            case 11:
                                builder.append("\\v");
                                break;
                            case 12:
                                builder.append("\\f");
                                break;
                            case 13:
                                builder.append("\\r");
                                break;
                            default:
                                // Bytes are signed, so values 128 to 255 arrive negative. They
                                // fail this range test and are written as octal.
                                if (current >= 32 && current <= 126) {
                                    builder.append((char) current);
                                    break;
                                }
                                // Three-digit octal escape
                                builder.append('\\');
                                // The masks keep bits 6–7, 3–5 and 0–2 of the byte, so sign
                                // extension does not matter. Byte -1 (0xFF) becomes "\377", and
                                // byte 0 becomes "\000".
                                builder.append((char) ((current >>> 6 & 3) + 48));
                                builder.append((char) ((current >>> 3 & 7) + 48));
                                builder.append((char) ((current & 7) + 48));
                                break;
                        }
                    } else {
                        builder.append("\\\\");
                    }
                } else {
                    builder.append("\\'");
                }
            } else {
                builder.append("\\\"");
            }
        }
        return builder.toString();
    }

    /**
     * Builds a key from the record's primary and secondary fields, so two records with equal
     * values for both give equal field values in their keys.
     */
    public static final RecordKey toRecordKey(SourceRecord record) {
        return new RecordKey(record.primary, record.secondary);
    }
}
