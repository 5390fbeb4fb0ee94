/*
 * Gives the SDK's reports their device, app and SDK values. The host-set ids and keys sit in
 * public static fields with getters, while device values are read from Build, Settings, the
 * telephony service and the kernel each time they are asked for. Every getter that needs
 * AppContext.context returns an empty result when it is not set, instead of failing.
 */
package env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.core.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.TimeZone;
import java.util.UUID;

/**
 * What the SDK reports about the device, the app and itself. The host sets the ids and keys it
 * was given; the device values come from the platform.
 */
public final class Environment {
    // 8 is the test product: requests are tagged as load tests and extra logging is on.
    public static int productId;
    /**
     * All start as "", so their getters return an empty string rather than null until the host
     * assigns them.
     */
    public static String colVer = "";
    public static volatile String key = "";
    public static String adiu = "";
    public static String oaid = "";
    public static String utdid = "";
    public static String adcode = "";
    public static String license = "";
    public static String mapKey = "";
    public static String productName = "";
    public static String productVersion = "";
    /**
     * Made once when the class is loaded, so every request in one process shares it and a new
     * process gets a new one.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private Environment() {
    }

    /**
     * Blank counts as invalid: " " trims to length 0 and gives false, as does null.
     */
    public static boolean isValidKey(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static String getAdiu() {
        return adiu;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getUtdid() {
        return utdid;
    }

    public static String getAdcode() {
        return adcode;
    }

    public static String getLicense() {
        return license;
    }

    public static String getMapKey() {
        return mapKey;
    }

    public static String getProductName() {
        return productName;
    }

    public static String getProductVersion() {
        return productVersion;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Returns Build.MANUFACTURER, not the Build.BRAND that getBrand returns; the two may differ on
     * one device.
     */
    public static String getDeviceBrand() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsType() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getPackageName() {
        Context context = AppContext.context;
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppName() {
        Context context = AppContext.context;
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getDeviceId() {
        Context context = AppContext.context;
        if (context == null) {
            return "";
        }
        // ANDROID_ID can come back null, which is reported as "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // {mnc, operator name, mcc} of the SIM, or an empty array when there is none.
    public static String[] getSimInfo() {
        TelephonyManager tm = telephony();
        String operator = tm == null ? null : tm.getSimOperator();
        // The SIM operator string is the 3-digit MCC followed by the MNC, so fewer than 5
        // characters cannot hold both; for "31026" the result is {"26", name, "310"}.
        if (operator == null || operator.length() < 5) {
            return new String[0];
        }
        return new String[]{operator.substring(3), tm.getSimOperatorName(), operator.substring(0, 3)};
    }

    public static String getCarrierName() {
        TelephonyManager tm = telephony();
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getBootId() {
        // Reads only the first line; any failure, such as the file being absent or unreadable,
        // gives "".
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/sys/kernel/random/boot_id"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        Context context = AppContext.context;
        // null when there is no context, so each caller checks tm before using it.
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
