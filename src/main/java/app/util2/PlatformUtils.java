/*
 * Static helpers that apply argument checks, answer platform and API-level questions (handler
 * creation, HDR support of the default display, photo picker limits and resolution), format text
 * tolerantly, register message channels for two host APIs and run a coroutine block without
 * dispatching. Most methods stand alone. The shared state is the static mode and cachedIndex pair,
 * which setMode writes together and getCachedIndex reads, plus the Boolean feature caches that
 * needsLegacyPicker fills on first use. getUninterruptibly reports a not-done future through
 * lenientFormat, and lenientFormat goes through lenientToString so that a failing toString never
 * aborts formatting. sneakyThrow lets getUninterruptibly and runCoroutineBlock rethrow checked
 * throwables unchanged.
 */
package app.util2;

import camera.preview.DefaultCodec;
import camera.FallbackStrategyApi;
import camera.FallbackStrategyHandler;
import camera.SystemServicesApi;
import camera.SystemServicesHandler;
import compat.AsyncHandlers;
import config.ConfigStore;
import coroutines.CoroutineUtils;
import coroutines.Failure;
import db.DelegateHolder;
import db.SqliteDelegate;
import ext.ExtensionVersions;
import frames.ProbeFrame;
import launch.UndispatchedStarter;
import measurement.RawMeasurement;
import messenger.BinaryMessenger;
import messenger.MessageCodec;
import pick.ImagesOnly;
import pick.MediaOnly;
import pick.PickVisualMediaRequest;
import pick.VideosOnly;
import request.MaxItemsRequest;
import scopes.Continuation;
import shared.MessageChannel;
import system.SystemVersion;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class PlatformUtils {

    public static String zeroString = "0";

    /**
     * setMode keeps this at -1 while mode is not 1.
     */
    public static volatile int cachedIndex = -1;

    /**
     * Starts at 2, and only setMode replaces it; getCachedIndex returns cachedIndex only while
     * this equals 1.
     */
    public static volatile int mode = 2;

    public static int limit = 3;

    public static boolean checked;

    /**
     * Null means the feature has not been queried yet; needsLegacyPicker fills it once and later
     * calls reuse it.
     */
    public static Boolean isWatch;

    /**
     * Filled lazily by needsLegacyPicker, so the package manager is asked only once per process.
     */
    public static Boolean isChinaDevice;

    public static Boolean hasFlag;

    public static Boolean cachedFlag;

    // Top three scores, top three magnitudes and the share of measurements below the line given by params;
    // null below API level 26.
    public static double[] summarizeScores(List measurements, double[] params) {
        // Slots 0-2 receive the highest scores and slots 3-5 the highest magnitudes, slot 6 the
        // below-line share; slots stay 0.0 when there are fewer than three usable measurements, or
        // none at all.
        double[] result = new double[7];
        ArrayList magnitudes = new ArrayList();
        ArrayList scores = new ArrayList();
        if (SystemVersion.sdkInt() < 26) {
            return null;
        }

        int trueCount = 0;
        int falseCount = 0;
        Iterator it = measurements.iterator();
        while (it.hasNext()) {
            RawMeasurement measurement = (RawMeasurement) it.next();
            // A score of Double.MAX_VALUE marks a measurement to skip, so it leaves out both lists
            // and both counts.
            if (measurement.score != Double.MAX_VALUE) {
                magnitudes.add(Double.valueOf(measurement.magnitude));
                scores.add(Double.valueOf(measurement.score));
                // params needs at least two entries; e.g. params {2, -5}, magnitude 1 and score 2
                // give 2 + 2 - 5 = -1, which counts as false.
                if (params[0] * measurement.magnitude + measurement.score + params[1] >= 0.0d) {
                    trueCount++;
                } else {
                    falseCount++;
                }
            }
        }

        // The two lists are sorted separately, so result[i] and result[i + 3] need not come from
        // the same measurement.
        Collections.sort(magnitudes, Collections.reverseOrder());
        Collections.sort(scores, Collections.reverseOrder());
        int count = magnitudes.size();
        for (int i = 0; i < 3 && i < count; i++) {
            result[i] = ((Double) scores.get(i)).doubleValue();
            result[i + 3] = ((Double) magnitudes.get(i)).doubleValue();
        }
        int total = trueCount + falseCount;
        // Guards the division when every measurement was skipped; slot 6 then stays 0.0.
        if (total != 0) {
            result[6] = (falseCount * 1.0d) / total;
        }
        return result;
    }

    public static void checkNonNegative(String name, long value) {
        // Zero passes; a negative value puts both name and value in the message, e.g. "count (-1)
        // must be >= 0".
        if (value < 0) {
            throw new IllegalArgumentException(name + " (" + value + ") must be >= 0");
        }
    }

    public static void checkRadix(int radix) {
        // Accepts 2 through 36 inclusive; e.g. 36 passes, while 37 throws with the range printed
        // as 2..36.
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
        }
    }

    public static void checkRounding(boolean isExact) {
        if (!isExact) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    public static Handler createHandler(Looper looper) {
        // From API 28 the platform creates an async handler directly; earlier levels reach the
        // non-public three-argument constructor by reflection, with async set to true.
        if (Build.VERSION.SDK_INT >= 28) {
            return AsyncHandlers.createAsync(looper);
        }
        try {
            return Handler.class.getDeclaredConstructor(new Class[]{Looper.class, Handler.Callback.class, Boolean.TYPE}).newInstance(new Object[]{looper, null, Boolean.TRUE});
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
            // When reflection cannot reach the constructor, falls back to an ordinary synchronous
            // handler on the same looper.
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            // Unwraps the constructor's own failure so callers see the original RuntimeException
            // or Error; a checked cause is wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw ((RuntimeException) cause);
            }
            if (cause instanceof Error) {
                throw ((Error) cause);
            }
            throw new RuntimeException(cause);
        }
    }

    public static boolean supportsDolbyVision(Context context) {
        Display display;
        // Returns false when the display service is unavailable, when the default display is
        // missing or not HDR, or when it reports no HDR capabilities.
        DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
        if (displayManager != null) {
            display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        } else {
            display = null;
        }
        if (display != null && display.isHdr()) {
            Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
            if (hdrCapabilities != null) {
                for (int type : hdrCapabilities.getSupportedHdrTypes()) {
                    // Only the default display is checked.
                    if (type == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            // Precondition: the future must already be done, or an IllegalStateException is
            // thrown; this keeps the loop below from blocking.
            if (!future.isDone()) {
                throw new IllegalStateException(lenientFormat("Future was expected to be done: %s", future));
            }
            // Retries get after each interrupt instead of giving up, and records the interrupt so
            // that finally can restore the thread's flag.
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } catch (ExecutionException e) {
            // sneakyThrow always throws, so the ExecutionException leaves unchanged; the throw
            // keyword only marks this path as ending.
            throw sneakyThrow(e);
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static int resolveMaxItems(MaxItemsRequest maxItemsRequest) {
        Long maxItems = maxItemsRequest.maxItems;
        // Below API 33 the platform cap applies only on API 30 or higher with extension version 2
        // or above; otherwise there is no cap and Integer.MAX_VALUE is used.
        int maxLimit = (Build.VERSION.SDK_INT < 33 && (Build.VERSION.SDK_INT < 30 || ExtensionVersions.current() < 2)) ? Integer.MAX_VALUE : MediaStore.getPickImagesMaxLimit();
        // A null request, or one at or above the cap, yields the cap; e.g. with cap 100, maxItems
        // 250 gives 100 and maxItems 5 gives 5. The long comparison runs first, so a value beyond
        // int range never reaches toIntExact.
        return (maxItems == null || maxItems.longValue() >= ((long) maxLimit)) ? maxLimit : Math.toIntExact(maxItems.longValue());
    }

    public static int getCachedIndex() {
        // Yields -1 whenever mode is not 1, whatever cachedIndex holds.
        return mode == 1 ? cachedIndex : -1;
    }

    public static ResolveInfo resolvePickImagesActivity(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only a default-category activity belonging to a system app qualifies; null means no such
        // activity handles the action.
        return context.getPackageManager().resolveActivity(new Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY);
    }

    public static String getMimeTypeFor(PickVisualMediaRequest pickVisualMediaRequest) {
        Intrinsics.checkNotNullParameter(pickVisualMediaRequest, "input");
        // ImagesOnly and VideosOnly map to wildcard MIME types and MediaOnly maps to null; any
        // other request type throws NoWhenBranchMatchedException.
        if (pickVisualMediaRequest instanceof ImagesOnly) {
            return "image/*";
        }
        if (pickVisualMediaRequest instanceof VideosOnly) {
            return "video/*";
        }
        if (pickVisualMediaRequest instanceof MediaOnly) {
            return null;
        }
        throw new NoWhenBranchMatchedException();
    }

    public static SqliteDelegate getOrCreateDelegate(DelegateHolder delegateHolder, SQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(delegateHolder, "refHolder");
        SqliteDelegate delegate = delegateHolder.delegate;
        // Reuses the held delegate only when it wraps an equal database; otherwise a new delegate
        // replaces it in the holder, so each holder keeps at most one.
        if (delegate == null || !delegate.db.equals(database)) {
            SqliteDelegate created = new SqliteDelegate(database);
            delegateHolder.delegate = created;
            return created;
        }
        return delegate;
    }

    // Maps a single-bit type flag to its bit position.
    public static int mapTypeToIndex(int type) {
        // Only exact powers of two from 1 to 0x200 are accepted, e.g. 0x40 gives 6; 0 or a
        // combined value such as 3 throws.
        if (type == 1) {
            return 0;
        }
        if (type == 2) {
            return 1;
        }
        if (type == 4) {
            return 2;
        }
        if (type == 8) {
            return 3;
        }
        if (type == 0x10) {
            return 4;
        }
        if (type == 0x20) {
            return 5;
        }
        if (type == 0x40) {
            return 6;
        }
        if (type == 0x80) {
            return 7;
        }
        if (type == 0x100) {
            return 8;
        }
        if (type == 0x200) {
            return 9;
        }
        throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type);
    }

    public static boolean isModelInList(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // The model is upper-cased with Locale.ROOT so the device locale cannot change the
            // match, but the entries are compared case-sensitively, so they must already be upper
            // case; an empty list gives false.
            String modelName = Build.MODEL;
            Intrinsics.checkNotNullExpressionValue(modelName, "MODEL");
            String upperCase = modelName.toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            if (StringsKt.startsWith(upperCase, (String) it.next(), false)) {
                return true;
            }
        }
        return false;
    }

    public static boolean needsLegacyPicker(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (isWatch == null) {
            isWatch = Boolean.valueOf(packageManager.hasSystemFeature("android.hardware.type.watch"));
        }
        if (isChinaDevice == null) {
            isChinaDevice = Boolean.valueOf(context.getPackageManager().hasSystemFeature("cn.google"));
        }
        // True when the feature cached in isChinaDevice is present and the API level is below 26
        // or at least 30; e.g. false on API 28.
        return isChinaDevice.booleanValue() && (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 30);
    }

    public static String lenientFormat(String template, Object... args) {
        int argIndex;
        // A null template becomes the text "null" rather than throwing.
        String text = String.valueOf(template);
        // Reserves about 16 characters per argument to cut down on resizing.
        StringBuilder sb = new StringBuilder(text.length() + (args.length * 16));
        int start = 0;
        for (argIndex = 0; argIndex < args.length; argIndex++) {
            // Only %s counts as a placeholder; each match uses up one argument in order, and the
            // loop stops early when the template runs out of placeholders.
            int placeholder = text.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            sb.append(text, start, placeholder);
            sb.append(lenientToString(args[argIndex]));
            start = placeholder + 2;
        }
        sb.append(text, start, text.length());
        // Leftover arguments are appended in brackets, e.g. template "a %s" with arguments 1, 2
        // and 3 gives "a 1 [2, 3]"; surplus placeholders stay as a literal %s.
        if (argIndex < args.length) {
            sb.append(" [");
            sb.append(lenientToString(args[argIndex]));
            for (int next = argIndex + 1; next < args.length; next++) {
                sb.append(", ");
                sb.append(lenientToString(args[next]));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    public static String lenientToString(Object obj) {
        if (obj == null) {
            return "null";
        }
        try {
            return obj.toString();
        } catch (Exception e) {
            // When toString throws, the object is described by class name and identity hash, a
            // warning is logged and a marker such as <Type@1a2b threw Ex> is returned.
            String description = obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
            Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for " + description, e);
            return "<" + description + " threw " + e.getClass().getName() + ">";
        }
    }

    public static void setMode(int newMode, int newCachedIndex, boolean logUpdate) {
        // Compares with the old values before overwriting them, so recording happens only on an
        // actual change.
        boolean pendingUpdate = mode != newMode || cachedIndex != newCachedIndex;
        mode = newMode;
        // cachedIndex is forced to -1 unless the new mode is 1, which keeps the rule stated on
        // that field.
        cachedIndex = newMode == 1 ? newCachedIndex : -1;
        // Recording also needs logUpdate and a non-null store; the value recorded is the mode, not
        // the index.
        if (logUpdate && pendingUpdate && ConfigStore.store != null) {
            ConfigStore.store.record("block", newMode);
        }
    }

    public static void setUpSystemServicesChannels(BinaryMessenger binaryMessenger, SystemServicesApi systemServicesApi) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        // Uses the API's codec when an API is given; with a null API a default codec is used, and
        // each of the three channels gets a null handler.
        MessageCodec codec = systemServicesApi != null ? systemServicesApi.registrar.getCodec() : new DefaultCodec(0);
        MessageChannel constructorChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.pigeon_defaultConstructor", codec, null, 27, false);
        if (systemServicesApi != null) {
            // Each channel gets its own handler with a distinct selector of 0, 1 or 2, in the
            // order the channels are created.
            constructorChannel.setMessageHandler(new SystemServicesHandler(systemServicesApi, 0));
        } else {
            constructorChannel.setMessageHandler(null);
        }
        MessageChannel permissionsChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.requestCameraPermissions", codec, null, 27, false);
        if (systemServicesApi != null) {
            permissionsChannel.setMessageHandler(new SystemServicesHandler(systemServicesApi, 1));
        } else {
            permissionsChannel.setMessageHandler(null);
        }
        MessageChannel tempFilePathChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.getTempFilePath", codec, null, 27, false);
        if (systemServicesApi != null) {
            tempFilePathChannel.setMessageHandler(new SystemServicesHandler(systemServicesApi, 2));
        } else {
            tempFilePathChannel.setMessageHandler(null);
        }
    }

    public static void setUpFallbackStrategyChannels(BinaryMessenger binaryMessenger, FallbackStrategyApi fallbackStrategyApi) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        // Follows the same pattern as the system-services setup, with four channels and selectors
        // 0 through 3.
        MessageCodec codec = fallbackStrategyApi != null ? fallbackStrategyApi.registrar.getCodec() : new DefaultCodec(0);
        MessageChannel higherOrLowerChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityOrLowerThan", codec, null, 27, false);
        if (fallbackStrategyApi != null) {
            higherOrLowerChannel.setMessageHandler(new FallbackStrategyHandler(fallbackStrategyApi, 0));
        } else {
            higherOrLowerChannel.setMessageHandler(null);
        }
        MessageChannel higherChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityThan", codec, null, 27, false);
        if (fallbackStrategyApi != null) {
            higherChannel.setMessageHandler(new FallbackStrategyHandler(fallbackStrategyApi, 1));
        } else {
            higherChannel.setMessageHandler(null);
        }
        MessageChannel lowerOrHigherChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityOrHigherThan", codec, null, 27, false);
        if (fallbackStrategyApi != null) {
            lowerOrHigherChannel.setMessageHandler(new FallbackStrategyHandler(fallbackStrategyApi, 2));
        } else {
            lowerOrHigherChannel.setMessageHandler(null);
        }
        MessageChannel lowerChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityThan", codec, null, 27, false);
        if (fallbackStrategyApi != null) {
            lowerChannel.setMessageHandler(new FallbackStrategyHandler(fallbackStrategyApi, 3));
        } else {
            lowerChannel.setMessageHandler(null);
        }
    }

    // Runs block without dispatching; returns its unwrapped result, or COROUTINE_SUSPENDED if it has to wait.
    public static final Object runCoroutineBlock(Continuation completion, Continuation receiver, Function2 block) {
        try {
            Object result;
            try {
                // A block that is not a ProbeFrame goes through startUndispatched; a ProbeFrame is
                // invoked directly as a two-argument function after an arity check.
                if (!(block instanceof ProbeFrame)) {
                    result = UndispatchedStarter.startUndispatched(block, receiver, completion);
                } else {
                    TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                    result = block.invoke(receiver, completion);
                }
            } catch (Throwable t) {
                // A throw from the block becomes a Failure result, so it flows through
                // completion.resume like any other result.
                result = new Failure(t, false);
            }
            Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            if (result != suspended) {
                // Runs only when the block finished without suspending; when resume returns
                // UNDEFINED, control falls through and the suspension marker is returned.
                Object state = completion.resume(result);
                if (state != CoroutineUtils.UNDEFINED) {
                    if (state instanceof Failure) {
                        // A Failure state is thrown as its exception instead of being returned.
                        throw ((Failure) state).exception;
                    }
                    return CoroutineUtils.unwrap(state);
                }
            }
            return suspended;
        } catch (Throwable t) {
            // Any throwable, checked ones included, leaves unchanged through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is and the
        // declared RuntimeException is never actually returned.
        throw (T) thrown;
    }
}
