package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.amap.location.support.bean.location.AmapLocation;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Small text, byte, file and device helpers shared by the whole SDK.
 */
public final class AddressFormatter {
    // Base directory of the SDK's files (models, data); setWorkDir changes it.
    public static String rootDir;

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static void setWorkDir(String dir, String sub) {
        rootDir = new File(dir, sub).toPath().normalize().toString();
    }

    public static boolean isTestMode() {
        return env.Environment.productId == 8;
    }

    /** Great-circle distance in metres between two points given in degrees. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** One-line description of a fix for logs and reports; a null fix gives "null". */
    public static String format(AmapLocation loc, String prefix) {
        if (loc == null) {
            return prefix + "null";
        }
        return prefix + loc.provider + "," + loc.latitude + "," + loc.longitude + "," + loc.accuracy + "," + loc.time;
    }

    /** "AA:BB:CC:DD:EE:FF" as a number; 0 for a missing or malformed address. */
    public static long macToLong(String mac) {
        if (isEmpty(mac)) {
            return 0L;
        }
        try {
            return Long.parseLong(mac.replace(":", ""), 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return ByteStreams.toByteArray(in);
        }
    }

    public static String readString(InputStream in) throws IOException {
        return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
    }

    /** Writes the text as UTF-8, replacing the file; false if it could not be written. */
    public static boolean writeText(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static boolean isHuaweiDevice() {
        return isMaker("huawei");
    }

    // Vendors with their own approximate-location switch (before Android 12).
    public static boolean isAccuracyLockDevice() {
        return isMaker("xiaomi");
    }

    public static boolean isFlAccDevice() {
        return isMaker("oppo");
    }

    // Honor builds report the same "SourceType" location extra as Huawei.
    public static boolean isSourceTypeDevice() {
        return isMaker("honor");
    }

    private static boolean isMaker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    /** Taiwan, Hong Kong and Macau area codes (71xxxx, 81xxxx, 82xxxx). */
    public static boolean isSpecialArea(String code) {
        return !isEmpty(code) && (code.startsWith("71") || code.startsWith("81") || code.startsWith("82"));
    }

    // Takes a gather command ({"poscol_cmd": n}): the listeners registered with the stats reporter
    // hear of it. False for any other text.
    public static boolean handleCommand(String command) {
        try {
            new org.json.JSONObject(command).getInt("poscol_cmd");
        } catch (Exception e) {
            return false;
        }
        stats.StatsReporter.report();
        return true;
    }

    public static String getNetworkOperator() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperator();
    }

    /** 0 no network, 1 cellular, 2 Wi-Fi, else the platform's type code. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            default:
                return info.getType() + 3;
        }
    }

    private static Context context() {
        return (Context) app.core.AppContext.context;
    }
}
