/*
 * Static helpers fall into a few groups. There are integer arithmetic routines: rounded division,
 * binary GCD and saturating multiplication. There are precondition checks that throw
 * IllegalArgumentException, IndexOutOfBoundsException or IllegalStateException. There are also
 * device-model tests, camera use-case inspection, SQLite schema readers, and message-channel
 * registration for two camera APIs. The largest part builds GNSS reports. reportStatus,
 * reportMeasurements and reportFix call encodeLocation, encodeEvents, encodeMeasurements,
 * encodeClock and encodeCells to create child objects in a GnssMessageBuilder, take their offsets,
 * and only then open the root table. The result is gzipped, Base64-encoded and handed to
 * Metrics.report. Two static fields are shared: the cached AudioManager and the lazily opened
 * gateway settings.
 */
package app.util;

import app.cache.SdkRequest;

import app.core.AppContext;
import app.core.DispatchHolder;
import app.core.GnssMessageBuilder;
import app.core.Strings;


import camera.preview.DefaultCodec;
import camera.preview.OrientationApi;
import camera.preview.PreviewTask;
import camera.preview.ResolutionStrategyApi;
import camera.preview.ResolutionStrategyHandler;
import camera.preview.OrientationHandler;



import common.BackgroundExecutor;
import common.Latch;

import config.CaptureType;
import config.UseCaseConfig;


import datasource.DataRequest;

import db.Database;

import diagnostics.TraceLog;

import display.RoundedCornerInfo;

import encoder.GnssReportTables;

import encoding.Base64Codec;

import engine.EngineHost;

import fallback.FallbackCounts;

import common.AddressFormatter;

import androidx.arch.core.util.Function;

import future.FutureResult;

import gnss.GnssConfig;
import gnss.GnssSnapshot;
import gnss.MeasurementEvent;

import http.TimedResponse;


import lang.CallbackToFutureAdapter;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineStart;

import location.command.Command;

import locationext.BaiduLocation;

import logging.Logger;

import measurement.CellEntry;
import measurement.RawMeasurement;

import messenger.BinaryMessenger;
import messenger.MessageCodec;

import response.HttpResponse;

import app.util2.PlatformUtils;

import report.ReportState;
import report.SettingsFlags;

import schema.ForeignKeyColumn;
import schema.IndexInfo;

import settings.SettingsStore;

import shared.MessageChannel;

import source.SourceItem;

import stabilization.StabilizationMode;

import metrics.Metrics;

import support.AudioManagerFetch;
import support.TextJoin;

import system.SystemVersion;


import tracks.TrackChooser;

import app.upload.UploadResult;

import usecase.CameraUseCase;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.RoundedCorner;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.RoundingMode;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract only because decodeUtf8 and encodeUtf8 have no body here. All other members are static
 * and touch no instance state, so a subclass is needed only for those two methods.
 */
public abstract class CommonUtils implements Command {
    /**
     * Shared cache of the audio service. getAudioManager writes it on the main-thread path. On the
     * background path it reads it after the latch is released and expects it to be set by then.
     */
    public static AudioManager audioManager;

    /**
     * Lazily assigned by getGatewaySettings on first use and returned unchanged after that.
     */
    public static DispatchHolder gatewaySettings;

    /**
     * Both arguments are ignored, and the constructor leaves no state.
     */
    public CommonUtils(int first, int second) {}

    /**
     * Scans the list in order and returns true at the first non-null use case that isVideoCapture
     * accepts. Null entries are skipped, an empty list gives false, and any element that is not a
     * CameraUseCase throws ClassCastException at the cast.
     */
    public static final boolean hasVideoCapture(ArrayList useCases) {
        int size = useCases.size();
        int i = 0;
        while (i < size) {
            Object item = useCases.get(i);
            i++;
            CameraUseCase useCase = (CameraUseCase) item;
            if (useCase != null && isVideoCapture(useCase)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts how many of the chooser's tracks are excluded at this moment. For example, 4 tracks
     * with one excluded give FallbackCounts(1, 0, 4, 1). The first two constructor arguments are
     * passed as fixed values.
     */
    public static FallbackCounts createFallbackCounts(TrackChooser tracks) {
        // Read once before the loop, so every track is judged against the same instant rather than
        // a clock that moves during the scan.
        long now = SystemClock.elapsedRealtime();
        int length = tracks.length();
        int excluded = 0;
        for (int i = 0; i < length; i++) {
            if (tracks.isExcluded(now, i)) {
                excluded++;
            }
        }
        return new FallbackCounts(1, 0, length, excluded);
    }

    /**
     * Divides and then corrects Java's truncated quotient by at most one step, as the rounding
     * mode requires. A null mode throws NullPointerException at the getClass call, and a zero
     * divisor throws ArithmeticException at the division. An exact division returns early,
     * whatever the mode.
     */
    public static long divide(long dividend, long divisor, RoundingMode mode) {
        mode.getClass();
        long quotient = dividend / divisor;
        // The remainder takes the dividend's sign, because Java division truncates toward zero.
        // For example, -7 / 2 gives quotient -3 and remainder -1.
        long remainder = dividend - divisor * quotient;
        if (remainder == 0L) {
            return quotient;
        }
        // +1 when the exact result is positive, -1 when it is negative
        int signum = (int) ((dividend ^ divisor) >> 63) | 1;
        // Cases that break fall through to the adjustment after the switch; cases that return keep
        // the truncated quotient. For example, -7 / 2 with FLOOR has signum -1, so it breaks and
        // becomes -4, while DOWN returns -3.
        switch (mode) {
            case UNNECESSARY:
                // Reached only with a nonzero remainder, because an exact division already
                // returned above.
                PlatformUtils.checkRounding(remainder == 0L);
                return quotient;
            case DOWN:
                return quotient;
            case FLOOR:
                if (signum < 0) {
                    break;
                }
                return quotient;
            case UP:
                break;
            case CEILING:
                if (signum > 0) {
                    break;
                }
                return quotient;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                {
                    long absRemainder = Math.abs(remainder);
                    // Compares the remainder with its distance to the divisor. Negative means
                    // below half, zero means exactly half, positive means above half. For example,
                    // 7 / 4 has remainder 3 and 3 - (4 - 3) = 2 > 0, so the result rounds to 2.
                    long halfComparison = absRemainder - (Math.abs(divisor) - absRemainder);
                    if (halfComparison == 0L) {
                        // Decides ties. HALF_UP always steps away from zero, HALF_DOWN never does,
                        // and HALF_EVEN steps only when the quotient is odd. For example, 5 / 2
                        // keeps 2, while 7 / 2 moves from 3 to 4.
                        if (mode != RoundingMode.HALF_UP && (mode != RoundingMode.HALF_EVEN || (1L & quotient) == 0L)) {
                            return quotient;
                        }
                        break;
                    }
                    if (halfComparison > 0L) {
                        break;
                    }
                    return quotient;
                }
            default:
                throw new AssertionError();
        }
        // Moves the quotient one unit in the direction of the exact result's sign, which means
        // away from zero.
        quotient += (long) signum;
        return quotient;
    }

    /**
     * Formats epoch milliseconds with the pattern "yyyy-MM-dd HH:mm:ss" in Locale.CHINA and the
     * default time zone. It returns the literal "NULL" only if the formatter could not be built.
     */
    public static String formatTime(long time) {
        SimpleDateFormat simpleDateFormat = null;
        // Starts as null, so the empty check below always installs the default pattern.
        String pattern = null;

        if (TextUtils.isEmpty(pattern))
            pattern = "yyyy-MM-dd HH:mm:ss";


        try {
            simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
            simpleDateFormat.applyPattern(pattern);
        } catch (Throwable throwable) {
            // a formatter that could not be created is reported as "NULL" below
        }

        if (simpleDateFormat == null)
            return "NULL";


        // The long is boxed and passed to DateFormat.format(Object), which treats a Number as
        // milliseconds since the epoch.
        return simpleDateFormat.format(time);
    }

    /**
     * Binary GCD for non-negative inputs, with negative values rejected by the checks. A zero
     * argument returns the other one, so gcd(0, 0) is 0. Trace for gcd(12, 18): the odd parts are
     * 3 and 9 with 2 and 1 trailing zeros. One step gives |3 - 9| = 6, whose odd part is 3, and b
     * becomes 3. They are now equal, so the result is 3 << min(2, 1) = 6.
     */
    public static long gcd(long a, long b) {
        PlatformUtils.checkNonNegative("a", a);
        PlatformUtils.checkNonNegative("b", b);
        if (a == 0L) {
            return b;
        }
        if (b == 0L) {
            return a;
        }
        // Only the shared power of two survives in the GCD, so each side's trailing zeros are
        // counted and stripped here and the smaller count is restored at the end.
        int aTwos = Long.numberOfTrailingZeros(a);
        long aOdd = a >> aTwos;
        int bTwos = Long.numberOfTrailingZeros(b);
        long minDeltaOrZero;
        long absDelta;
        // binary GCD on the odd parts, the common power of two is restored at the end
        for (long bOdd = b >> bTwos; aOdd != bOdd; bOdd += minDeltaOrZero, aOdd = absDelta >> Long.numberOfTrailingZeros(absDelta)) {
            long delta = aOdd - bOdd;
            // Branch-free minimum. delta >> 63 is all ones when delta is negative, so
            // minDeltaOrZero is delta when aOdd < bOdd and 0 otherwise. Then absDelta is |delta|
            // and bOdd + minDeltaOrZero is min(aOdd, bOdd).
            minDeltaOrZero = delta >> 63 & delta;
            absDelta = delta - minDeltaOrZero - minDeltaOrZero;
        }
        // aOdd equals bOdd here and is the GCD of the odd parts. Shifting by the smaller
        // trailing-zero count restores the common factor of two.
        return aOdd << Math.min(aTwos, bTwos);
    }

    /**
     * Returns the attribute id itself, not its value, when the current theme resolves it to a
     * resource. Otherwise it returns the fallback attribute id unchecked. References are followed
     * because resolveRefs is true.
     */
    public static int resolvableAttributeOr(Context context, int attribute, int fallbackAttribute) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attribute, value, true);
        if (value.resourceId != 0) {
            return attribute;
        }
        return fallbackAttribute;
    }

    public static synchronized AudioManager getAudioManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            // Whenever an application context exists the cache is cleared, so the lookup below
            // runs again on that call.
            CommonUtils.audioManager = null;
        }
        AudioManager cached = CommonUtils.audioManager;
        if (cached != null) {
            return cached;
        }
        // Threads that have a looper other than the main one take the background path. The main
        // thread, and threads with no looper at all, fetch the service directly.
        Looper looper = Looper.myLooper();
        if (looper != null && looper != Looper.getMainLooper()) {
            // off the main thread the manager is fetched on a background executor and awaited
            Latch latch = new Latch();
            BackgroundExecutor.get().execute(new AudioManagerFetch(applicationContext, latch, 29));
            // Blocks this thread until the background task releases the latch. The field is read
            // only after that point.
            latch.await();
            AudioManager loaded = CommonUtils.audioManager;
            // Throws NullPointerException if the background task did not store a manager.
            loaded.getClass();
            return loaded;
        }
        // "audio" is the value of Context.AUDIO_SERVICE. The result is stored in the static cache
        // before it is null-checked.
        AudioManager systemService = (AudioManager) applicationContext.getSystemService("audio");
        CommonUtils.audioManager = systemService;
        systemService.getClass();
        return systemService;
    }

    /**
     * Builds a request for an RTP URI that listens on all interfaces at the given port, with no
     * headers. The port is concatenated as is, with no range check.
     */
    public static DataRequest createRtpRequest(int port) {
        Uri uri = Uri.parse("rtp://0.0.0.0:" + port);
        Map headers = Collections.EMPTY_MAP;
        return new DataRequest(uri, 1, null, headers, 0L, -1L, null, 0);
    }

    public static DispatchHolder getGatewaySettings() {
        // Opened on first use and reused after that. The getClass() call throws while the app
        // context is not set.
        if (gatewaySettings == null) {
            Context context = AppContext.context;
            context.getClass();
            gatewaySettings = SettingsStore.open("sp_gateway_setting");
        }
        return gatewaySettings;
    }

    /**
     * Returns null below API level 31, or when the display reports no rounded corner for the
     * requested position. Otherwise it maps the corner's position to 0 for top-left, 1 for
     * top-right, 2 for bottom-right and 3 for bottom-left, and keeps the radius and center.
     */
    public static RoundedCornerInfo getRoundedCorner(Display display, int corner) {
        if (Build.VERSION.SDK_INT >= 31) {
            RoundedCorner roundedCorner = display.getRoundedCorner(corner);
            if (roundedCorner != null) {
                int position = roundedCorner.getPosition();
                int cornerType;
                // Each nested test assigns the next index before checking it, so falling out of
                // the chain leaves cornerType matching the one position that compared equal.
                if (position != RoundedCorner.POSITION_TOP_LEFT) {
                    cornerType = 1;
                    if (position != RoundedCorner.POSITION_TOP_RIGHT) {
                        cornerType = 2;
                        if (position != RoundedCorner.POSITION_BOTTOM_RIGHT) {
                            cornerType = 3;
                            if (position != RoundedCorner.POSITION_BOTTOM_LEFT) {
                                // Any position other than the four known constants is rejected
                                // instead of being mapped to a default.
                                throw new IllegalArgumentException(Strings.join("Invalid position: ", position));
                            }
                        }
                    }
                } else {
                    cornerType = 0;
                }
                int radius = roundedCorner.getRadius();
                Point center = roundedCorner.getCenter();
                return new RoundedCornerInfo(cornerType, radius, center);
            }
        }
        return null;
    }

    /**
     * Keeps only the host followed by the path. The scheme, port, query and fragment are dropped,
     * so a URL with host h and path /a/b yields "h/a/b". Any parse failure yields an empty string
     * rather than an exception.
     */
    public static String hostAndPath(String address) {
        try {
            URL url = new URL(address);
            return url.getHost() + url.getPath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Two passes over the same list. The first collects preview modes and the second collects
     * video modes. In each pass the last nonzero mode wins, and a warning is logged when it
     * replaces a different nonzero value. configOf maps each use case to the config that is read.
     */
    public static final StabilizationMode resolveStabilizationMode(ArrayList useCases, Function configOf) {
        int size = useCases.size();
        int videoMode = 0;
        int previewMode = 0;
        int i = 0;
        while (i < size) {
            Object item = useCases.get(i);
            i++;
            int mode = ((UseCaseConfig) configOf.apply((CameraUseCase) item)).getPreviewStabilizationMode();
            if (mode != 0) {
                // Warns only on a real conflict. Repeating the same value, or setting one over 0,
                // is silent.
                if (previewMode != mode && previewMode != 0) {
                    Logger.warn("UseCaseUtil",
                            TextJoin.join("Unexpected configurations: Overwriting current previewStabilizationMode(", previewMode,
                            ") with useCasePreviewStabilization(", mode, ")!"));
                }
                previewMode = mode;
            }
        }
        int size1 = useCases.size();
        int j = 0;
        while (j < size1) {
            Object item = useCases.get(j);
            j++;
            int mode = ((UseCaseConfig) configOf.apply((CameraUseCase) item)).getVideoStabilizationMode();
            if (mode != 0) {
                if (videoMode != mode && videoMode != 0) {
                    Logger.warn("UseCaseUtil",
                            TextJoin.join("Unexpected configurations: Overwriting current videoStabilizationMode(", videoMode,
                            ") with useCaseVideoStabilization(", mode, ")!"));
                }
                videoMode = mode;
            }
        }
        StabilizationMode.Companion.getClass();
        // A mode of 1 on either side wins and gives OFF. Otherwise preview 2 gives PREVIEW, then
        // video 2 gives ON, else UNSPECIFIED. For example, preview 2 with video 1 gives OFF, and
        // preview 0 with video 2 gives ON.
        if (previewMode != 1 && videoMode != 1) {
            if (previewMode == 2) {
                return StabilizationMode.PREVIEW;
            }
            if (videoMode == 2) {
                return StabilizationMode.ON;
            }
            return StabilizationMode.UNSPECIFIED;
        }
        return StabilizationMode.OFF;
    }

    /**
     * The manufacturer or the brand must match ignoring case, and then the model string must match
     * exactly ignoring case. The following device checks use the same pattern, except where noted.
     */
    public static boolean isBluStudioX10() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Blu") && !Build.BRAND.equalsIgnoreCase("Blu")) {
            return false;
        } else {
            if ("studio x10".equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isItelW6004() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Itel") && !Build.BRAND.equalsIgnoreCase("Itel")) {
            return false;
        } else {
            if ("itel w6004".equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMotoE13() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Motorola") && !Build.BRAND.equalsIgnoreCase("Motorola")) {
            return false;
        } else {
            if ("moto e13".equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPositivoTwist2Pro() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Positivo") && !Build.BRAND.equalsIgnoreCase("Positivo")) {
            return false;
        } else {
            if ("twist 2 pro".equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSamsungA53() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Samsung") && !Build.BRAND.equalsIgnoreCase("Samsung")) {
            return false;
        } else {
            // This check matches a model prefix rather than the whole model string, and compares
            // case-sensitively because ignoreCase is false.
            if (StringsKt.startsWith(Build.MODEL, "SM-A536", false)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSamsungTabA8() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Samsung") && !Build.BRAND.equalsIgnoreCase("Samsung")) {
            return false;
        } else {
            // This check tests Build.DEVICE against two names instead of Build.MODEL.
            String device = Build.DEVICE;
            if ("gta8".equalsIgnoreCase(device) || "gta8wifi".equalsIgnoreCase(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the capture type only when the config holds that option, because reading a missing
     * option is not attempted. A config without it logs and counts as not video. A null use case
     * throws here, so callers filter nulls as hasVideoCapture does.
     */
    public static final boolean isVideoCapture(CameraUseCase useCase) {
        if (useCase.config.containsOption(UseCaseConfig.CAPTURE_TYPE)) {
            return useCase.config.getCaptureType() == CaptureType.VIDEO_CAPTURE;
        }
        Logger.info("UseCaseUtil", useCase + " UseCase does not have capture type.");
        return false;
    }

    public static boolean isVivo1805() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Vivo") && !Build.BRAND.equalsIgnoreCase("Vivo")) {
            return false;
        } else {
            if ("vivo 1805".equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the block in a PreviewTask that runs on the given context with CoroutineStart.DEFAULT,
     * and returns the future that CallbackToFutureAdapter completes from it.
     */
    public static FutureResult launchFuture(CoroutineContext context, Function2 block) {
        return CallbackToFutureAdapter.getFuture(new PreviewTask(context, CoroutineStart.DEFAULT, block));
    }

    /**
     * Reads the id, seq, from and to columns of every remaining row into one entry each, then
     * returns them sorted by the entries' natural order. The cursor is advanced to its end but not
     * closed here, so the caller keeps ownership.
     */
    public static final List readForeignKeyColumns(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");
        List columns = CollectionsKt.createListBuilder();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            int seq = cursor.getInt(seqIndex);
            String from = cursor.getString(fromIndex);
            String to = cursor.getString(toIndex);
            columns.add(new ForeignKeyColumn(id, seq, from, to));
        }
        // Sorting needs ForeignKeyColumn to be comparable. Sorting also makes the result
        // independent of the order in which the rows were returned.
        return CollectionsKt.sorted(CollectionsKt.build(columns));
    }

    public static final IndexInfo readIndex(Database database, String name, boolean unique) throws IOException {
        // The index name is placed between backticks as an identifier, and the unique flag is
        // passed through to the result.
        Closeable closeable = database.query("PRAGMA index_xinfo(`" + name + "`)");
        missingColumns: {
            IndexInfo index;
            try {
                Cursor cursor = (Cursor) closeable;
                int seqnoIndex = cursor.getColumnIndex("seqno");
                int cidIndex = cursor.getColumnIndex("cid");
                int nameIndex = cursor.getColumnIndex("name");
                int descIndex = cursor.getColumnIndex("desc");
                // Leaves the labeled block, which skips straight to closing the cursor and
                // returning null.
                if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                    break missingColumns;
                }
                TreeMap columnsMap = new TreeMap<>();
                TreeMap ordersMap = new TreeMap<>();
                while (cursor.moveToNext()) {
                    // rows with a negative column id are skipped
                    if (cursor.getInt(cidIndex) < 0) {
                        continue;
                    }
                    // Keying both maps by seqno puts columns and orders in seqno order even if
                    // rows arrive unordered. For example, rows (seqno 1, b, desc 1) and (0, a, 0)
                    // give [a, b] and [ASC, DESC].
                    int seqno = cursor.getInt(seqnoIndex);
                    String columnName = cursor.getString(nameIndex);
                    // Any positive desc value counts as descending. Zero and negative values count
                    // as ascending.
                    String order = cursor.getInt(descIndex) > 0 ? "DESC" : "ASC";
                    columnsMap.put(seqno, columnName);
                    ordersMap.put(seqno, order);
                }
                Collection columnValues = columnsMap.values();
                List columns = CollectionsKt.toList(columnValues);
                Collection orderValues = ordersMap.values();
                List orders = CollectionsKt.toList(orderValues);
                index = new IndexInfo(name, unique, columns, orders);
            } catch (Throwable e) {
                // Rethrows the original failure after closeFinally closes the result with that
                // failure as context, so an error during closing does not replace it.
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(closeable, e);
                }
            }
            // Normal path: the result is closed before the index is returned.
            closeable.close();
            return index;
        }
        closeable.close();
        return null;
    }

    /**
     * Looks up the static registerWith(EngineHost) method on GeneratedPluginRegistrant by
     * reflection and invokes it with a null receiver. Any exception is logged with the engine and
     * swallowed, so the caller continues without plugins.
     */
    public static void registerGeneratedPlugins(EngineHost engine) {
        try {
            Class[] parameterTypes = {EngineHost.class};
            GeneratedPluginRegistrant.class.getDeclaredMethod("registerWith", parameterTypes).invoke(null, engine);
            return;
        } catch (Exception e) {
            // The first log line explains the context, and the second carries the exception and
            // its stack trace.
            Log.e("GeneratedPluginsRegister",
                    "Tried to automatically register plugins with FlutterEngine (" + engine
                    + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e("GeneratedPluginsRegister", "Received exception while registering", e);
            return;
        }
    }

    /**
     * Multiplies two longs and clamps to Long.MAX_VALUE or Long.MIN_VALUE on overflow instead of
     * wrapping. The sum of leading zeros of a, ~a, b and ~b estimates the headroom. For example, a
     * = b = 2^20 gives 43 + 0 + 43 + 0 = 86 > 65, so the product is computed directly. For a = b =
     * 2^40 the sum is 46 < 64, so it saturates without multiplying.
     */
    public static long saturatedMultiply(long a, long b) {
        int aLeading = Long.numberOfLeadingZeros(a);
        int aBits = Long.numberOfLeadingZeros(~a) + aLeading;
        int abBits = Long.numberOfLeadingZeros(b) + aBits;
        int leadingZeros = Long.numberOfLeadingZeros(~b) + abBits;
        if (leadingZeros > 65) {
            return a * b;
        }
        // Long.MAX_VALUE for a positive result, Long.MIN_VALUE for a negative one
        long limit = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // Because & binds tighter than |, this saturates when the sum is below 64, or when b is
        // MIN_VALUE and a is negative. Otherwise it multiplies and checks by division. The a == 0
        // test keeps that division from dividing by zero.
        if (((leadingZeros < 64 ? 1 : 0) | (b == Long.MIN_VALUE ? 1 : 0) & (a < 0L ? 1 : 0)) == 0) {
            long result = a * b;
            // Catches the borderline case. For a = MIN_VALUE and b = -1 the sum is 65, the product
            // wraps to MIN_VALUE, and MIN_VALUE / MIN_VALUE = 1 is not -1, so the method returns
            // limit, which is MAX_VALUE because the signs differ.
            if (a == 0L || result / a == b) {
                return result;
            }
        }
        return limit;
    }

    /**
     * Writes one clock table and returns its offset. It returns -1 when sdkInt() is below 26 or
     * the clock is null, and callers attach the offset only when it is positive. Each field whose
     * value is a marker (Double.MAX_VALUE, -1 or Long.MAX_VALUE, depending on the field) is
     * written as -9999 instead.
     */
    public static int encodeClock(GnssMessageBuilder builder, AmapGnssClock clock) {
        if (SystemVersion.sdkInt() >= 26 && clock != null) {
            double rawBias = clock.biasNanos;
            // The checks differ by field. Bias and drift treat Double.MAX_VALUE as the marker,
            // uncertainties and the leap second treat -1 as the marker, and the full bias treats
            // Long.MAX_VALUE as the marker.
            double bias = rawBias != Double.MAX_VALUE ? rawBias : -9999.0;
            double biasUncertainty = clock.biasUncertaintyNanos;
            if (biasUncertainty == -1.0) {
                biasUncertainty = -9999.0;
            }
            double drift = clock.driftNanosPerSecond;
            if (drift == Double.MAX_VALUE) {
                drift = -9999.0;
            }
            double rawDriftUncertainty = clock.driftUncertaintyNanosPerSecond;
            double driftUncertainty = rawDriftUncertainty != -1.0 ? rawDriftUncertainty : -9999.0;
            long fullBias = clock.fullBiasNanos;
            if (fullBias == Long.MAX_VALUE) {
                fullBias = -9999L;
            }
            // The discontinuity count and timeNanos are written unchanged, with no marker
            // replacement.
            int discontinuityCount = clock.hardwareClockDiscontinuityCount;
            int rawLeapSecond = clock.leapSecond;
            int leapSecond = rawLeapSecond == -1 ? -9999 : rawLeapSecond;
            long timeNanos = clock.timeNanos;
            double rawTimeUncertainty = clock.timeUncertaintyNanos;
            double timeUncertainty = rawTimeUncertainty != -1.0 ? rawTimeUncertainty : -9999.0;
            // The realtime fields are read only on API 29+ and only when clock.hasFlag(...) reports them.
            // Otherwise they too are sent as -9999.
            long elapsedRealtime = SystemVersion.sdkInt() >= 29 && clock.hasFlag(128) ? clock.elapsedRealtimeNanos : -9999L;
            double elapsedRealtimeUncertainty;
            if (SystemVersion.sdkInt() >= 29 && clock.hasFlag(256)) {
                elapsedRealtimeUncertainty = clock.elapsedRealtimeUncertaintyNanos;
            } else {
                elapsedRealtimeUncertainty = -9999.0;
            }
            // Every child offset and string has already been created, so the table can be built in
            // one call.
            return GnssReportTables.createClock(builder, bias, biasUncertainty, drift, driftUncertainty, fullBias, discontinuityCount, leapSecond, timeNanos, timeUncertainty,
                    elapsedRealtime, elapsedRealtimeUncertainty);
        }
        return -1;
    }

    /**
     * Registers five channels under fixed names, and each handler receives the api and an index
     * from 0 to 4 that selects the call it serves. With a null api, the same names are set to a
     * null handler, which removes any earlier registration.
     */
    public static void setUpOrientationChannels(BinaryMessenger binaryMessenger, OrientationApi api) {
        // A null api still needs a codec to construct the channels, so a default codec is used
        // only for that clearing pass.
        MessageCodec codec = api != null ? api.registrar.getCodec() : new DefaultCodec(0);

        MessageChannel constructorChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.pigeon_defaultConstructor", codec, null, 27, false);
        if (api != null) {
            constructorChannel.setMessageHandler(new OrientationHandler(api, 0));
        } else
            constructorChannel.setMessageHandler(null);

        MessageChannel startChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.startListeningForDeviceOrientationChange", codec, null, 27, false);
        if (api != null) {
            startChannel.setMessageHandler(new OrientationHandler(api, 1));
        } else
            startChannel.setMessageHandler(null);

        MessageChannel stopChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.stopListeningForDeviceOrientationChange", codec, null, 27, false);
        if (api != null) {
            stopChannel.setMessageHandler(new OrientationHandler(api, 2));
        } else
            stopChannel.setMessageHandler(null);

        MessageChannel rotationChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getDefaultDisplayRotation", codec, null, 27, false);
        if (api != null) {
            rotationChannel.setMessageHandler(new OrientationHandler(api, 3));
        } else
            rotationChannel.setMessageHandler(null);

        MessageChannel orientationChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getUiOrientation", codec, null, 27, false);
        if (api != null) {
            orientationChannel.setMessageHandler(new OrientationHandler(api, 4));
            return;
        }
        orientationChannel.setMessageHandler(null);
    }

    /**
     * Returns -1 for a null location so callers can omit the field. The provider string is created
     * before the location table because a string offset must exist before the table that points to
     * it is written. An empty provider is stored as an empty string.
     */
    public static int encodeLocation(GnssMessageBuilder builder, AmapLocation location, long time, long elapsed) {
        if (location != null) {
            int provider = builder.createString(AddressFormatter.isEmpty(location.provider) ? "" : location.provider);
            // time and elapsed come from the caller and are stored next to the location's own time
            // and elapsedRealtimeNanos, so one record carries both clocks.
            return GnssReportTables.createLocation(builder, time, elapsed, location.time, provider, location.longitude, location.latitude, location.altitude,
                    location.accuracy, location.speed, location.bearing, location.elapsedRealtimeNanos, location.sourceFlags);
        }
        return -1;
    }

    /**
     * Same pattern as the orientation setup, with four channels using handler indices 0 to 3, and
     * a null api clears all four.
     */
    public static void setUpResolutionStrategyChannels(BinaryMessenger binaryMessenger, ResolutionStrategyApi api) {
        MessageCodec codec = api != null ? api.registrar.getCodec() : new DefaultCodec(0);

        MessageChannel constructorChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.pigeon_defaultConstructor", codec, null, 27, false);
        if (api != null) {
            constructorChannel.setMessageHandler(new ResolutionStrategyHandler(api, 0));
        } else
            constructorChannel.setMessageHandler(null);

        MessageChannel highestChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.highestAvailableStrategy", codec, null, 27, false);
        if (api != null) {
            highestChannel.setMessageHandler(new ResolutionStrategyHandler(api, 1));
        } else
            highestChannel.setMessageHandler(null);

        MessageChannel boundSizeChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.getBoundSize", codec, null, 27, false);
        if (api != null) {
            boundSizeChannel.setMessageHandler(new ResolutionStrategyHandler(api, 2));
        } else
            boundSizeChannel.setMessageHandler(null);

        MessageChannel fallbackChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.getFallbackRule", codec, null, 27, false);
        if (api != null) {
            fallbackChannel.setMessageHandler(new ResolutionStrategyHandler(api, 3));
            return;
        }
        fallbackChannel.setMessageHandler(null);
    }

    /**
     * Gzips the payload, encrypts it with the shared cipher, and posts it to url. SUCCESS is
     * returned only for status 200 with a body that is exactly "true". A failing response that is
     * a TimedResponse returns a result carrying its extra value. Every other failure, including an
     * exception from any step, returns FAILED.
     */
    public static UploadResult upload(byte[] data, String url) {
        UploadResult failed = UploadResult.FAILED;
        try {
            byte[] compressed = AddressFormatter.gzip(data);
            String error;
            // A null or empty result at the gzip or encryption step stops the upload. The step is
            // logged with its own message and FAILED is returned.
            if (compressed != null && compressed.length != 0) {
                byte[] encrypted = AppContext.cipher.encrypt(compressed, 1);
                if (encrypted != null && encrypted.length != 0) {
                    SdkRequest request = new SdkRequest();
                    request.url = url;
                    // App keys and an ext setting of "120" are added before the body is set.
                    // SdkRequest defines what these add to the request.
                    request.putAppKeys();
                    request.putSetting("ext", "120");
                    request.body = encrypted;
                    HttpResponse response = AppContext.getHttpClient().execute(request);
                    if (response != null) {
                        byte[] body = (byte[]) response.body;
                        if (body != null) {
                            int statusCode = response.statusCode;
                            String text = new String(body, "UTF-8");
                            // Both conditions are needed: a 200 status with any other body, such
                            // as "false", is treated as failure.
                            if (statusCode == 200 && "true".equals(text)) {
                                return UploadResult.SUCCESS;
                            }
                            if (response instanceof TimedResponse) {
                                long extraValue = ((TimedResponse) response).extraValue;
                                return new UploadResult(extraValue, -1);
                            }
                            return failed;
                        }
                    }
                    // Reached when the response or its body is null. This path logs and returns
                    // FAILED, the same as the earlier empty-result paths.
                    error = "httpPost-\u7f51\u7edc\u8fd4\u56de\u7ed3\u679c\u4e3a null";
                } else {
                    error = "xxt is null";
                }
            } else {
                error = "gzip is null";
            }
            TraceLog.log("upnethelper", error);
            return failed;
        } catch (Throwable e) {
            // Any Throwable, including errors thrown by the cipher or the HTTP client, is logged
            // and turned into FAILED, so the method never throws.
            TraceLog.error("upnethelper", e);
            return failed;
        }
    }

    /**
     * Converts a value tree into org.json types by recursion. Null becomes JSONObject.NULL. JSON
     * values, boxed primitives and strings pass through unchanged. Collections and arrays become
     * JSONArray, and maps become JSONObject. Other java.* objects become their toString().
     * Anything else becomes null. For example, a list holding 1 and int[]{2} converts to [1,[2]].
     */
    public static Object toJson(Object obj) {
        if (obj == null) {
            return JSONObject.NULL;
        }
        // A JSONArray skips every branch below and is returned unchanged at the end.
        if (!(obj instanceof JSONArray)) {
            if (obj instanceof JSONObject) {
                return obj;
            }
            if (obj.equals(JSONObject.NULL)) {
                return obj;
            }
            try {
                // Collections and arrays are converted element by element in iteration order, so
                // nested values get the same treatment.
                if (obj instanceof Collection) {
                    JSONArray array = new JSONArray();
                    for (Object item : (Collection) obj) {
                        array.put(toJson(item));
                    }
                    return array;
                }
                if (obj.getClass().isArray()) {
                    JSONArray array = new JSONArray();
                    int length = Array.getLength(obj);
                    for (int i = 0; i < length; i++) {
                        array.put(toJson(Array.get(obj, i)));
                    }
                    return array;
                }
                if (obj instanceof Map) {
                    JSONObject object = new JSONObject();
                    // Keys are cast to String. A map with a non-String key throws inside the try,
                    // and the whole value then converts to null.
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                        object.put((String) entry.getKey(), toJson(entry.getValue()));
                    }
                    return object;
                }
                if (obj instanceof Boolean || obj instanceof Byte || obj instanceof Character || obj instanceof Double
                        || obj instanceof Float || obj instanceof Integer || obj instanceof Long || obj instanceof Short) {
                    return obj;
                }
                if (obj instanceof String) {
                    return obj;
                }
                // Standard library types not matched above, such as dates or big numbers, are kept
                // as their string form. Classes outside java.* fall through to null.
                if (obj.getClass().getPackage().getName().startsWith("java.")) {
                    obj = obj.toString();
                    return obj;
                }
            } catch (Exception e) {
                // values that cannot be converted become null
            }
            // Shared exit for failed conversions and for unsupported types.
            obj = null;
        }
        return obj;
    }

    /**
     * Builds one status report. Strings, the values vector, both locations and, when detailed is
     * true, the cell table and the last event are created first, because the root table can only
     * reference offsets that already exist. Optional fields are attached only when their offset is
     * positive, since -1 marks absence. Any exception is logged and the report is dropped.
     */
    public static void reportStatus(long time, GnssSnapshot snapshot, ReportState state, boolean detailed) {
        try {
            GnssMessageBuilder builder = new GnssMessageBuilder();
            int sdkName = builder.createString(SystemVersion.sdkName());
            int locationOffset = encodeLocation(builder, state.location, state.locationTime, state.locationElapsed);
            // An empty label or tag is sent as the string "null" rather than left out, so both
            // fields are always present.
            int label = builder.createString(AddressFormatter.isEmpty(SettingsFlags.label) ? "null" : SettingsFlags.label);
            int tag = builder.createString(!AddressFormatter.isEmpty(state.tag) ? state.tag : "null");
            int[] values = snapshot.values;
            // Vectors are filled from the last element to the first between startVector and
            // endVector, the same order used for every vector in this class.
            builder.startVector(4, values.length, 4);
            for (int i = values.length - 1; i >= 0; i--) {
                builder.addInt(values[i]);
            }
            int valuesVector = builder.endVector();
            AmapLocation snapshotLocation = snapshot.location;
            // These calls only null-check the shared clock. The times written are the system wall
            // clock and the elapsed-realtime clock, read at this point.
            AppContext.clock.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            AppContext.clock.getClass();
            int snapshotLocationOffset = encodeLocation(builder, snapshotLocation, currentTimeMillis, SystemClock.elapsedRealtime());
            int cells;
            // Cell data is included only in detailed reports and only when a cell list exists. If
            // encoding fails the cells are omitted, and the rest of the report is still built.
            if (detailed) {
                List cellList = state.cellList;
                long cellTime = state.cellTime;
                long cellElapsed = state.cellElapsed;
                if (cellList != null) {
                    try {
                        int cellVector = encodeCells(builder, cellList);
                        builder.startTable(3);
                        builder.addLong(cellElapsed, 0);
                        builder.addLong(cellTime, 1);
                        // encodeCells returns -1 for an empty or failed list. The cell table is
                        // still written with its two times and just lacks the vector.
                        if (cellVector > 0) {
                            builder.addOffsetField(2, cellVector);
                        }
                        cells = builder.endTable();
                    } catch (Exception e) {
                        TraceLog.error("gnss_fb", e);
                        cells = -1;
                    }
                } else {
                    cells = -1;
                }
            } else {
                cells = -1;
            }
            int lastEventOffset;
            if (detailed) {
                CopyOnWriteArrayList events = state.events;
                MeasurementEvent lastEvent;
                if (events != null && events.size() != 0) {
                    // Only the list's last event is encoded, directly rather than through
                    // encodeEvents. Its consumed flag is therefore not set, and a later
                    // measurement or fix report can still include it.
                    lastEvent = (MeasurementEvent) events.get(events.size() - 1);
                } else {
                    lastEvent = null;
                }
                if (lastEvent != null) {
                    int measurements = encodeMeasurements(builder, lastEvent.measurements);
                    int clock = encodeClock(builder, lastEvent.clock);
                    builder.startTable(4);
                    builder.addLong(lastEvent.startTime, 0);
                    builder.addLong(lastEvent.endTime, 1);
                    if (clock > 0) {
                        builder.addOffsetField(3, clock);
                    }
                    if (measurements > 0) {
                        builder.addOffsetField(2, measurements);
                    }
                    lastEventOffset = builder.endTable();
                } else {
                    lastEventOffset = -1;
                }
            } else {
                lastEventOffset = -1;
            }
            // The root table is opened only after all children exist. The numbers passed with each
            // add call are the field slots the report layout expects, so changing them changes the
            // message format.
            builder.startTable(13);
            builder.addLong(time, 0);
            if (lastEventOffset > 0) {
                builder.addOffsetField(2, lastEventOffset);
            }
            if (cells > 0) {
                builder.addOffsetField(3, cells);
            }
            // The mode and status are narrowed to a byte, and the satellite counts to a short.
            // Values outside those ranges are truncated by the casts.
            builder.addByte((byte) SettingsFlags.mode, 4);
            if (locationOffset > 0) {
                builder.addOffsetField(1, locationOffset);
            }
            builder.addShort(6, (short) snapshot.satelliteCount);
            builder.addShort(7, (short) snapshot.usedCount);
            builder.addOffsetField(10, label);
            builder.addByte((byte) snapshot.status, 5);
            if (valuesVector > 0) {
                builder.addOffsetField(8, valuesVector);
            }
            if (snapshotLocationOffset > 0) {
                builder.addOffsetField(9, snapshotLocationOffset);
            }
            builder.addOffsetField(11, sdkName);
            builder.addOffsetField(12, tag);
            builder.finish(builder.endTable());
            // The finished buffer is gzipped and Base64-encoded. Nothing is sent when the encoded
            // text is empty, and the number passed with it selects the report kind.
            String encoded = Base64Codec.encode(AddressFormatter.gzip(builder.toByteArray()));
            if (!AddressFormatter.isEmpty(encoded)) {
                Metrics.report(encoded.getBytes(), 100840);
            }
        } catch (Exception e) {
            TraceLog.error("gnss_fb", e);
        }
    }

    /**
     * Builds a measurement report from the events not yet consumed, two locations, the snapshot
     * values and the reading, which is written as a double. Encoding through encodeEvents marks
     * those events as consumed, so the same event objects are not sent again by later reports.
     */
    public static void reportMeasurements(long time, GnssSnapshot snapshot, List events, AmapLocation location, long locationTime,
            long locationElapsed, double reading) {
        try {
            GnssMessageBuilder builder = new GnssMessageBuilder();
            int sdkName = builder.createString(SystemVersion.sdkName());
            int locationOffset = encodeLocation(builder, location, locationTime, locationElapsed);
            // Must run before the vector below is started, because each event creates nested
            // tables that cannot be written while a vector is open.
            int[] eventOffsets = encodeEvents(builder, events);
            builder.startVector(4, eventOffsets.length, 4);
            for (int i = eventOffsets.length - 1; i >= 0; i--) {
                builder.addOffset(eventOffsets[i]);
            }
            int eventVector = builder.endVector();
            int label = builder.createString(AddressFormatter.isEmpty(SettingsFlags.label) ? "null" : SettingsFlags.label);
            int[] values = snapshot.values;
            builder.startVector(4, values.length, 4);
            for (int i = values.length - 1; i >= 0; i--) {
                builder.addInt(values[i]);
            }
            int valuesVector = builder.endVector();
            AmapLocation snapshotLocation = snapshot.location;
            AppContext.clock.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            AppContext.clock.getClass();
            int snapshotLocationOffset = encodeLocation(builder, snapshotLocation, currentTimeMillis, SystemClock.elapsedRealtime());
            builder.startTable(9);
            builder.addLong(time, 0);
            if (locationOffset > 0) {
                builder.addOffsetField(2, locationOffset);
            }
            if (eventVector > 0) {
                builder.addOffsetField(5, eventVector);
            }
            builder.addOffsetField(6, label);
            builder.addByte((byte) snapshot.status, 1);
            if (valuesVector > 0) {
                builder.addOffsetField(3, valuesVector);
            }
            if (snapshotLocationOffset > 0) {
                builder.addOffsetField(4, snapshotLocationOffset);
            }
            builder.addDouble(7, reading);
            builder.addOffsetField(8, sdkName);
            builder.finish(builder.endTable());
            String encoded = Base64Codec.encode(AddressFormatter.gzip(builder.toByteArray()));
            if (!AddressFormatter.isEmpty(encoded)) {
                Metrics.report(encoded.getBytes(), 100542);
            }
            return;
        } catch (Exception e) {
            TraceLog.error("gnss_fb", e);
            return;
        }
    }

    /**
     * Builds a fix report. It holds pending events, the caller's location, an optional fix table,
     * a level string, the snapshot counts including visibleCount, the flag as a 0 or 1 byte, and a
     * fixed long of 6000. Like the other reports it sends nothing and only logs if any step
     * throws.
     */
    public static void reportFix(long time, GnssSnapshot snapshot, List events, boolean flag, AmapLocation location,
            long locationTime, long locationElapsed, AmapLocation fix) {
        try {
            GnssMessageBuilder builder = new GnssMessageBuilder();
            int sdkName = builder.createString(SystemVersion.sdkName());
            int locationOffset = encodeLocation(builder, location, locationTime, locationElapsed);
            int[] eventOffsets = encodeEvents(builder, events);
            builder.startVector(4, eventOffsets.length, 4);
            for (int i = eventOffsets.length - 1; i >= 0; i--) {
                builder.addOffset(eventOffsets[i]);
            }
            int eventVector = builder.endVector();
            int missing = -1;
            int fixOffset;
            if (fix != null) {
                int empty = builder.createString("");
                // The detail text is used only when fix is an instance of the subtype that carries
                // it and that text is non-empty. Every other case writes an empty string.
                int detail = builder.createString(AddressFormatter.isEmpty(fix instanceof BaiduLocation ? ((BaiduLocation) fix).detail : "")
                        || !(fix instanceof BaiduLocation) ? "" : ((BaiduLocation) fix).detail);
                fixOffset = GnssReportTables.createFix(builder, fix.time, fix.longitude, fix.latitude, fix.accuracy, fix.speed, empty, detail);
            } else {
                fixOffset = -1;
            }
            int label = builder.createString(AddressFormatter.isEmpty(SettingsFlags.label) ? "null" : SettingsFlags.label);
            // The level string is created only when SettingsFlags.level is 2. Otherwise the offset
            // stays -1 and the field is left out below.
            int levelOffset = SettingsFlags.level == 2 ? builder.createString("") : missing;
            int[] values = snapshot.values;
            builder.startVector(4, values.length, 4);
            for (int i = values.length - 1; i >= 0; i--) {
                builder.addInt(values[i]);
            }
            int valuesVector = builder.endVector();
            AmapLocation snapshotLocation = snapshot.location;
            AppContext.clock.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            AppContext.clock.getClass();
            int snapshotLocationOffset = encodeLocation(builder, snapshotLocation, currentTimeMillis, SystemClock.elapsedRealtime());
            builder.startTable(16);
            builder.addLong(time, 0);
            builder.addByte((byte) SettingsFlags.mode, 1);
            if (locationOffset > 0) {
                builder.addOffsetField(2, locationOffset);
            }
            if (fixOffset > 0) {
                builder.addOffsetField(3, fixOffset);
            }
            builder.addShort(5, (short) snapshot.satelliteCount);
            builder.addShort(6, (short) snapshot.usedCount);
            builder.addShort(7, (short) snapshot.visibleCount);
            if (eventVector > 0) {
                builder.addOffsetField(10, eventVector);
            }
            builder.addOffsetField(11, label);
            builder.addByte((byte) snapshot.status, 4);
            if (valuesVector > 0) {
                builder.addOffsetField(8, valuesVector);
            }
            if (snapshotLocationOffset > 0) {
                builder.addOffsetField(9, snapshotLocationOffset);
            }
            builder.addByte((byte) (flag ? 1 : 0), 12);
            if (levelOffset > 0) {
                builder.addOffsetField(13, levelOffset);
            }
            // This line only null-checks the config singleton, because the value written next is
            // the literal 6000.
            GnssConfig.getInstance().getClass();
            builder.addLong(6000, 14);
            builder.addOffsetField(15, sdkName);
            builder.finish(builder.endTable());
            String encoded = Base64Codec.encode(AddressFormatter.gzip(builder.toByteArray()));
            if (!AddressFormatter.isEmpty(encoded)) {
                Metrics.report(encoded.getBytes(), 100541);
            }
            return;
        } catch (Exception e) {
            TraceLog.error("gnss_fb", e);
            return;
        }
    }

    /**
     * Encodes each event whose consumed flag is false as a table with start time, end time,
     * measurements and clock. It returns their offsets in list order. The flags are set as a side
     * effect, so a second call with the same objects returns an empty array.
     */
    public static int[] encodeEvents(GnssMessageBuilder builder, List events) {
        ArrayList pending = new ArrayList<>();
        // each event is encoded only once
        for (MeasurementEvent event : (List<MeasurementEvent>) events) {
            if (!event.consumed) {
                pending.add(event);
                // The flag is set before any encoding happens. If a later step throws, these
                // events stay marked and are not retried.
                event.consumed = true;
            }
        }
        int size = pending.size();
        int[] offsets = new int[size];
        for (int i = 0; i < size; i++) {
            MeasurementEvent event = (MeasurementEvent) pending.get(i);
            int measurements = encodeMeasurements(builder, event.measurements);
            int clock = encodeClock(builder, event.clock);
            // Measurements and clock are created before startTable, because nested objects cannot
            // be written while a table is open. Each is attached only when positive.
            builder.startTable(4);
            builder.addLong(event.startTime, 0);
            builder.addLong(event.endTime, 1);
            if (clock > 0) {
                builder.addOffsetField(3, clock);
            }
            if (measurements > 0) {
                builder.addOffsetField(2, measurements);
            }
            offsets[i] = builder.endTable();
        }
        return offsets;
    }

    /**
     * Returns -1 when sdkInt() is below 26, the list is null, or every entry is null. Otherwise it
     * writes one table per non-null measurement and returns the offset of the vector that holds
     * them in list order.
     */
    public static int encodeMeasurements(GnssMessageBuilder builder, List measurements) {
        if (SystemVersion.sdkInt() >= 26 && measurements != null) {
            ArrayList present = new ArrayList<>();
            for (RawMeasurement measurement : (List<RawMeasurement>) measurements) {
                if (measurement != null) {
                    present.add(measurement);
                }
            }
            int size = present.size();
            if (size != 0) {
                int[] offsets = new int[size];
                for (int i = 0; i < size; i++) {
                    RawMeasurement measurement = (RawMeasurement) present.get(i);
                    // The code type is used only when sdkInt() is at least 29 and the value is
                    // non-empty. In every other case the string "null" is written.
                    int codeType = builder.createString(SystemVersion.sdkInt() >= 29 && !AddressFormatter.isEmpty(measurement.codeType) ? measurement.codeType : "null");
                    int svid = measurement.svid;
                    double timeOffset = measurement.timeOffsetNanos;
                    double bias = measurement.biasNanos;
                    double snr = measurement.snrInDb;
                    // Starts as the -9999 marker and is replaced only when the gain control level
                    // is not Double.MAX_VALUE.
                    double agcLevel = -9999.0;
                    if (snr == Double.MAX_VALUE) {
                        snr = -9999.0;
                    }
                    float carrierFrequency = measurement.carrierFrequencyHz;
                    if (carrierFrequency == -1.0F) {
                        carrierFrequency = -9999.0F;
                    }
                    long carrierCycles = measurement.carrierCycles;
                    if (carrierCycles == Long.MAX_VALUE) {
                        carrierCycles = -9999L;
                    }
                    double phase = measurement.carrierPhase;
                    double carrierPhase = phase != Double.MAX_VALUE ? phase : -9999.0;
                    double phaseUncertainty = measurement.carrierPhaseUncertainty;
                    double carrierPhaseUncertainty = phaseUncertainty != Double.MAX_VALUE ? phaseUncertainty : -9999.0;
                    double cn0 = measurement.cn0;
                    int constellation = measurement.constellationType;
                    int multipath = measurement.multipathIndicator;
                    double rate = measurement.pseudorangeRate;
                    double rateUncertainty = measurement.pseudorangeRateUncertainty;
                    long svTime = measurement.receivedSvTimeNanos;
                    long svTimeUncertainty = measurement.receivedSvTimeUncertaintyNanos;
                    double agc = measurement.automaticGainControlLevel;
                    // The other marker fields are handled as above: the signal and carrier phase
                    // values treat Double.MAX_VALUE as the marker, carrier frequency treats -1,
                    // and carrier cycles treats Long.MAX_VALUE. The accumulated delta range values
                    // are written unchanged.
                    if (agc != Double.MAX_VALUE) {
                        agcLevel = agc;
                    }
                    offsets[i] = GnssReportTables.createMeasurement(builder, svid, timeOffset, bias, snr, carrierFrequency, carrierCycles,
                            carrierPhase, carrierPhaseUncertainty, cn0, codeType, constellation, multipath, rate, rateUncertainty,
                            svTime, svTimeUncertainty, agcLevel, measurement.accumulatedDeltaRange,
                            measurement.accumulatedDeltaRangeState, measurement.accumulatedDeltaRangeUncertainty);
                }
                builder.startVector(4, size, 4);
                for (int i = size - 1; i >= 0; i--) {
                    builder.addOffset(offsets[i]);
                }
                return builder.endVector();
            }
        }
        return -1;
    }

    /**
     * Builds, but does not throw, the message for a bad position index. A negative index is
     * reported first. Otherwise a negative size throws IllegalArgumentException, and any remaining
     * case is reported as greater than size.
     */
    public static String badPositionIndex(String description, int index, int size) {
        if (index < 0) {
            return PlatformUtils.lenientFormat("%s (%s) must not be negative", description, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException(Strings.join("negative size: ", size));
        }
        return PlatformUtils.lenientFormat("%s (%s) must not be greater than size (%s)", description, index, size);
    }

    /**
     * Drops null entries and writes one cell table each, storing the booleans as bytes 1 and 0. It
     * returns the vector offset. A null or all-null list returns -1, and so does any exception,
     * which is logged rather than thrown.
     */
    public static int encodeCells(GnssMessageBuilder builder, List cells) {
        if (cells != null) {
            try {
                ArrayList present = new ArrayList<>();
                for (CellEntry entry : (List<CellEntry>) cells) {
                    if (entry != null) {
                        present.add(entry);
                    }
                }
                if (present.size() != 0) {
                    int size = present.size();
                    int[] offsets = new int[size];
                    for (int i = 0; i < present.size(); i++) {
                        CellEntry cell = (CellEntry) present.get(i);
                        offsets[i] = GnssReportTables.createCell(builder, (byte) (cell.registered ? 1 : 0), cell.mcc, cell.mnc, cell.lac,
                                cell.cid, cell.type, (byte) (cell.primary ? 1 : 0), (byte) (cell.neighbor ? 1 : 0), cell.signal);
                    }
                    // The offsets are added from the last element to the first. size is
                    // decremented first so that it starts at the last valid index.
                    builder.startVector(4, size, 4);
                    size--;
                    for (; size >= 0; size--) {
                        builder.addOffset(offsets[size]);
                    }
                    return builder.endVector();
                }
            } catch (Exception e) {
                TraceLog.error("gnss_fb", e);
            }
        }
        return -1;
    }

    /**
     * The checkArgument variants below throw IllegalArgumentException only when expression is
     * false. The message is built from the template and boxed arguments only on failure, so a
     * passing check does no formatting. Note that the parameter order differs from one overload to
     * the next.
     */
    public static void checkArgumentInts(int first, int second, String template, boolean expression) {
        if (!expression)
            throw new IllegalArgumentException(PlatformUtils.lenientFormat(template, Integer.valueOf(first), Integer.valueOf(second)));

    }

    public static void checkArgumentInt(int value, String template, boolean expression) {
        if (!expression)
            throw new IllegalArgumentException(PlatformUtils.lenientFormat(template, Integer.valueOf(value)));

    }

    /**
     * String.valueOf turns a null message into the text "null" instead of failing.
     */
    public static void checkArgumentMessage(String message, boolean expression) {
        if (!expression)
            throw new IllegalArgumentException(String.valueOf(message));

    }

    public static void checkArgument(boolean expression) {
        if (!expression)
            throw new IllegalArgumentException();

    }

    public static void checkArgumentLong(boolean expression, String template, long value) {
        if (!expression)
            throw new IllegalArgumentException(PlatformUtils.lenientFormat(template, Long.valueOf(value)));

    }

    public static void checkArgumentLongs(boolean expression, String template, long first, long second) {
        if (!expression)
            throw new IllegalArgumentException(PlatformUtils.lenientFormat(template, Long.valueOf(first), Long.valueOf(second)));

    }

    /**
     * The value is passed to the template as is, with no boxing step, because it is already an
     * object.
     */
    public static void checkArgumentObject(boolean expression, String template, Object value) {
        if (!expression)
            throw new IllegalArgumentException(PlatformUtils.lenientFormat(template, value));

    }

    public static void checkArgumentObjects(boolean expression, String template, Object first, Comparable second) {
        if (!expression)
            throw new IllegalArgumentException(PlatformUtils.lenientFormat(template, first, second));

    }

    /**
     * Accepts 0 <= index < size, so size 0 rejects every index. For example, index 3 with size 3
     * throws IndexOutOfBoundsException with the less-than-size message. A negative size with a
     * non-negative index throws IllegalArgumentException instead.
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                throw new IllegalArgumentException(Strings.join("negative size: ", size));
            }
            message = PlatformUtils.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = PlatformUtils.lenientFormat("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Relies on getClass() to throw NullPointerException for a null item, with no message.
     */
    public static void checkSourceNotNull(SourceItem item) {
        item.getClass();
    }

    /**
     * Throws NullPointerException carrying the given message when value is null, and does nothing
     * otherwise.
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * A position may equal size, because it marks a point between elements. So index 3 with size 3
     * passes here, though checkElementIndex rejects it.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex("index", index, size));
        }
    }

    /**
     * Requires 0 <= start <= end <= size. The message reports a bad start first, then a bad end,
     * and only then end below start. For example, (2, 1, 5) reports that the end index 1 is less
     * than the start index 2.
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? PlatformUtils.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                    Integer.valueOf(start)) : badPositionIndex("end index", end, size) : badPositionIndex("start index", start, size));
        }
    }

    /**
     * Same as checkState, but the message passes through String.valueOf, so null becomes "null".
     */
    public static void checkStateMessage(String message, boolean expression) {
        if (!expression)
            throw new IllegalStateException(String.valueOf(message));

    }

    /**
     * Throws IllegalStateException with no message when expression is false.
     */
    public static void checkState(boolean expression) {
        if (!expression)
            throw new IllegalStateException();

    }

    /**
     * Has no body here, so concrete subclasses supply it. Callers must be ready for the protobuf
     * library's InvalidProtocolBufferException, which is declared as checked.
     */
    public abstract String decodeUtf8(byte[] bytes, int index, int size) throws androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

    /**
     * Has no body here. The subclass decides how text is written into out within the given offset
     * and length, and what the returned int means.
     */
    public abstract int encodeUtf8(String text, byte[] out, int offset, int length);

    /**
     * Does nothing. Both constructors leave subclasses with no inherited state.
     */
    public CommonUtils() {}
}
